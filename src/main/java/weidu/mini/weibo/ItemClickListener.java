/*
 * Handles taps in the status page's comment list. A comment row opens CommentViewActivity with
 * request code 2, and any other row acts as the more row.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.CommentInfo;

/**
 * 评论区的行：评论打开评论页，"更多"行加载更早的评论
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private StatusViewActivity activity;

	ItemClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CommentInfo) {
			Intent intent = new Intent(activity, CommentViewActivity.class);
			intent.putExtra("key", (CommentInfo) item);
			activity.startActivityForResult(intent, 2);
		} else if (!activity.statuses.isEmpty()) {
			CommentInfo last = (CommentInfo) activity.statuses.get(activity.statuses.size() - 1);
			// Pages from just below the last comment; for example, a last id of 1000 passes 999 to
			// loadMoreComments.
			StatusViewActivity.loadMoreComments(activity, last.getId() - 1, view);
		}
	}
}
