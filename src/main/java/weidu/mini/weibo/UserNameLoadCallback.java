/*
 * Handles a by-name user result exactly as UserIdLoadCallback does.
 */
package weidu.mini.weibo;

/**
 * 按昵称取到的用户资料：与按 id 的一样显示
 */
class UserNameLoadCallback extends UserIdLoadCallback {

	UserNameLoadCallback(UserInfoActivity activity) {
		super(activity);
	}
}
