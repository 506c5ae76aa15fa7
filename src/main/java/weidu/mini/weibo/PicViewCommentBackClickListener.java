/*
 * Gives the comment page's back button the closeActivity behaviour of PicViewBackClickListener.
 */
package weidu.mini.weibo;

/**
 * 评论页的返回，同图片页的返回
 */
class PicViewCommentBackClickListener extends PicViewBackClickListener {
	PicViewCommentBackClickListener(PicViewActivity activity) {
		super(activity);
	}
}
