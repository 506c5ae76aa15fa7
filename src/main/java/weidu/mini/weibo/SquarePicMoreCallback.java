/*
 * Appends the next page of searched users to the square's user adapter; a null list is ignored,
 * and the cursor is unused.
 */
package weidu.mini.weibo;

import java.util.List;

import weidu.mini.model.User;

/**
 * 搜到的下一页用户：加在末尾
 */
class SquarePicMoreCallback implements WeiboService.UsersCallback {
	private SquareActivity activity;

	SquarePicMoreCallback(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		if (users != null) {
			activity.userAdapter.addItems(users, true);
		}
	}
}
