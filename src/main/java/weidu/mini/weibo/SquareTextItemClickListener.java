/*
 * Handles taps on status search results: a status opens the status view for result, and a null
 * item, the more row, loads the next page.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Status;

/**
 * 点搜到的微博打开它；点"更多"行取下一页
 */
class SquareTextItemClickListener implements AdapterView.OnItemClickListener {
	private SquareActivity activity;

	SquareTextItemClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item == null) {
			// The page is incremented first, so the request asks for the new page number.
			SquareActivity.loadMoreStatuses(activity, ++activity.page, view);
		} else {
			Intent intent = new Intent(activity, StatusViewActivity.class);
			intent.putExtra("key", (Status) item);
			activity.startActivityForResult(intent, 1);
		}
	}
}
