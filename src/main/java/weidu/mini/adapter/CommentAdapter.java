/*
 * Shows comments in status_item rows with a trailing more row, through the comment branch of the
 * shared binding.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 评论列表，末尾有"更多"行。key 为页面的缓存名(uid + 类别)。
 */
public class CommentAdapter extends RowAdapter {

	public CommentAdapter(List comments, Context context, String key) {
		super(comments, context, true);
	}

	//append 为 false 时加在最前(新写的评论)
	public void addComments(List comments, boolean append) {
		// Adds to the same list the page holds and refreshes the view.
		addItems(comments, append);
	}
}
