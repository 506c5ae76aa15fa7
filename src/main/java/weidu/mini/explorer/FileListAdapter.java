package weidu.mini.explorer;

import java.util.List;

import weidu.mini.adapter.ExplorerItemAdapter;

/** The explorer's rows, for the folder picker. */
class FileListAdapter extends ExplorerItemAdapter {

	FileListAdapter(List files, FileSaveActivity activity) {
		super(files, activity);
	}
}
