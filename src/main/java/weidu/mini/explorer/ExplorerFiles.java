/*
 * Builds the entries for one directory listing: its subfolders, plus the files whose lowercased
 * extension matches one of the given suffixes, each with an icon resource. The result is null, not
 * empty, when storage is unusable, when getFiles returns null or when nothing qualifies. Entries
 * keep the order of the File array.
 */
package weidu.mini.explorer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.FileItem;
import weidu.mini.storage.SDCard;

public class ExplorerFiles {

	public List<FileItem> getFileItems(final String path,final String[] suffixes) {

		List<FileItem> list = null;
		if (SDCard.canUse()) {
			SDCard sd = new SDCard();
			File[] files = sd.getFiles(path);
			if (files != null) {
				for (File temp : files) {
					if (!temp.isDirectory()) {
						String name = temp.getName().toLowerCase();
						// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and
						// the whole name becomes the suffix, e.g. "readme".
						String suffix = name.substring(name.lastIndexOf(".") + 1);
						boolean b = false;
						for(String s : suffixes){
							// The test is endsWith, not equals, so a suffix such as "xtxt" also
							// matches "txt".
							if(suffix.endsWith(s)){
								b = true;
								break;
							}
						}
						if(b){
							FileItem fi = new FileItem();
							// File entries store the lowercased name, while folders keep their
							// original case.
							fi.setName(name);
							fi.setFolder(false);
							fi.setSuffix(suffix);
							fi.setPath(temp.getPath());
	
							if (name.endsWith(".txt")) {
								fi.setIcon(R.drawable.txticon);
							} else if (name.endsWith(".epub")) {
								fi.setIcon(R.drawable.epubicon);
							}else if (name.endsWith(".fb2")) {
								fi.setIcon(R.drawable.fb2icon);
							}else if (name.endsWith(".umd")) {
								fi.setIcon(R.drawable.umdicon);
							} else {
								fi.setIcon(R.drawable.fileicon);
							}
							if (list == null) {
								list = new ArrayList<FileItem>();
							}
							list.add(fi);
	
						}
	
					} else {
						FileItem fi = new FileItem();
						fi.setIcon(R.drawable.folder1);
						fi.setName(temp.getName());
						fi.setFolder(true);
						fi.setPath(temp.getPath());
						if (list == null) {
							list = new ArrayList<FileItem>();
						}
						list.add(fi);
					}
				}
			}
		}
		return list;
	}
}
