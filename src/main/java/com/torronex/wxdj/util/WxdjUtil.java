/*
 * Static helpers for the app's cache directory, deleting a file tree, and sizing a ListView to the
 * full height of its rows.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * 通用工具
 */
public class WxdjUtil {

	/**
	 * 应用的外部缓存目录，以分隔符结尾；没有外部存储时用内部缓存目录
	 */
	public static String getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null)
			dir = context.getCacheDir();
		// mkdirs makes sure the directory exists before callers write into it; the trailing
		// separator lets callers append a file name directly.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 递归删除文件或目录
	 */
	public static void RecursionDeleteFile(File file) {
		// listFiles is null for a plain file, so only directories recurse; children are removed
		// before their parent so the directory is empty when it is deleted.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				RecursionDeleteFile(child);
		file.delete();
	}

	/**
	 * 按子项高度设置ListView的高度（用于ScrollView中的ListView）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows, e.g. 3 rows of 100 with divider 2 give 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
