/*
 * Keeps two web view settings, font size and image mode. Each is a single int in its own private
 * SharedPreferences file. Reads return null when nothing is stored, so callers can tell an unset
 * value from a stored one.
 */
package telrovo.ml.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网页设置(字体大小、图片模式)
 */
public class WebSetUtils {
	// 保存为 shared_prefs/FontSize.xml
	private static final String FONTSIZE = "FontSize";
	private static final String KEY_FONTSIZE = "fontsize";
	private static final String IMAGETYPE = "ImageType";
	private static final String KEY_IMAGETYPE = "imagetype";

	public static void saveFontSize(Context context, int size) {
		SharedPreferences sp = context.getSharedPreferences(FONTSIZE,
				Context.MODE_PRIVATE);
		// commit() writes before it returns, so a readFontSize called straight after sees the new
		// value.
		sp.edit().putInt(KEY_FONTSIZE, size).commit();
	}

	/**
	 * 没有保存过时返回null
	 */
	public static Integer readFontSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FONTSIZE,
				Context.MODE_PRIVATE);
		if (!sp.contains(KEY_FONTSIZE)) {
			return null;
		}
		// The fallback 16 is never returned, because contains was checked just above.
		return sp.getInt(KEY_FONTSIZE, 16);
	}

	public static void deleteFontSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FONTSIZE,
				Context.MODE_PRIVATE);
		sp.edit().remove(KEY_FONTSIZE).commit();
	}

	/**
	 * 读取保存的图片模式,没有时返回null
	 */
	public static Integer readImageType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(IMAGETYPE,
				Context.MODE_PRIVATE);
		if (!sp.contains(KEY_IMAGETYPE)) {
			return null;
		}
		// As with font size, the fallback 0 is never reached, because a missing key has already
		// returned null.
		return sp.getInt(KEY_IMAGETYPE, 0);
	}
}
