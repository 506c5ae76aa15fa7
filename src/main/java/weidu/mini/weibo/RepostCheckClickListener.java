/*
 * Uses CommentCheckClickListener's toggle unchanged for the checkbox row on the repost screen.
 */
package weidu.mini.weibo;

import android.widget.CheckBox;

/**
 * "同时作为评论发布"一行：切换勾选
 */
class RepostCheckClickListener extends CommentCheckClickListener {

	RepostCheckClickListener(WriteViewActivity activity, CheckBox checkBox) {
		super(activity, checkBox);
	}
}
