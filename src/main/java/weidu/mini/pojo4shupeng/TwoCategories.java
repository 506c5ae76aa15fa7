/*
 * Parses a response whose result is a JSON array into a list of TwoCategory entries in array
 * order, after passing the status object to the inherited initStatus. It mirrors OneCategories
 * except for the entry type built from each element. Any JSONException is rethrown as an
 * HttpException.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoCategories extends PojoBase {

    private static final long serialVersionUID = 1332211L;

    private List<TwoCategory> categorys;

    public TwoCategories(Response res) throws HttpException {
        super();
        try {
            
            res.asString();
            
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONArray result = obj.getJSONArray("result");
            int size = result.length();
            // Presized to the element count; an empty result array leaves an empty list, not null.
            categorys = new ArrayList<TwoCategory>(size);
            for (int i = 0; i < size; i++) {
                categorys.add(new TwoCategory(result.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<TwoCategory> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<TwoCategory> categorys) {
        this.categorys = categorys;
    }

}
