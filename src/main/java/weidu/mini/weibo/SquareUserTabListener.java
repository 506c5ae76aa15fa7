/*
 * Switches the square's search mode and tab look: select sets userMode, gives the chosen button
 * the tab background and gives the other a transparent one.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Button;

import weidu.mini.com.R;

/**
 * 选"找人"：搜索用户(userMode)，按钮显示为选中
 */
class SquareUserTabListener implements View.OnClickListener {
	SquareActivity activity;
	Button userBtn;
	Button statusBtn;

	SquareUserTabListener(SquareActivity activity, Button userBtn, Button statusBtn) {
		this.activity = activity;
		this.userBtn = userBtn;
		this.statusBtn = statusBtn;
	}

	@Override
	public void onClick(View v) {
		select(true);
	}

	/**
	 * The status tab subclass calls this with false, so both tabs share one path.
	 */
	void select(boolean users) {
		activity.userMode = users;
		userBtn.setBackgroundResource(users ? R.drawable.tab_bg_h : R.drawable.transparent_bg);
		statusBtn.setBackgroundResource(users ? R.drawable.transparent_bg : R.drawable.tab_bg_h);
	}
}
