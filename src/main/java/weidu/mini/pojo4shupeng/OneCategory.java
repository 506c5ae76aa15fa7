/*
 * Builds a category and its subcategories from one JSON object, keeping the order of the desc
 * array; BookCategoryAdapter shows each category as a group with these Desc entries as its
 * children.
 */
package weidu.mini.pojo4shupeng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A top-level category with its subcategories: {cid, name, desc:[{scid, name, count}]}.
 */
public class OneCategory implements Serializable {

    private static final long serialVersionUID = 1000008L;

    private String cid;

    private String name;

    private List<Desc> descs;

    public OneCategory(JSONObject json) throws JSONException {
        cid = json.getString("cid");
        name = json.getString("name");
        // A missing desc array or any bad element throws out of the constructor, so no half-filled
        // category is made.
        JSONArray arr = json.getJSONArray("desc");
        int size = arr.length();
        descs = new ArrayList<Desc>(size);
        for (int i = 0; i < size; i++) {
            descs.add(new Desc(arr.getJSONObject(i)));
        }
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public List<Desc> getDescs() {
        return descs;
    }

}
