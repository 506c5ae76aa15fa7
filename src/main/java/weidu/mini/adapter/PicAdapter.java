/*
 * Both constructors bind through the shared status_item rows and show a trailing more row. The
 * boolean only distinguishes the overloads.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 图片频道一页的微博；或图片浏览页的评论列表(第一行是微博本身)。都有"更多"行。
 */
public class PicAdapter extends RowAdapter {

	public PicAdapter(List statuses, Context context, boolean append) {
		super(statuses, context, true);
	}

	public PicAdapter(List comments, Context context) {
		super(comments, context, true);
	}
}
