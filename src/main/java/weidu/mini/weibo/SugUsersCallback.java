/*
 * Handles the suggested-users result exactly as PopUsersCallback does.
 */
package weidu.mini.weibo;

class SugUsersCallback extends PopUsersCallback {

	SugUsersCallback(UserListActivity activity) {
		super(activity);
	}
}
