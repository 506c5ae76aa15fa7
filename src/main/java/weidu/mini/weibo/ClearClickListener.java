/*
 * Delete button on a status: opens the confirmation dialog and passes along the tapped view.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 删除自己的微博：先确认
 */
class ClearClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	ClearClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		StatusViewActivity.showDeleteStatusDialog(activity, v);
	}
}
