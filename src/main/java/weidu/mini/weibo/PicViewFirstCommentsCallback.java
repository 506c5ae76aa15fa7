/*
 * Handles the first comment load exactly as PicViewCommentsCallback does.
 */
package weidu.mini.weibo;

/**
 * 打开浏览页时(wifi 下)取的评论，同 PicViewCommentsCallback
 */
class PicViewFirstCommentsCallback extends PicViewCommentsCallback {
	PicViewFirstCommentsCallback(PicViewActivity activity) {
		super(activity);
	}
}
