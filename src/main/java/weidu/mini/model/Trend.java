/*
 * A topic name read from the JSON "name" field, "" when absent.
 */
package weidu.mini.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 一个话题（#name# 中的 name）。
 */
public class Trend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public Trend(JSONObject json){
		name = json.optString("name");
	}

	public String getName(){
		return name;
	}
}
