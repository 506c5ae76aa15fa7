package weidu.mini.pojo4shupeng;

import weidu.mini.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the hot-book list; its keys are those of Book.
 */
public class HotBook extends Book {

    private static final long serialVersionUID = 1000003L;

    public HotBook(JSONObject json) throws HttpException, JSONException {
        super(json);
    }

}
