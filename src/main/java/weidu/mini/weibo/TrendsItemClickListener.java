/*
 * Opens StatusPageActivity with key "tag" and the tapped topic's name as "tag".
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Trend;

/**
 * 点话题：列出该话题的微博
 */
class TrendsItemClickListener implements AdapterView.OnItemClickListener {
	private TrendsListActivity activity;

	TrendsItemClickListener(TrendsListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A row that holds anything other than a Trend does nothing when tapped.
		if (item instanceof Trend) {
			Intent intent = new Intent(activity, StatusPageActivity.class);
			intent.putExtra("key", "tag");
			intent.putExtra("tag", ((Trend) item).getName());
			activity.startActivity(intent);
		}
	}
}
