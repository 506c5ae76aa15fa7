/*
 * Orders files by last-modified time, oldest first, so a sort puts the least recently changed
 * files at the front.
 */
package net.youmi.android.c.e;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序，最旧的在前（先被清除）
 */
class c implements Comparator<File> {

	final a a;

	c(a cache) {
		this.a = cache;
	}

	@Override
	public int compare(File f1, File f2) {
		long t1 = f1.lastModified();
		long t2 = f2.lastModified();
		// Compares explicitly instead of returning t1 - t2, since a long difference cast to int
		// can change sign.
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}
}
