package weidu.mini.explorer;

import java.util.List;

/** The folders and the files of the given extensions under a path; null when there are none. */
class FileScanner extends ExplorerFiles {

	List listFiles(String path, String[] extensions) {
		return getFileItems(path, extensions);
	}
}
