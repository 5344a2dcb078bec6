/*
 * Small helpers: the external storage location, the file name at the end of a url, a file
 * existence test, and a launcher shortcut to SplashScreen.
 */
package telrovo.ml.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import telrovo.ml.activity.R;
import telrovo.ml.activity.SplashScreen;

/**
 * 系统相关工具类
 */
public class SystemUtils {

	/**
	 * sdcard目录,未挂载时返回null
	 */
	public static File sdcard() {
		// Only the mounted state counts; read-only or removed storage returns null, and getSdcard
		// then returns null too.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * sdcard路径,未挂载时返回null
	 */
	public static String getSdcard() {
		File sd = sdcard();
		if (sd == null) {
			return null;
		}
		return sd.getAbsolutePath();
	}

	/**
	 * 取地址最后一个/后面的文件名
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		// "a/b/c.png" gives "c.png". A string with no slash comes back whole, because lastIndexOf
		// returns -1 and substring starts at 0.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean isExist(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * 创建桌面快捷方式
	 */
	public static void addSelfShortcut(Activity activity) {
		// Sent as a broadcast to the launcher, which builds the shortcut from the name, the icon
		// resource and the launch intent for SplashScreen.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				activity.getString(R.string.app_name));
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, SplashScreen.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(activity, R.drawable.icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		activity.sendBroadcast(shortcut);
	}
}
