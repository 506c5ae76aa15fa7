/*
 * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no name.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 不选人返回
 */
class UserSelectBackClickListener implements View.OnClickListener {
	private UserSelectListActivity activity;

	UserSelectBackClickListener(UserSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
