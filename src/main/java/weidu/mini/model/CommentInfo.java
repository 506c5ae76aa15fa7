/*
 * Built empty and filled through setters, or from a comment's JSON, nesting a User and a Status.
 */
package weidu.mini.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 一条评论及其所评论的微博。
 */
public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String text = "";
	private Date createdAt;
	private User user;
	private Status status;

	public CommentInfo(){
	}

	/**
	 * Missing fields read as 0 or ""; createdAt is null when the date can't be parsed, and user or
	 * status stays null when its object is absent.
	 */
	public CommentInfo(JSONObject json){
		id = json.optLong("id");
		text = json.optString("text");
		createdAt = User.parseDate(json.optString("created_at"));
		JSONObject u = json.optJSONObject("user");
		if (u != null) user = new User(u);
		JSONObject s = json.optJSONObject("status");
		if (s != null) status = new Status(s);
	}

	public long getId(){
		return id;
	}

	public void setId(long id){
		this.id = id;
	}

	public String getText(){
		return text;
	}

	public void setText(String text){
		this.text = text;
	}

	public Date getCreatedAt(){
		return createdAt;
	}

	public void setCreatedAt(Date createdAt){
		this.createdAt = createdAt;
	}

	public User getUser(){
		return user;
	}

	public void setUser(User user){
		this.user = user;
	}

	public Status getStatus(){
		return status;
	}
}
