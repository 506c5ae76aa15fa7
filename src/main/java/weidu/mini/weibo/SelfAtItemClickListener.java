/*
 * A status row opens StatusViewActivity; any other row is treated as the footer and passed to
 * SelfAtScrollListener.more, which itself checks that the row is a visible "more" row.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Status;

/** 打开提到我的微博；"更多"行取下一页 */
class SelfAtItemClickListener implements AdapterView.OnItemClickListener {
	private SelfActivity activity;

	SelfAtItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Status) {
			activity.startActivity(new Intent(activity, StatusViewActivity.class).putExtra("key", (Status) item));
		} else {
			SelfAtScrollListener.more(activity, view);
		}
	}
}
