/*
 * Ends the load of the user's own profile: the loading overlay is hidden on every outcome, and a
 * null user shows a failure toast.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Toast;

import weidu.mini.model.User;

/** 取自己的资料结束 */
class SelfShareInfoCallback implements WeiboService.UserCallback {
	private SelfActivity activity;

	SelfShareInfoCallback(SelfActivity activity) {
		this.activity = activity;
	}

	public void loaded(User user) {
		activity.loadingLayout.setVisibility(View.GONE);
		// A non-null user is neither stored nor shown here.
		if (user == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
