/*
 * Parses a tag response. After the status object goes to the inherited initStatus, result supplies
 * the tag name, a count string and a booklist array. Each booklist element becomes one Book,
 * stored both in books and in simplebooks, which is typed as BookBase. CategoryBooks reuses this
 * constructor unchanged, so a change to the expected layout affects both classes.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneTag extends PojoBase {

    private static final long serialVersionUID = 1444456L;

    private String name;

    private String count;

    private List<Book> books;

    private List<BookBase> simplebooks;

    public OneTag(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONObject result = obj.getJSONObject("result");
            name = result.getString("name");
            // count is the string from the response and is not checked against the length of
            // booklist.
            count = result.getString("count");
            JSONArray booklist = result.getJSONArray("booklist");
            int size = booklist.length();
            books = new ArrayList<Book>(size);
            simplebooks = new ArrayList<BookBase>(size);
            // Adding the same instance to both lists keeps them paired index by index, so changing
            // a Book through one list shows through the other.
            for (int i = 0; i < size; i++) {
                Book bk = new Book(booklist.getJSONObject(i));
                books.add(bk);
                simplebooks.add(bk);
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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
