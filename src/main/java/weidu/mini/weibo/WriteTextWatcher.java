/*
 * After each edit, passes the full new text to updateCount so the compose screen can refresh its
 * count label and send button.
 */
package weidu.mini.weibo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

/**
 * 内容改变时更新剩余字数和发送按钮
 */
class WriteTextWatcher implements TextWatcher {
	private WriteViewActivity activity;
	private TextView countText;
	private Button confirmButton;

	WriteTextWatcher(WriteViewActivity activity, TextView countText, Button confirmButton) {
		this.activity = activity;
		this.countText = countText;
		this.confirmButton = confirmButton;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// s holds the whole content after the change, not just the edited span, so the count is
		// always computed from scratch.
		activity.updateCount(countText, confirmButton, s.toString());
	}
}
