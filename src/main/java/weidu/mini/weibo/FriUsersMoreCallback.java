/*
 * Appends the next page of users and remembers the paging cursor. The fan list reuses this class
 * through FanUsersMoreCallback.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.model.User;

/**
 * 关注(粉丝)列表的下一页：加在末尾，记下新游标，"更多"行恢复原样
 */
class FriUsersMoreCallback extends MoreRowCallback implements WeiboService.UsersCallback {
	private UserListActivity activity;

	FriUsersMoreCallback(UserListActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		// The more row is restored before the null check, so it recovers even when the request
		// failed.
		restoreMoreRow();
		if (users != null) {
			// The cursor advances only on success, so a retry asks for the same page again.
			activity.cursor = nextCursor;
			activity.adapter.addItems(users, true);
		}
	}
}
