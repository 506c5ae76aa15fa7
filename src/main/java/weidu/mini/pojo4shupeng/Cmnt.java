package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader's comment on a book: {id, user, content, time}.
 */
public class Cmnt implements Serializable {

    private static final long serialVersionUID = 1000014L;

    private String id;

    private String user;

    private String content;

    private String time;

    public Cmnt(JSONObject json) throws JSONException {
        id = json.getString("id");
        user = json.getString("user");
        content = json.getString("content");
        time = json.getString("time");
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

}
