/*
 * Builds one book entry from a JSON object: id and name must be present, while thumb, author, pub,
 * pubtime and intro are each copied only when their key exists.
 */
package weidu.mini.pojo4shupeng;

import weidu.mini.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class Book extends BookBase {

    private static final long serialVersionUID = 1557099L;

    private String pub;

    private String pubtime;

    public Book(JSONObject json) throws HttpException, JSONException {
        super();
        // The JSON key is id, but it is stored in the inherited bookid field; a missing id or name
        // throws JSONException to the caller.
        this.bookid = json.getString("id");
        this.name = json.getString("name");
        if (json.has("thumb")) {
            this.thumb = json.getString("thumb");
        }
        if (json.has("author")) {
            this.author = json.getString("author");
        }
        if (json.has("pub")) {
            this.pub = json.getString("pub");
        }
        if (json.has("pubtime")) {
            this.pubtime = json.getString("pubtime");
        }
        if (json.has("intro")) {
            this.intro = json.getString("intro");
        }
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

}
