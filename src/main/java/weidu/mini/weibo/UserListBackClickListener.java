/*
 * Back button on the user list; it only finishes the activity.
 */
package weidu.mini.weibo;

import android.view.View;

class UserListBackClickListener implements View.OnClickListener {
	private UserListActivity activity;

	UserListBackClickListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
