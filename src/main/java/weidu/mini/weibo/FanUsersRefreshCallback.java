/*
 * Handles a fan-list refresh exactly as PopUsersRefreshCallback does.
 */
package weidu.mini.weibo;

class FanUsersRefreshCallback extends PopUsersRefreshCallback {

	FanUsersRefreshCallback(UserListActivity activity) {
		super(activity);
	}
}
