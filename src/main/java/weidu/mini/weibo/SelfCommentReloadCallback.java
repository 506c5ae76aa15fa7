/*
 * Collapses the refresh header first, so it closes even on failure; on null it shows a toast and
 * keeps the old list, otherwise it replaces the list, stamps the time, refreshes the view and
 * marks it dirty.
 */
package weidu.mini.weibo;

import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.CommentInfo;

/** 下拉刷新给我的评论：最新一页换下原列表 */
class SelfCommentReloadCallback implements WeiboService.CommentListCallback {
	private SelfActivity activity;

	SelfCommentReloadCallback(SelfActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<CommentInfo> list) {
		activity.commentListView.onRefreshComplete();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.commentList = list;
		activity.commentListView.setLastUpdated(new Date());
		activity.refreshCommentList();
		activity.markCommentDirty();
	}
}
