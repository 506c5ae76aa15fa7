/*
 * Parses a board-list response into a status, a total and a list of Board entries. The constructor
 * hands the status object to the inherited initStatus first. It then reads result.total and turns
 * each element of result.boardlist into a Board, in array order. A JSONException from any step is
 * wrapped in an HttpException, so callers handle one exception type.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Boards extends PojoBase {

    private static final long serialVersionUID = 4455441L;

    private String total;
    
    private List<Board> boards;

    public Boards(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONObject result = obj.getJSONObject("result");
            // total is kept as the string from the response and is not checked against the number
            // of entries in boardlist.
            total = result.getString("total");
            JSONArray boardlist = result.getJSONArray("boardlist");
            int size = boardlist.length();
            // Presized to the array length; an empty boardlist gives an empty list, not null.
            boards = new ArrayList<Board>(size);
            for (int i = 0; i < size; i++) {
                boards.add(new Board(boardlist.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<Board> getBoards() {
        return boards;
    }

    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
