/*
 * Closes the folder picker on click, leaving its caller without a result.
 */
package weidu.mini.explorer;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {
	private FileSaveActivity activity;

	ReturnClickListener(FileSaveActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
