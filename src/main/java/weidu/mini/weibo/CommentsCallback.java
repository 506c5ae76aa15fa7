/*
 * Receives the first page of a status's comments. It hides the spinner whatever the outcome, shows
 * a toast on failure, and on success stores the list and installs a new StatusStore adapter built
 * from it.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.adapter.StatusStore;

/**
 * 第一页评论：列在展开的评论区
 */
class CommentsCallback implements WeiboService.CommentListCallback {
	private StatusViewActivity activity;

	CommentsCallback(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void loaded(List comments) {
		activity.loadingLayout.setVisibility(View.GONE);
		// A null list means the load failed; the existing list and adapter are left in place.
		if (comments == null) {
			StatusViewActivity.showToast(activity, "评论加载失败");
			return;
		}
		activity.statuses = comments;
		activity.statusStore = new StatusStore(comments, activity);
		activity.listView.setAdapter(activity.statusStore);
	}
}
