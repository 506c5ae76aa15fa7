package weidu.mini.pojo4shupeng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subcategory as category?cid= lists it: {scid, name, count}, the same fields as Desc.
 */
public class TwoCategory extends Desc {

    private static final long serialVersionUID = 1000010L;

    public TwoCategory(JSONObject json) throws JSONException {
        super(json);
    }

}
