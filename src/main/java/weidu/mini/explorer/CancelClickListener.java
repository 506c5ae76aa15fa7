/*
 * Closes the folder picker when clicked, without setting a result for its caller.
 */
package weidu.mini.explorer;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private FileSaveActivity activity;

	CancelClickListener(FileSaveActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
