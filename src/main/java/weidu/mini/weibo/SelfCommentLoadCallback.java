/*
 * First network load of the comments to me: hides the loading layout and shows a toast on a null
 * result; otherwise stores the list, stamps the time, refreshes the list view and marks it dirty.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.CommentInfo;

/** 首次从网络取得给我的评论 */
class SelfCommentLoadCallback implements WeiboService.CommentListCallback {
	private SelfActivity activity;

	SelfCommentLoadCallback(SelfActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<CommentInfo> list) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.commentList = list;
		activity.commentListView.setLastUpdated(new Date());
		activity.refreshCommentList();
		activity.markCommentDirty();
	}
}
