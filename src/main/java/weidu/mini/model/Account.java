/*
 * A serializable bookshelf entry whose text fields default to "" rather than null.
 */
package weidu.mini.model;

import java.io.Serializable;

/**
 * 书架上的一项：微博帐号（type "sina"，带访问令牌）、微博频道或本地文件（type "txt"）。
 */
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set.
	 */
	private long id;
	private String name = "";
	private String path = "";
	private String type = "";
	/**
	 * Both parts of the access token stay "" until setToken and setTokenSecret are called.
	 */
	private String token = "";
	private String tokenSecret = "";
	private String uid = "";
	//频道所属帐号的 uid
	private String ownerId = "";

	public long getId(){
		return id;
	}

	public void setId(long id){
		this.id = id;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setPath(String path){
		this.path = path;
	}

	public String getType(){
		return type;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getToken(){
		return token;
	}

	public void setToken(String token){
		this.token = token;
	}

	public String getTokenSecret(){
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret){
		this.tokenSecret = tokenSecret;
	}

	public String getUid(){
		return uid;
	}

	public void setUid(String uid){
		this.uid = uid;
	}

	public String getOwnerId(){
		return ownerId;
	}

	public String getBookId(){
		// Same value as getOwnerId; both read ownerId.
		return ownerId;
	}

	public void setOwnerId(String ownerId){
		this.ownerId = ownerId;
	}
}
