/*
 * Back button shared by two screens; the constructor used decides the branch, since exactly one of
 * the two fields is set.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回按钮：微博详细页回收图片后关闭；图片频道下载中先询问是否终止，否则关闭。
 */
class BackClickListener implements View.OnClickListener {
	private StatusViewActivity statusView;
	private PicListActivity picList;

	BackClickListener(StatusViewActivity activity) {
		this.statusView = activity;
	}

	BackClickListener(PicListActivity activity) {
		this.picList = activity;
	}

	public void onClick(View v) {
		if (statusView != null) {
			statusView.recycleAndFinish();
		} else if (picList.downloading) {
			picList.confirmStopDownload();
		} else {
			picList.close();
		}
	}
}
