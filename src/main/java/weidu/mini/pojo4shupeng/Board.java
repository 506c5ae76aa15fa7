package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A board (book group) in the board list. No screen reads its fields.
 */
public class Board implements Serializable {

    private static final long serialVersionUID = 1000011L;

    public Board(JSONObject json) {
    }

}
