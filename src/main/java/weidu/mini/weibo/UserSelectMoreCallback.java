/*
 * Handles the next page: it restores the "more" row first, whether or not the load succeeded, then
 * appends the users and stores the new cursor. A cursor of 0 stops further paging.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.model.User;

/**
 * 关注的人下一页：加在末尾，记下新游标
 */
class UserSelectMoreCallback extends MoreRowCallback implements WeiboService.UsersCallback {
	private UserSelectListActivity activity;

	UserSelectMoreCallback(UserSelectListActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		restoreMoreRow();
		if (users != null) {
			activity.cursor = nextCursor;
			activity.adapter.addItems(users, true);
		}
	}
}
