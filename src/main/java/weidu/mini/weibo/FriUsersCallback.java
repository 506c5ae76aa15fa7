/*
 * Handles the following list's first load exactly as PopUsersCallback does.
 */
package weidu.mini.weibo;

class FriUsersCallback extends PopUsersCallback {

	FriUsersCallback(UserListActivity activity) {
		super(activity);
	}
}
