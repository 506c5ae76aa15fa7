/*
 * Taps on the comment list. A CommentInfo row opens that comment's page for a result. Any other
 * row counts as the "more" row only if it contains the moretxt view and comments have already been
 * listed.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;

/**
 * 评论打开评论页；"更多"行加载更早的评论
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
	private CommentListActivity activity;

	CommentItemClickListener(CommentListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CommentInfo) {
			Intent intent = new Intent(activity, CommentViewActivity.class);
			intent.putExtra("key", (CommentInfo) item);
			activity.startActivityForResult(intent, 2);
		} else if (view.findViewById(R.id.moretxt) != null && !activity.comments.isEmpty()) {
			CommentInfo last = (CommentInfo) activity.comments.get(activity.comments.size() - 1);
			// Passes one less than the last listed comment's id, e.g. 5000 becomes 4999, so the
			// bound sits just below that comment.
			CommentListActivity.loadMore(activity, last.getId() - 1, view);
		}
	}
}
