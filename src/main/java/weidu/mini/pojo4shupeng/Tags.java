package weidu.mini.pojo4shupeng;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONException;

/**
 * A page of hot tag names. No screen reads its "result"; only the status is kept.
 */
public class Tags extends PojoBase {

    private static final long serialVersionUID = 1000013L;

    public Tags(Response res) throws HttpException {
        super();
        try {
            initStatus(res.asJSONObject().getJSONObject("status"));
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        }
    }

}
