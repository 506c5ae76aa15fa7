/*
 * Dispatches taps on a status page list: statuses open the status view for result, and any other
 * item goes to the scroll listener's more, which loads only from a visible more row.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Status;

/** 打开微博(请求 1 带回删除的 id，收藏列表里可取消收藏)；"更多"行取下一页 */
class StatusPageItemClickListener implements AdapterView.OnItemClickListener {
	private StatusPageActivity activity;

	StatusPageItemClickListener(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Status) {
			Intent intent = new Intent(activity, StatusViewActivity.class);
			intent.putExtra("key", (Status) item);
			// Only the favorites list passes "other" set to "fav" to the status view.
			if (activity.listType.equals("fav")) {
				intent.putExtra("other", "fav");
			}
			activity.startActivityForResult(intent, 1);
		} else {
			StatusPageScrollListener.more(activity, view);
		}
	}
}
