/*
 * Pairs a comment list with its refresh time; both fields are public and can be reassigned.
 */
package weidu.mini.model;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存的评论列表及其刷新时间（"yyyy-MM-dd kk:mm:ss"，未知时为 ""）。
 */
public class CommentCache implements Serializable {
	private static final long serialVersionUID = 1L;

	public List list;
	public String updateTime;

	public CommentCache(List list, String time){
		this.list = list;
		this.updateTime = time;
	}
}
