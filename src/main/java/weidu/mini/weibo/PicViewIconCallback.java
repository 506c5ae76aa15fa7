/*
 * Avatar callback for the picture page, identical to IconLoadCallback.
 */
package weidu.mini.weibo;

/**
 * 作者头像取到后显示
 */
class PicViewIconCallback extends IconLoadCallback {

	PicViewIconCallback(PicViewActivity activity) {
		super(activity);
	}
}
