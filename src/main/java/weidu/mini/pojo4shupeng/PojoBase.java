package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import weidu.mini.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every API answer: each carries a "status" object {code, msg}; code "0" is success.
 */
public abstract class PojoBase implements Serializable {

    private static final long serialVersionUID = 1000001L;

    public PojoBase() {
    }

    protected void initStatus(JSONObject status) throws JSONException, HttpException {
        String code = status.getString("code");
        if (!code.equals("0")) {
            throw new HttpException(code + ":" + status.getString("msg"));
        }
    }

}
