/*
 * Parses a comment-list response. The status object goes to the inherited initStatus first. Then
 * result.total is stored as a string, and each element of result.cmntlist becomes a Cmnt in
 * response order. A JSONException is wrapped in an HttpException, and an HttpException thrown
 * during parsing is rethrown unchanged.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cmnts extends PojoBase {

    private static final long serialVersionUID = 166543L;

    private String total;

    private List<Cmnt> cmnts;

    public Cmnts(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONObject result = obj.getJSONObject("result");
            total = result.getString("total");
            JSONArray cmntlist = result.getJSONArray("cmntlist");
            int size = cmntlist.length();
            // Presized to the array length; zero entries give an empty list rather than null.
            cmnts = new ArrayList<Cmnt>(size);
            for (int i = 0; i < size; i++) {
                cmnts.add(new Cmnt(cmntlist.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<Cmnt> getCmnts() {
        return cmnts;
    }

    public void setCmnts(List<Cmnt> cmnts) {
        this.cmnts = cmnts;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
