/*
 * Handles the first page of comments for CommentListActivity. On failure it shows only a centred
 * toast and leaves the list unchanged; on success it replaces the list, rebinds it and stamps it
 * with the current time.
 */
package weidu.mini.weibo;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

/**
 * 第一页评论
 */
class FirstPageCallback implements WeiboService.CommentListCallback {
	private CommentListActivity activity;

	FirstPageCallback(CommentListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List comments) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (comments == null) {
			Toast toast = Toast.makeText(activity.getApplicationContext(), "评论加载失败", Toast.LENGTH_SHORT);
			// The toast is centred on screen and pushed 30 pixels down.
			toast.setGravity(Gravity.CENTER, 0, 30);
			toast.show();
			return;
		}
		activity.comments = comments;
		CommentListActivity.bindAdapter(activity);
		activity.listView.setLastUpdated(new Date());
	}
}
