/*
 * Uses PicClickListener unchanged for the commented status's picture on the comment page.
 */
package weidu.mini.weibo;

import weidu.mini.model.Status;

/**
 * 点被评论微博的图片：看原图，GIF 用网页方式显示
 */
class RetweetImageClickListener extends PicClickListener {

	RetweetImageClickListener(CommentViewActivity activity, Status status) {
		super(activity, status);
	}
}
