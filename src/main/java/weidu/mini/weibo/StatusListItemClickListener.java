/*
 * Dispatches taps on the home timeline: Status items open the status view for result, and any
 * other item goes to the scroll listener's more.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Status;

/** 打开微博(请求 1 带回删除的 id)；"更多"行取下一页 */
class StatusListItemClickListener implements AdapterView.OnItemClickListener {
	private StatusListActivity activity;

	StatusListItemClickListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Status) {
			Intent intent = new Intent(activity, StatusViewActivity.class);
			intent.putExtra("key", (Status) item);
			activity.startActivityForResult(intent, 1);
		} else {
			// more loads only when this row shows a visible more text, so other non-status rows do
			// nothing.
			StatusListScrollListener.more(activity, view);
		}
	}
}
