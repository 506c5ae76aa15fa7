/*
 * Forwards the click to the fold bar by calling performClick on foldlayout, so both controls share
 * one toggle.
 */
package weidu.mini.weibo;

import weidu.mini.com.R;
import android.view.View;

/**
 * "查看评论"按钮：同点折叠栏
 */
class FoldClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	FoldClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.findViewById(R.id.foldlayout).performClick();
	}
}
