/*
 * Closes the add-book screen with the hold/down_in transition. overridePendingTransition runs
 * right after finish so that the transition applies to this exit.
 */
package weidu.mini.com;

import android.view.View;

/**
 * 添加书籍菜单的返回
 */
class BackClickListener implements View.OnClickListener {
	private AddBookActivity activity;

	BackClickListener(AddBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.hold, R.anim.down_in);
	}
}
