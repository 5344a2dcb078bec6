/*
 * Keeps the weibo token and secret in the private "AccessToken" preferences file: saveAccessToken
 * writes both with commit, readAccessToken rebuilds an AccessToken, and deleteToken clears the
 * file.
 */
package telrovo.ml.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import weibo4android.http.AccessToken;

/**
 * 保存/读取微博AccessToken
 */
public class AccessTokenUtils {
	private static final String PREFS = "AccessToken";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SECRET = "tokenSecret";

	public static void saveAccessToken(Context context, AccessToken at) {
		SharedPreferences sp = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		sp.edit().putString(KEY_TOKEN, at.getToken())
				.putString(KEY_SECRET, at.getTokenSecret()).commit();
	}

	/**
	 * 没有保存时返回null
	 */
	public static AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		// Only the token decides whether one is stored; the secret in the returned object may
		// still be null.
		if (token == null) {
			return null;
		}
		return new AccessToken(token, sp.getString(KEY_SECRET, null));
	}

	public static void deleteToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		// clear removes every key in this preferences file, both token and secret.
		sp.edit().clear().commit();
	}
}
