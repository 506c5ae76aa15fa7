package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A board (book group) in the board list: {id, name, count}.
 */
public class Board implements Serializable {

    private static final long serialVersionUID = 1000011L;

    private String id;

    private String name;

    private String count;

    public Board(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.getString("name");
        count = json.getString("count");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

}
