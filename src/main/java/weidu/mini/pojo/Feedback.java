/*
 * Builds feedback entries (message, reply and time) from JSON returned by the HTTP layer. Both
 * constructors go through init and swallow its HttpException, so a bad object yields an instance
 * whose unread fields stay null. list applies the JSONObject constructor to each element of a JSON
 * array.
 */
package weidu.mini.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback implements Serializable{
    
	private static final long serialVersionUID = 33421651L;

	
	private String id;
	private String msg;
	private String replay;
	private String time;
	

    public Feedback(Response res){
        try {
			init(res.asJSONObject());
		} catch (HttpException e) {
			e.printStackTrace();
		}
    }

    public Feedback(JSONObject json){
        try {
			init(json);
		} catch (HttpException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fields are read in the order msg, replay, time, so a missing "time" still leaves msg and
     * replay set. id is never read here. A JSONException is rethrown as HttpException carrying the
     * object's JSON text.
     */
    private void init(JSONObject json) throws HttpException{
            try{
                    this.msg = json.getString("msg");
    				this.replay = json.getString("replay");
    				this.time = json.getString("time");
                    
            }
            catch (JSONException je) {
                    throw new HttpException(json.toString(), je);
            }
            
    }

    /**
     * Returns null, not an empty list, when the array is empty or cannot be read. An element that
     * is an object but lacks keys still adds an entry.
     */
    public static List<Feedback> list(Response res){
            // on error, whatever was parsed so far is returned
            List<Feedback> feedbacks = null;
            try {
				JSONArray list = res.asJSONArray();
	            int size = list.length();
	            for (int i = 0; i < size; i++) {
	                    if (feedbacks == null){
	                        feedbacks = new ArrayList<Feedback>(size);
	                    }
	                    feedbacks.add(new Feedback(list.getJSONObject(i)));
	            }
	            return feedbacks;
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return feedbacks;
    }

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReplay() {
		return replay;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
    
    
}
