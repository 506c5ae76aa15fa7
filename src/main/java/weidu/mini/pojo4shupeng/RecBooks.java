/*
 * Parses a recommendation response whose result is a bare JSON array of books, after passing the
 * status object to the inherited initStatus. Each element becomes one Book kept in both books and
 * simplebooks, the second typed as BookBase, so both lists hold the same objects in the same
 * order. A JSONException is rethrown as an HttpException.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecBooks extends PojoBase {

    private static final long serialVersionUID = 1554433L;

    private List<Book> books;

    private List<BookBase> simplebooks;

    public RecBooks(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONArray result = obj.getJSONArray("result");
            int size = result.length();
            books = new ArrayList<Book>(size);
            simplebooks = new ArrayList<BookBase>(size);
            for (int i = 0; i < size; i++) {
                // Book requires id and name in each element, so a missing one aborts the whole
                // list.
                Book bk = new Book(result.getJSONObject(i));
                books.add(bk);
                simplebooks.add(bk);
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public List<BookBase> getSimplebooks() {
        return simplebooks;
    }

    public void setSimplebooks(List<BookBase> simplebooks) {
        this.simplebooks = simplebooks;
    }

}
