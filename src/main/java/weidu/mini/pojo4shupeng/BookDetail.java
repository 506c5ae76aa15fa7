/*
 * Turns a book-detail response into one object holding the book's descriptive fields and its
 * download links, grouped as txt, zip and rar lists. The constructor hands the status object to
 * the inherited initStatus first, then reads every scalar field under result, then the links
 * object. Each of the three link arrays is optional: when its key is missing, the matching list
 * stays null instead of becoming empty. Any JSONException, such as one from a missing name, is
 * rethrown as an HttpException, while an HttpException raised inside passes through unchanged.
 */
package weidu.mini.pojo4shupeng;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetail extends PojoBase {

    private static final long serialVersionUID = 14432322L;

    private String id;

    private String name;

    private String thumb;

    private String author;

    private String pub;

    private String pubtime;

    private String intro;

    /**
     * txts, zips and rars stay null unless the constructor finds the matching key under links, so
     * callers must test for null before iterating.
     */
    private List<LinkInfo> txts;
    
    private List<LinkInfo> zips;
    
    private List<LinkInfo> rars;

    public BookDetail(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            JSONObject status = obj.getJSONObject("status");
            initStatus(status);
            JSONObject result = obj.getJSONObject("result");
            // Unlike Book, every field here is read with getString and none is guarded by has, so
            // the lack of any one of them, such as thumb, fails the whole parse.
            id = result.getString("id");
            name = result.getString("name");
            thumb = result.getString("thumb");
            author = result.getString("author");
            pub = result.getString("pub");
            pubtime = result.getString("pubtime");
            intro = result.getString("intro");
            JSONObject links = result.getJSONObject("links");
            if (links != null) {
                // Example: links {"txt":[a,b]} yields txts of size two holding a then b, while
                // zips and rars stay null.
                if (links.has("txt")) {
                    JSONArray txt = links.getJSONArray("txt");
                    int size = txt.length();
                    txts = new ArrayList<LinkInfo>(size);
                    for (int i = 0; i < size; i++) {
                        txts.add(new LinkInfo(txt.getJSONObject(i)));
                    }
                }
                if (links.has("zip")) {
                    JSONArray zip = links.getJSONArray("zip");
                    int size = zip.length();
                    zips = new ArrayList<LinkInfo>(size);
                    for (int i = 0; i < size; i++) {
                        zips.add(new LinkInfo(zip.getJSONObject(i)));
                    }
                }
                if (links.has("rar")) {
                    JSONArray rar = links.getJSONArray("rar");
                    int size = rar.length();
                    rars = new ArrayList<LinkInfo>(size);
                    for (int i = 0; i < size; i++) {
                        rars.add(new LinkInfo(rar.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the txt link list built by the constructor, or null if the response had no txt key
     * under links.
     */
    public List<LinkInfo> getTxtInfos() {
        return txts;
    }

    public void setTxtInfos(List<LinkInfo> txts) {
        this.txts = txts;
    }

    public List<LinkInfo> getZips() {
        return zips;
    }

    public void setZips(List<LinkInfo> zips) {
        this.zips = zips;
    }

    public List<LinkInfo> getRars() {
        return rars;
    }

    public void setRars(List<LinkInfo> rars) {
        this.rars = rars;
    }

}
