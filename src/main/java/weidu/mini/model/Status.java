/*
 * Built only from a status JSON object; every field is fixed at construction except the local
 * deleted flag.
 */
package weidu.mini.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * 一条微博。图片地址没有图片时为 ""。
 */
public class Status implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String text = "";
	private Date createdAt;
	private boolean favorited;
	private int commentsCount;
	private int repostsCount;
	private String thumbnailUrl = "";
	private String middleUrl = "";
	private String originalUrl = "";
	private User user;
	private Status retweetedStatus;
	private boolean deleted;

	/**
	 * Missing numbers read as 0 and missing picture fields as "", matching the no-picture
	 * convention; a retweeted_status object is parsed recursively into another Status.
	 */
	public Status(JSONObject json){
		id = json.optLong("id");
		text = json.optString("text");
		createdAt = User.parseDate(json.optString("created_at"));
		favorited = json.optBoolean("favorited");
		commentsCount = json.optInt("comments_count");
		repostsCount = json.optInt("reposts_count");
		thumbnailUrl = json.optString("thumbnail_pic");
		middleUrl = json.optString("bmiddle_pic");
		originalUrl = json.optString("original_pic");
		JSONObject u = json.optJSONObject("user");
		if (u != null) user = new User(u);
		JSONObject rt = json.optJSONObject("retweeted_status");
		if (rt != null) retweetedStatus = new Status(rt);
	}

	public long getId(){
		return id;
	}

	public String getText(){
		return text;
	}

	public Date getCreatedAt(){
		return createdAt;
	}

	public boolean isFavorited(){
		return favorited;
	}

	public int getCommentsCount(){
		return commentsCount;
	}

	public int getCommentCount(){
		// Same count as getCommentsCount.
		return commentsCount;
	}

	public int getRepostsCount(){
		return repostsCount;
	}

	public String getThumbnailUrl(){
		return thumbnailUrl;
	}

	//中等尺寸
	public String getMiddleUrl(){
		return middleUrl;
	}

	public String getPictureUrl(){
		// Same URL as getMiddleUrl.
		return middleUrl;
	}

	//原图
	public String getImageUrl(){
		return originalUrl;
	}

	public User getUser(){
		return user;
	}

	public Status getRetweetedStatus(){
		return retweetedStatus;
	}

	public Status getRetweeted(){
		// Same as getRetweetedStatus; null when the JSON had no retweeted_status object.
		return retweetedStatus;
	}

	public void markDeleted(){
		// Set only here, never from the JSON, so every new Status starts undeleted.
		deleted = true;
	}

	public boolean isDeleted(){
		return deleted;
	}
}
