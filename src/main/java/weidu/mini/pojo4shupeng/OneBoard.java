package weidu.mini.pojo4shupeng;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONException;

/**
 * The books of one board. No screen reads its "result"; only the status is kept.
 */
public class OneBoard extends PojoBase {

    private static final long serialVersionUID = 1000012L;

    public OneBoard(Response res) throws HttpException {
        super();
        try {
            initStatus(res.asJSONObject().getJSONObject("status"));
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        }
    }

}
