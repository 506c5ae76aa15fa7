/*
 * Parses one subcategory entry; getString throws JSONException when scid, name or count is
 * missing, so a bad entry stops the parse instead of leaving nulls.
 */
package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subcategory: id, name and the number of books in it.
 */
public class Desc implements Serializable {

    private static final long serialVersionUID = 1000009L;

    private String scid;

    private String name;

    /**
     * Kept as the server sent it; BookCategoryAdapter appends 部 to it.
     */
    private String count;

    public Desc(JSONObject json) throws JSONException {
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
