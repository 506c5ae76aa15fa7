/*
 * Uses PicClickListener unchanged for the reposted original's picture on the status page.
 */
package weidu.mini.weibo;

import weidu.mini.model.Status;

/**
 * 点转发原文的图片：看原图，GIF 用网页方式显示
 */
class RetweetPicClickListener extends PicClickListener {

	RetweetPicClickListener(StatusViewActivity activity, Status status) {
		super(activity, status);
	}
}
