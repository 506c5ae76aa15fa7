package weidu.mini.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes the txt files the converters make, in UTF-8 (the reader detects it).
 */
public class TxtUtil {

	/** Creates the folders and an empty file, truncating an old one. */
	public void createTxt(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			new FileOutputStream(file).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public RandomAccessFile getWriteFile(String path) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file;
	}

	public void appendWriteFile(RandomAccessFile file, String txt) throws IOException {
		file.seek(file.length());
		file.write(txt.getBytes("UTF-8"));
	}

	public void closeWriteFile(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
