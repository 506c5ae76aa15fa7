/*
 * Uses PicViewTouchListener's tap-to-toggle logic unchanged for the image scroll area.
 */
package weidu.mini.weibo;

/**
 * 轻点图片滚动区，同 PicViewTouchListener
 */
class PicViewImageTouchListener extends PicViewTouchListener {
	PicViewImageTouchListener(PicViewActivity activity) {
		super(activity);
	}
}
