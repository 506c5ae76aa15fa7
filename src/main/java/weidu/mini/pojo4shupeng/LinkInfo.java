package weidu.mini.pojo4shupeng;

import java.io.Serializable;

import weidu.mini.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One download link: url, format (txt, zip or rar), size (bytes, or text such as "未知") and the
 * archive password.
 */
public class LinkInfo implements Serializable {

    private static final long serialVersionUID = 1000004L;

    private String url;

    private String format;

    private String size;

    private String pwd;

    public LinkInfo(JSONObject json) throws HttpException, JSONException {
        url = json.getString("url");
        format = json.getString("format");
        size = json.getString("size");
        pwd = json.getString("pwd");
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    public String getSize() {
        return size;
    }

    public String getPwd() {
        return pwd;
    }

}
