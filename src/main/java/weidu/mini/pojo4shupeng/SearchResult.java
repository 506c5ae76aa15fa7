/*
 * Parses a search response into totals and a list of Match entries. The status object goes to the
 * inherited initStatus first. Then result supplies bookcount, linkcount and time as strings, plus
 * a matches array whose elements are each passed, in order, to Match's JSON-object constructor.
 * That constructor needs the txt, zip and rar arrays under every match's links, so one incomplete
 * match fails the whole result with an HttpException.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends PojoBase {

    private static final long serialVersionUID = 333321L;

    private String bookcount;

    private String linkcount;

    private String time;

    private List<Match> matches;

    public SearchResult(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONObject result = obj.getJSONObject("result");
            // bookcount, linkcount and time are copied as strings; none is converted or checked
            // against the matches list.
            bookcount = result.getString("bookcount");
            linkcount = result.getString("linkcount");
            time = result.getString("time");
            JSONArray arry = result.getJSONArray("matches");
            int size = arry.length();
            matches = new ArrayList<Match>(size);
            for (int i = 0; i < size; i++) {
                matches.add(new Match(arry.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public List<Match> getMatches() {
        return matches;
    }

    public void setMatches(List<Match> matches) {
        this.matches = matches;
    }

    public String getBookcount() {
        return bookcount;
    }

    public void setBookcount(String bookcount) {
        this.bookcount = bookcount;
    }

    public String getLinkcount() {
        return linkcount;
    }

    public void setLinkcount(String linkcount) {
        this.linkcount = linkcount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
