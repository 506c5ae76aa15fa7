package weidu.mini.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.model.CommentInfo;

/**
 * 更多评论：加在末尾，"更多"行还原；失败时提示
 */
class PicViewMoreCommentsCallback implements WeiboService.CommentListCallback {
	private PicViewActivity activity;
	private TextView moreText;
	private LinearLayout moreLoading;

	PicViewMoreCommentsCallback(PicViewActivity activity, TextView moreText, LinearLayout moreLoading) {
		this.activity = activity;
		this.moreText = moreText;
		this.moreLoading = moreLoading;
	}

	public void loaded(List<CommentInfo> comments) {
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
		if (comments == null) {
			activity.showToast("加载失败，请稍后再试");
		} else {
			activity.commentList.addAll(comments);
			activity.commentAdapter.notifyDataSetChanged();
		}
	}
}
