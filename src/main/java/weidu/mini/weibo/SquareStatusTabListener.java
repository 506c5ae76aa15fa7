/*
 * Reuses the user tab's select with false, which clears userMode and highlights the status button.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Button;

/**
 * 选"找微博"：搜索微博
 */
class SquareStatusTabListener extends SquareUserTabListener {

	SquareStatusTabListener(SquareActivity activity, Button userBtn, Button statusBtn) {
		super(activity, userBtn, statusBtn);
	}

	@Override
	public void onClick(View v) {
		select(false);
	}
}
