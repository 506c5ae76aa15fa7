/*
 * Parses a response whose result is a bare JSON array of hot-book entries, after passing the
 * status object to the inherited initStatus. The entries go into two lists that share the same
 * HotBook objects: hotBooks exposes them with their own type, and simplebooks exposes them as
 * BookBase, as RecBooks and OneTag also do.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotBooks extends PojoBase {

    private static final long serialVersionUID = 33321111L;

    private List<HotBook> hotBooks;

    private List<BookBase> simplebooks;

    public HotBooks(Response res) throws HttpException {
        super();
        try {

            res.asString();

            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONArray result = obj.getJSONArray("result");
            int size = result.length();
            hotBooks = new ArrayList<HotBook>(size);
            simplebooks = new ArrayList<BookBase>(size);
            // Each HotBook is added to both lists at the same index, so right after construction
            // both lists have equal length and order; a later setter call can break that pairing.
            for (int i = 0; i < size; i++) {
                HotBook hbk = new HotBook(result.getJSONObject(i));
                hotBooks.add(hbk);
                simplebooks.add(hbk);
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<HotBook> getHotBooks() {
        return hotBooks;
    }

    public void setHotBooks(List<HotBook> hotBooks) {
        this.hotBooks = hotBooks;
    }

    public List<BookBase> getSimplebooks() {
        return simplebooks;
    }

    public void setSimplebooks(List<BookBase> simplebooks) {
        this.simplebooks = simplebooks;
    }

}
