/*
 * Appends an older page of comments to the self page's comment adapter and marks the comment list
 * dirty; a null list means the fetch failed and only shows a toast.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.CommentInfo;

/** 更早的评论接在末尾，"更多"行复原 */
class SelfMoreCommentsCallback extends MoreRowCallback implements WeiboService.CommentListCallback {
	private SelfActivity activity;

	SelfMoreCommentsCallback(SelfActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	public void loaded(List<CommentInfo> list) {
		// Runs before the null check, so a failed fetch also leaves the loading state.
		restoreMoreRow();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.commentAdapter.addComments(list, true);
		activity.markCommentDirty();
	}
}
