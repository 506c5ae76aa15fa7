/*
 * Parses a response whose result is a JSON array, not an object, into a list of OneCategory
 * entries in array order, after passing the status object to the inherited initStatus. A
 * JSONException from any step, including building an entry, is rethrown as an HttpException.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneCategories extends PojoBase {

    private static final long serialVersionUID = 1442211L;
    
    private List<OneCategory> categorys;

    public OneCategories(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONArray result = obj.getJSONArray("result");
            int size = result.length();
            // An empty result array yields an empty list, never null.
            categorys = new ArrayList<OneCategory>(size);
            for (int i = 0; i < size; i++) {
                categorys.add(new OneCategory(result.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<OneCategory> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<OneCategory> categorys) {
        this.categorys = categorys;
    }

}
