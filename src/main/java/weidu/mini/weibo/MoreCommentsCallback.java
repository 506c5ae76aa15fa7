/*
 * Appends older comments to the status page's list. Every visible row that contains moreloading is
 * reset, because this callback does not hold the footer itself. A failure only shows a toast.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.com.R;

/**
 * 更多评论：加在末尾，"更多"行还原
 */
class MoreCommentsCallback implements WeiboService.CommentListCallback {
	private StatusViewActivity activity;

	MoreCommentsCallback(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void loaded(List comments) {
		for (int i = 0; i < activity.listView.getChildCount(); i++) {
			View row = activity.listView.getChildAt(i);
			if (row.findViewById(R.id.moreloading) != null) {
				row.findViewById(R.id.moreloading).setVisibility(View.GONE);
				row.findViewById(R.id.moretxt).setVisibility(View.VISIBLE);
			}
		}
		if (comments == null) {
			StatusViewActivity.showToast(activity, "评论加载失败");
		} else {
			// On success the new comments are added to the end of statusStore.
			activity.statusStore.addItems(comments, true);
		}
	}
}
