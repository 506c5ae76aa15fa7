/*
 * Opens the recommended-users screen from the self page with a bare intent that carries no extras.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/** 打开推荐过的用户列表 */
class SelfShareClickListener implements View.OnClickListener {
	private SelfActivity activity;

	SelfShareClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ShareUserListActivity.class));
	}
}
