/*
 * Lists the root paths of storage volumes as plain strings. From API 21 it asks the context for
 * each volume's app files directory and cuts that directory back to its root. Below API 21 it
 * reports only the primary external storage directory. The result is an empty array when no volume
 * qualifies.
 */
package com.elvator.keypress;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * 设备上各存储卷的根目录。
 */
public class StoragePaths {

	/**
	 * Each root is the part of an app files directory before "/Android/data/". mountedOnly keeps
	 * only volumes that are mounted (read-only included). Before API 21 only the primary storage is
	 * known.
	 */
	public static String[] getStorageRoots(Context context, boolean mountedOnly) {
		ArrayList<String> roots = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			File dir = Environment.getExternalStorageDirectory();
			String state = Environment.getExternalStorageState();
			if (!mountedOnly || Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
				roots.add(dir.getAbsolutePath());
		} else {
			for (File dir : context.getExternalFilesDirs(null)) {
				// A volume that is not available gives a null entry.
				if (dir == null)
					continue;
				String path = dir.getAbsolutePath();
				// For example, "/storage/emulated/0/Android/data/pkg/files" is cut to
				// "/storage/emulated/0".
				int end = path.indexOf("/Android/data/");
				// A directory not under Android/data cannot be cut back to a root, so it is
				// skipped.
				if (end < 0)
					continue;
				String state = Environment.getExternalStorageState(dir);
				if (!mountedOnly || Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
					roots.add(path.substring(0, end));
			}
		}
		return roots.toArray(new String[roots.size()]);
	}
}
