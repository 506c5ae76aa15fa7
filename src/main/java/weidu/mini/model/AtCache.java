/*
 * Holds one list under three public names and one time under two.
 */
package weidu.mini.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一页缓存的微博及其刷新时间（"yyyy-MM-dd kk:mm:ss"，未知时为 ""）。
 * 各页面按不同的字段名读取：statuses/items/list 是同一列表，updateTime/cacheTime 是同一时间。
 */
public class AtCache implements Serializable {
	private static final long serialVersionUID = 1L;

	public List statuses;
	public List items;
	public List list;
	public String updateTime;
	public String cacheTime;

	/**
	 * All three list fields point at the same list object; reassigning one field later does not
	 * update the others.
	 */
	public AtCache(List statuses, String time){
		this.statuses = statuses;
		this.items = statuses;
		this.list = statuses;
		this.updateTime = time;
		this.cacheTime = time;
	}
}
