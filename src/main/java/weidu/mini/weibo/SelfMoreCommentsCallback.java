package weidu.mini.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.CommentInfo;

/** 更早的评论接在末尾，"更多"行复原 */
class SelfMoreCommentsCallback implements WeiboService.CommentListCallback {
	private SelfActivity activity;
	private TextView moreText;
	private LinearLayout moreLoading;

	SelfMoreCommentsCallback(SelfActivity activity, TextView moreText, LinearLayout moreLoading) {
		this.activity = activity;
		this.moreText = moreText;
		this.moreLoading = moreLoading;
	}

	public void loaded(List<CommentInfo> list) {
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.commentAdapter.addComments(list, true);
		activity.markCommentDirty();
	}
}
