package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of hot tag names: a "result" object with "total" and "taglist" (strings).
 */
public class Tags extends PojoBase {

    private static final long serialVersionUID = 1000013L;

    private String total;

    private List<String> tags;

    public Tags(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            initStatus(obj.getJSONObject("status"));
            JSONObject result = obj.getJSONObject("result");
            total = result.getString("total");
            JSONArray taglist = result.getJSONArray("taglist");
            int size = taglist.length();
            tags = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                tags.add(taglist.getString(i));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        }
    }

    public String getTotal() {
        return total;
    }

    public List<String> getTags() {
        return tags;
    }

}
