/*
 * Holds one search match: a book's descriptive fields, a link count and its download links grouped
 * as txt, zip and rar lists. Unlike the response classes beside it, it implements Serializable
 * directly rather than extending PojoBase, so it carries no status. One constructor reads the
 * fields from the top level of a whole Response and collects only txt links. The other reads the
 * same fields from a single JSON object, such as one element of SearchResult's matches array, and
 * collects all three link groups. Both wrap a JSONException in an HttpException.
 */
package weidu.mini.pojo4shupeng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match implements Serializable {

    private static final long serialVersionUID = 144332L;

    private String intro;

    private String thumb;

    private String name;

    private String pubtime;

    private String id;

    /**
     * linkcount is kept as the string from the JSON and is not compared with the sizes of the link
     * lists.
     */
    private String linkcount;

    private String author;

    private String pub;

    private List<LinkInfo> txts;
    
    private List<LinkInfo> zips;
    
    private List<LinkInfo> rars;
    
    /**
     * Reads the match fields from the response's top-level object, with no status wrapper; zips
     * and rars are never set here and stay null.
     */
    public Match(Response res) throws HttpException {
        super();
        try {
            JSONObject obj = res.asJSONObject();
            intro = obj.getString("intro");
            thumb = obj.getString("thumb");
            name = obj.getString("name");
            pubtime = obj.getString("pubtime");
            id = obj.getString("id");
            linkcount = obj.getString("linkcount");
            author = obj.getString("author");
            pub = obj.getString("pub");
            // links and its txt array are both required here; if either is absent, getJSONObject
            // or getJSONArray throws and parsing fails as an HttpException.
            JSONArray txt = obj.getJSONObject("links").getJSONArray("txt");
            int size = txt.length();
            txts = new ArrayList<LinkInfo>(size);
            for (int i = 0; i < size; i++) {
                txts.add(new LinkInfo(txt.getJSONObject(i)));
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }

    /**
     * Called by SearchResult for each element of result.matches.
     */
    public Match(JSONObject obj) throws HttpException {
        super();
        try {
            intro = obj.getString("intro");
            thumb = obj.getString("thumb");
            name = obj.getString("name");
            pubtime = obj.getString("pubtime");
            id = obj.getString("id");
            linkcount = obj.getString("linkcount");
            author = obj.getString("author");
            pub = obj.getString("pub");
            // Each of txt, zip and rar is read with getJSONArray, which throws JSONException when
            // its key is absent, so this constructor needs all three arrays under links, unlike
            // BookDetail, which tests each key with has first.
            JSONObject links = obj.getJSONObject("links");
            JSONArray txt = links.getJSONArray("txt");
            if (txt != null) {
                int size = txt.length();
                txts = new ArrayList<LinkInfo>(size);
                for (int i = 0; i < size; i++) {
                    txts.add(new LinkInfo(txt.getJSONObject(i)));
                }
            }
            JSONArray zip = links.getJSONArray("zip");
            if (zip != null) {
                int size = zip.length();
                zips = new ArrayList<LinkInfo>(size);
                for (int i = 0; i < size; i++) {
                    zips.add(new LinkInfo(zip.getJSONObject(i)));
                }
            }
            JSONArray rar = links.getJSONArray("rar");
            if (rar != null) {
                int size = rar.length();
                rars = new ArrayList<LinkInfo>(size);
                for (int i = 0; i < size; i++) {
                    rars.add(new LinkInfo(rar.getJSONObject(i)));
                }
            }
        } catch (JSONException jsone) {
            throw new HttpException(jsone);
        } catch (HttpException te) {
            throw te;
        }
    }
    
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkInfo> getTxts() {
        return txts;
    }

    public void setTxts(List<LinkInfo> txts) {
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

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkcount() {
        return linkcount;
    }

    public void setLinkcount(String linkcount) {
        this.linkcount = linkcount;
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

}
