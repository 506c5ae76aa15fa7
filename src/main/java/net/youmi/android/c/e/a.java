/*
 * Keeps a cache directory with optional size and age limits. The constructor validates the
 * directory and creates it if missing. When either limit is positive, it then starts cleanup b on
 * a new thread, and b reads fields a and c directly. a(String) and b(String) map a cache name to a
 * path or File inside the directory.
 */
package net.youmi.android.c.e;

import java.io.File;
import java.io.IOException;

/**
 * 文件存储
 * 
 */
public class a {

	// 缓存最大占用， 默认无限
	long a = -1;

	// 缓存数据最大间隔时间， 默认无限
	private long b = -1;

	// 缓存的目录
	File c;

	/**
	 * 初始化，并且检查缓存目录
	 * 
	 * @param directory
	 *            目录
	 * @param maxSize
	 *            最大大小
	 * @param maxAge
	 *            最大更新时间
	 * @throws IOException
	 */
	public a(File directory, long maxSize, long maxAge)
			throws IOException {
		if (directory == null) {
			throw new IOException("directory must not be null");
		}

		// 检查是否是目录
		if (directory.exists() && !directory.isDirectory()) {
			throw new IOException("please set a file cache directory");
		}

		this.c = directory;
		this.a = maxSize;
		this.b = maxAge;

		b();

		c();

	}

	/**
	 * 检查文件是否超时
	 */
	boolean a(File f) {
		if (f == null) {
			return false;
		}

		// A zero or negative age limit means no expiry. Example: with a limit of 60000 and a file
		// modified 90000 ms ago, the result is true.
		if (b == -1 || b <= 0) {
			return false;
		}

		long nowTime = System.currentTimeMillis();

		long dis = nowTime - f.lastModified();

		return dis > b;
	}

	/**
	 * 检查是否需要重新建立该缓存目录
	 */
	private void b() {
		try {
			if (c != null) {
				if (!c.exists()) {
					c.mkdirs();
				}
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * 启动缓存管理
	 */
	private void c() {
		try {
			if (a == -1 && b == -1) {
				return;
			}

			// A limit of zero or below counts as off, so cleanup starts only if at least one limit
			// is positive.
			if (a <= 0 && b <= 0) {
				return;
			}

			new Thread(new b(this)).start();

		} catch (Throwable e) {

		}

	}

	/**
	 * 根据输入的文件名称，获取文件在缓存目录中的路径
	 * 
	 * @param cacheName
	 */
	public String a(String cacheName) {
		return c.getAbsolutePath() + "/" + cacheName;
	}

	/**
	 * 获取缓存目录中的所有文件
	 */
	public File[] a() {
		return c.listFiles();
	}

	/**
	 * 根据文件名称获取文件对象
	 * 
	 * @param cacheName
	 */
	public File b(String cacheName) {
		File cacheFile = null;
		try {
			String filePath = a(cacheName);
			cacheFile = new File(filePath);

		} catch (Throwable e) {

		}

		return cacheFile;
	}

}
