package weidu.mini.explorer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Hands the folder shown back as "path" ("" is the storage root). */
class OkClickListener implements View.OnClickListener {
	private FileSaveActivity activity;

	OkClickListener(FileSaveActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("path", activity.currentPath);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
