/*
 * Opens the user picker from the compose screen and waits for its answer under request code 8.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * @好友：选好友后插入 "@名字 "
 */
class WriteAtClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WriteAtClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, UserSelectListActivity.class), 8);
	}
}
