package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subcategory as category?cid= lists it: {scid, name, count}.
 */
public class TwoCategory implements Serializable {

    private static final long serialVersionUID = 1000010L;

    private String scid;

    private String name;

    private String count;

    public TwoCategory(JSONObject json) throws JSONException {
        scid = json.getString("scid");
        name = json.getString("name");
        count = json.getString("count");
    }

    public String getScid() {
        return scid;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

}
