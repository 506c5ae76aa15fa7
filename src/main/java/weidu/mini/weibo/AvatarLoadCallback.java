/*
 * Adds nothing to IconLoadCallback; it only fixes the activity type to UserInfoActivity.
 */
package weidu.mini.weibo;

/**
 * 头像取到后放进头像视图
 */
class AvatarLoadCallback extends IconLoadCallback {

	AvatarLoadCallback(UserInfoActivity activity) {
		super(activity);
	}
}
