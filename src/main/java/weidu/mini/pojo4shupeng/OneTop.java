/*
 * Parses a ranking answer: initStatus checks the status first and throws on any code other than
 * "0" before result is read, then the name and each booklist entry become a Book in array order.
 * Every JSONException, including one from a missing key, is rethrown as HttpException, so callers
 * catch one type.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ranking: a "result" object with "id", "name" and its books in rank order in "booklist".
 */
public class OneTop extends PojoBase {

    private static final long serialVersionUID = 1000005L;

    private String name;

    private List<Book> books;

    public OneTop(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            initStatus(obj.getJSONObject("status"));
            JSONObject result = obj.getJSONObject("result");
            name = result.getString("name");
            JSONArray booklist = result.getJSONArray("booklist");
            int size = booklist.length();
            books = new ArrayList<Book>(size);
            for (int i = 0; i < size; i++) {
                // Book can itself throw HttpException, which passes through unchanged.
                books.add(new Book(booklist.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        }
    }

    public String getName() {
        return name;
    }

    public List<Book> getBooks() {
        return books;
    }

}
