/*
 * Parses a ranking site and the rankings it lists, in the order of the tops array; each Top keeps
 * only its id. A missing id, name or tops key throws JSONException out of the constructor.
 */
package weidu.mini.pojo4shupeng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ranking site with the rankings it keeps: {id, name, tops:[{id, name}]}.
 */
public class SiteTop implements Serializable {

    private static final long serialVersionUID = 1000006L;

    private String id;

    private String name;

    private List<Top> tops;

    public SiteTop(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
        JSONArray arr = json.getJSONArray("tops");
        int size = arr.length();
        // Sized to the array so adding every entry needs no regrowth.
        tops = new ArrayList<Top>(size);
        for (int i = 0; i < size; i++) {
            tops.add(new Top(arr.getJSONObject(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Top> getTops() {
        return tops;
    }

}
