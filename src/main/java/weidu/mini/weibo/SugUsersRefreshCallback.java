/*
 * Handles a suggested-users refresh exactly as PopUsersRefreshCallback does.
 */
package weidu.mini.weibo;

class SugUsersRefreshCallback extends PopUsersRefreshCallback {

	SugUsersRefreshCallback(UserListActivity activity) {
		super(activity);
	}
}
