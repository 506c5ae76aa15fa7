/*
 * Shows comments in status_item rows with a trailing more row.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 微博详细页展开的评论列表，末尾有"更多"行
 */
public class StatusStore extends RowAdapter {

	public StatusStore(List comments, Context context) {
		super(comments, context, true);
	}
}
