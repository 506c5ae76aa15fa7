/*
 * Handles the next page of the fan list the same way as the following list: users are appended,
 * the cursor is stored and the more row is restored.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

class FanUsersMoreCallback extends FriUsersMoreCallback {

	FanUsersMoreCallback(UserListActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(activity, moreText, moreLoading);
	}
}
