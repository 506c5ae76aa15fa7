/*
 * Opens a new folder picker when a folder row is tapped, passing the folder's path as the "path"
 * extra; taps on other rows do nothing.
 */
package weidu.mini.explorer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.pojo.FileItem;

/** A folder opens the next level; its chosen path comes back through request 8. */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	private FileSaveActivity activity;

	FileItemClickListener(FileSaveActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem file = (FileItem) parent.getItemAtPosition(position);
		if (file.isFolder()) {
			Intent intent = new Intent(activity, FileSaveActivity.class);
			intent.putExtra("path", file.getPath());
			// Started for a result so the child picker's choice can reach this activity.
			activity.startActivityForResult(intent, 8);
		}
	}
}
