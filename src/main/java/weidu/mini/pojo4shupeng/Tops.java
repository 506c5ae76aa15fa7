/*
 * Parses a response whose result is a JSON array into a list of SiteTop entries, one per element
 * in array order, after passing the status object to the inherited initStatus. A JSONException
 * from any step is rethrown as an HttpException, and an HttpException raised inside is rethrown
 * unchanged.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tops extends PojoBase {

    private static final long serialVersionUID = 1332111L;

    private List<SiteTop> tops;

    public Tops(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONArray result = obj.getJSONArray("result");
            int size = result.length();
            // An empty result array gives an empty list, not null.
            tops = new ArrayList<SiteTop>(size);
            for (int i = 0; i < size; i++) {
                tops.add(new SiteTop(result.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<SiteTop> getTops() {
        return tops;
    }

    public void setTops(List<SiteTop> tops) {
        this.tops = tops;
    }

}
