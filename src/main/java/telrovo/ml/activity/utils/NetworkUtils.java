/*
 * Reports whether the device has an active network that is available, and false when there is
 * none.
 */
package telrovo.ml.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**检查网络状态*/
public class NetworkUtils {


	public static boolean isNetWorking(Context activity) {

		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivity.getActiveNetworkInfo();
		// 获取网络的连接情况
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null) {
			return info.isAvailable();
		} else {
			return false;
		}
	}
}
