/*
 * Base class for paged-load callbacks that hold the footer's text and loading views and reset them
 * when a result arrives.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "更多"的结果回来时，"更多"行复原：文字显示，加载中收起
 */
abstract class MoreRowCallback {
	private TextView moreText;
	private LinearLayout moreLoading;

	MoreRowCallback(TextView moreText, LinearLayout moreLoading) {
		this.moreText = moreText;
		this.moreLoading = moreLoading;
	}

	void restoreMoreRow() {
		// Either view may be null, and a null view is skipped.
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
	}
}
