/*
 * Toggles the face grid of the compose screen. Before showing the grid, it asks InputMethodManager
 * to hide the soft keyboard of the edit text's window.
 */
package weidu.mini.weibo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.View;

/**
 * 显示或隐藏表情，显示时收起输入法
 */
class WriteFaceClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WriteFaceClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.faceGrid.getVisibility() == View.VISIBLE) {
			activity.faceGrid.setVisibility(View.GONE);
		} else {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 adds no extra conditions to the hide request.
			imm.hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
			activity.faceGrid.setVisibility(View.VISIBLE);
		}
	}
}
