/*
 * Keeps only the "result" string from the server answer; a missing key gives the empty string.
 */
package weidu.mini.pojo;

import org.json.JSONObject;

/**
 * 服务器返回的结果：{"result":"ok"} 或错误信息
 */
public class Result {
	private String result = "";

	public Result(JSONObject json){
		result = json.optString("result", "");
	}

	public String getResult(){
		return result;
	}
}
