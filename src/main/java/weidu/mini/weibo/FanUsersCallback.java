/*
 * Handles the fan list's first load exactly as PopUsersCallback does.
 */
package weidu.mini.weibo;

class FanUsersCallback extends PopUsersCallback {

	FanUsersCallback(UserListActivity activity) {
		super(activity);
	}
}
