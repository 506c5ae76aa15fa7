/*
 * Reads version, url and desc from the update-check answer, each falling back to the empty string
 * when its key is absent, and exposes them read-only.
 */
package weidu.mini.pojo;

import org.json.JSONObject;

/**
 * 版本检查结果：最新版本号、下载地址(空表示无更新)、更新说明
 */
public class UpdateResult {
	private String version;
	private String url;
	private String desc;

	public UpdateResult(JSONObject json){
		version = json.optString("version", "");
		url = json.optString("url", "");
		desc = json.optString("desc", "");
	}

	public String getVersion(){
		return version;
	}

	public String getUrl(){
		return url;
	}

	public String getDesc(){
		return desc;
	}
}
