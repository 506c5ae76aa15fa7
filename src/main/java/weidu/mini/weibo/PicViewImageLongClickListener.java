/*
 * Uses PicViewLongClickListener's long-press behavior unchanged for the image scroll area.
 */
package weidu.mini.weibo;

/**
 * 长按图片滚动区，同 PicViewLongClickListener
 */
class PicViewImageLongClickListener extends PicViewLongClickListener {
	PicViewImageLongClickListener(PicViewActivity activity) {
		super(activity);
	}
}
