package com.example.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/** The size of Glide's image cache on disk, and clearing Glide's caches. */
public class GlideCacheUtil {
	private static GlideCacheUtil instance = new GlideCacheUtil();

	public static GlideCacheUtil getInstance() {
		return instance;
	}

	/**
	 * Empties the memory cache and the disk cache. Glide clears the disk only off the main
	 * thread, so that is done on a thread that is waited for: the size read next is then 0.
	 */
	public void clearImageAllCache(final Context context) {
		// Glide requires clearMemory on the main thread, so this method runs there, and the join
		// below blocks it until the disk cache is cleared.
		Glide.get(context).clearMemory();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// The interrupt flag is restored; the disk may then still be clearing, so the size
			// read next need not be 0.
			Thread.currentThread().interrupt();
		}
	}

	/** The disk cache's size as text, such as "0B", "356.0KB" or "1.2MB". */
	public String getCacheSize(Context context) {
		long size = folderSize(Glide.getPhotoCacheDir(context));
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Locale.US keeps the dot as the decimal mark: 1258291 bytes give "1.2MB".
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	private long folderSize(File file) {
		// A missing folder, or one whose files cannot be listed, counts as 0 bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}
}
