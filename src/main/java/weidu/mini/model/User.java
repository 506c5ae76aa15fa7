/*
 * Built empty and filled through setters, or from a user JSON object; parseDate is also used by
 * Status and CommentInfo for their created_at fields.
 */
package weidu.mini.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 微博用户。文字字段默认为 ""；头像地址为 null 表示只知道 id 和昵称。
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String screenName = "";
	private String name = "";
	private String gender = "";
	private boolean verified;
	private String profileImageUrl;
	private String description = "";
	private String location = "";
	private String domain = "";
	private Date createdAt;
	private int friendsCount;
	private int followersCount;
	private int statusesCount;
	private int topicsCount;

	public User(){
	}

	/**
	 * Missing strings become "" and numbers 0; from JSON profile_image_url is also "" when absent,
	 * not null.
	 */
	public User(JSONObject json){
		id = json.optLong("id");
		screenName = json.optString("screen_name");
		name = json.optString("name");
		gender = json.optString("gender");
		verified = json.optBoolean("verified");
		profileImageUrl = json.optString("profile_image_url");
		description = json.optString("description");
		location = json.optString("location");
		domain = json.optString("domain");
		createdAt = parseDate(json.optString("created_at"));
		friendsCount = json.optInt("friends_count");
		followersCount = json.optInt("followers_count");
		statusesCount = json.optInt("statuses_count");
		topicsCount = json.optInt("topics_count");
	}

	//接口时间格式，如 Tue May 31 17:46:55 +0800 2011；无法解析时为 null
	static Date parseDate(String s){
		try {
			// A new formatter per call, so concurrent callers share no formatter state; Locale.US
			// lets English day and month names parse under any device locale.
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(s);
		} catch (ParseException e) {
			// Empty or malformed input, such as "" from a missing field, gives null.
			return null;
		}
	}

	//由 setName/setIconUrl 建立的用户补齐昵称
	public void init(){
		// Only an empty screen name is replaced, so a second call changes nothing.
		if (screenName.equals("")) screenName = name;
	}

	public long getId(){
		return id;
	}

	public void setId(long id){
		this.id = id;
	}

	public String getScreenName(){
		return screenName;
	}

	public void setScreenName(String screenName){
		this.screenName = screenName;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getGender(){
		return gender;
	}

	public boolean isVerified(){
		return verified;
	}

	public String getProfileImageUrl(){
		return profileImageUrl;
	}

	public String getIconUrl(){
		// Same field as getProfileImageUrl.
		return profileImageUrl;
	}

	public void setIconUrl(String url){
		this.profileImageUrl = url;
	}

	public String getDescription(){
		return description;
	}

	public String getLocation(){
		return location;
	}

	public String getDomain(){
		return domain;
	}

	public void setDomain(String domain){
		this.domain = domain;
	}

	public Date getCreatedAt(){
		return createdAt;
	}

	public int getFriendsCount(){
		return friendsCount;
	}

	public int getFollowersCount(){
		return followersCount;
	}

	public int getStatusesCount(){
		return statusesCount;
	}

	public int getTopicsCount(){
		return topicsCount;
	}
}
