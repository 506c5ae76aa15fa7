/*
 * Runs once on a background thread to trim the directory of cache a. It deletes expired files and
 * sums the sizes of the rest. It then sorts them with comparator c and deletes from the start of
 * that order until the total fits the size limit.
 */
package net.youmi.android.c.e;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 缓存清理
 * 
 */
class b implements Runnable {
	
	final a a;
	
	b(a cache) {
		this.a = cache;
	}

	@Override
	public void run() {
		try {
			File cacheDir = this.a.c;
			if (cacheDir.exists() || cacheDir.mkdirs()) {
				File[] fileArr = this.a.a();
				if (fileArr != null) {
					List<File> newFileList = new ArrayList<File>();

					long cacheSize = 0;
					int i, length = fileArr.length;
					for (i = 0; i < length; i++) {
						File f = fileArr[i];
						if (this.a.a(f)) {
							try {
								// 移除过期文件
								f.delete();

							} catch (Throwable e) {

							}
							continue;

						}

						// 如果设置的是无限制，就不需要扫描所有文件了
						if (!f.exists() || this.a.a == -1 || this.a.a <= 0) {
							continue;
						}

						/**
						 * 统计缓存大小
						 */
						cacheSize += f.length();
						newFileList.add(f);
					}

					Collections.sort(newFileList, new c(this.a));

					// Caps the loop at 10001 deletions.
					int iteratorBal = 10000;

					Iterator<File> iterator = newFileList.iterator();

					// 清除文件
					while (cacheSize > this.a.a && iterator.hasNext()) {
						try {
							File f = iterator.next();
							cacheSize -= f.length();
							iterator.remove();

							try {
								f.delete();

							} catch (Throwable e) {

							}

						} catch (Throwable e) {

						}

						iteratorBal--;

						if (iteratorBal < 0) {
							break;
						}

					}

				}

			}

		} catch (Throwable e) {

		}

	}

}
