/*
 * Opens a tapped comment in CommentViewActivity with request code 2, so the result comes back to
 * the browse activity's onActivityResult.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.CommentInfo;

/**
 * 评论列表的一项：打开这条评论(可回复)，回复由 onActivityResult 加到列表。第 0 行是微博本身，不处理。
 */
class PicViewItemClickListener implements AdapterView.OnItemClickListener {
	private PicViewActivity activity;

	PicViewItemClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The identity check skips the list's first entry, which is the status row; rows that are
		// not a CommentInfo, such as a footer, are ignored.
		if (item instanceof CommentInfo && item != activity.commentList.get(0)) {
			Intent intent = new Intent(activity, CommentViewActivity.class);
			intent.putExtra("key", (CommentInfo) item);
			activity.startActivityForResult(intent, 2);
		}
	}
}
