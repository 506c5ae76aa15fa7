package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A reader's comment in a book's comment list. No screen reads its fields.
 */
public class Cmnt implements Serializable {

    private static final long serialVersionUID = 1000014L;

    public Cmnt(JSONObject json) {
    }

}
