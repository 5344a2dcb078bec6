/*
 * Regex checks on user text: whether it can be a web address, and whether it contains characters
 * barred from file names.
 */
package telrovo.ml.activity.utils;

import java.util.regex.Pattern;

/**
 * 字符串检查
 */
public class StringUtils {

	// 网址: 可选http(s)://, 主机 name.name… 或 localhost, 可选端口和路径
	private static final Pattern URL = Pattern.compile("^(https?://)?"
			+ "(localhost|([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)"
			+ "(:[0-9]{1,5})?"
			+ "([/?#][A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]*)?$",
			Pattern.CASE_INSENSITIVE);

	// 文件名中不允许的字符
	private static final Pattern SPECIAL = Pattern.compile("[@#$/\\\\?*:<>|]");

	/**
	 * 不可能是网址时返回true(含空白、中文等字符,或没有主机名)
	 */
	public static boolean isNotUrl(String str) {
		if (str == null) {
			return true;
		}
		return !URL.matcher(str).matches();
	}

	/**
	 * 含有 @#$/\?*:<>| 之一时返回true
	 */
	public static boolean checkSpecialStr(String str) {
		if (str == null) {
			return false;
		}
		// find matches anywhere in the text, so "a/b" returns true.
		return SPECIAL.matcher(str).find();
	}
}
