package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books of one board: a "result" object with "total" and "booklist".
 */
public class OneBoard extends PojoBase {

    private static final long serialVersionUID = 1000012L;

    private String total;

    private List<Book> books;

    public OneBoard(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            initStatus(obj.getJSONObject("status"));
            JSONObject result = obj.getJSONObject("result");
            total = result.getString("total");
            JSONArray booklist = result.getJSONArray("booklist");
            int size = booklist.length();
            books = new ArrayList<Book>(size);
            for (int i = 0; i < size; i++) {
                books.add(new Book(booklist.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        }
    }

    public String getTotal() {
        return total;
    }

    public List<Book> getBooks() {
        return books;
    }

}
