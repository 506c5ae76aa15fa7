/*
 * Handles a following-list refresh exactly as PopUsersRefreshCallback does.
 */
package weidu.mini.weibo;

class FriUsersRefreshCallback extends PopUsersRefreshCallback {

	FriUsersRefreshCallback(UserListActivity activity) {
		super(activity);
	}
}
