package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ranking as a site lists it; its books come with OneTop.
 */
public class Top implements Serializable {

    private static final long serialVersionUID = 1000007L;

    private String id;

    public Top(JSONObject json) throws JSONException {
        id = json.getString("id");
    }

    public String getId() {
        return id;
    }

}
