/*
 * Hides the face grid of the compose screen whenever the view this listener is set on is clicked.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 点输入框时收起表情
 */
class WriteTextClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WriteTextClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.faceGrid.setVisibility(View.GONE);
	}
}
