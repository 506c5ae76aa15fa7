/*
 * Back button of the recommended-users screen; it only finishes that activity.
 */
package weidu.mini.weibo;

import android.view.View;

class ShareUserBackClickListener implements View.OnClickListener {
	private ShareUserListActivity activity;

	ShareUserBackClickListener(ShareUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
