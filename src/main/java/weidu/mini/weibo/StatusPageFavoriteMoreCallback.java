/*
 * Extends the shared more-page callback and overrides only its failure hook.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

/** 收藏的下一页；没取到时页码退回 */
class StatusPageFavoriteMoreCallback extends StatusPageUserMoreCallback {

	StatusPageFavoriteMoreCallback(StatusPageActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(activity, moreText, moreLoading);
	}

	void failed() {
		// Runs on a null list before the toast and lowers the page by one, for example from 3 back
		// to 2.
		activity.page--;
	}
}
