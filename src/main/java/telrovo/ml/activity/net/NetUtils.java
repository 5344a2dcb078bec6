/*
 * Wraps one HttpURLConnection per instance: openConnection creates it, going through an HTTP proxy
 * when the active network is a mobile cmwap APN. getInStream or getInputStream takes the body
 * stream only on a 200 response, and close releases stream and connection. Calls go in that order,
 * and since connection and stream live in fields, one instance serves one request at a time.
 */
package telrovo.ml.activity.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.HashMap;

/**
 * 
 * @Description 网络相关工具类
 */
public class NetUtils {
	private final String TAG = "NetWorkUtils";
	/**
	 * Kept in fields so close can release whatever the last request opened.
	 */
	private HttpURLConnection con = null;
	private int nettype = 0;
	private InputStream inputStream = null;
	private Context context;

	public NetUtils(Context context) {
		this.context = context;
	}

	/**
	 * 根据url得到输入流
	 * 
	 */
	public HashMap<String, Object> getInputStream() {
		// Keys are length, an Integer that stays 0 without a 200 response, and stream.
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		int length = 0;
		try {
			// getResponseCode sends the request if it has not been sent yet.
			if (con != null && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				length = con.getContentLength();
				inputStream = con.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMap.put("length", length);
		mMap.put("stream", inputStream);
		return mMap;
	}

	/**
	 * Returns the field, so without a 200 response it gives null or a stream from an earlier call
	 * on this instance.
	 */
	public InputStream getInStream() {
		try {
			if (con != null && con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = con.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * 用于获取网络类型
	 * 
	 * @return 1：cmwap 0：其他
	 */
	public static int getNettype(Context context) {
		// Returns 1 only when the active network is mobile and the mobile network's extra info
		// equals cmwap; Wi-Fi, no active network or any other APN give 0.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		int nettype;
		// wifi net
		if (mobNetInfo == null || activeNetInfo == null
				|| activeNetInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
			nettype = 0;
		}
		// wap net
		else if ("cmwap".equals(mobNetInfo.getExtraInfo())) {
			nettype = 1;
		} else { // net net
			nettype = 0;
		}
		return nettype;
	}

	/**
	 * 获取 HttpURLConnection
	 */
	public HttpURLConnection openConnection(String path) {
		// A null or blank path returns null and leaves the fields unchanged.
		if (path == null || "".equals(path.trim())) {
			return null;
		}
		try {
			URL url = new URL(path);
			nettype = getNettype(context);
			if (nettype == 0) {
				con = (HttpURLConnection) url.openConnection();
			} else if (nettype == 1) {
				// 创建一个 InetSocketAddress 对象
				SocketAddress sa = new InetSocketAddress("10.0.0.172", 80);
				// 创建 Proxy 对象
				Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
				// 打开连接
				con = (HttpURLConnection) url.openConnection(proxy);
			}
			// Asks the server not to keep the connection alive after this request.
			this.con.setRequestProperty("Connection", "close");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * 关闭
	 */
	public void close() {
		// The stream is closed before the connection is disconnected.
		try {
			if (inputStream != null)
				inputStream.close();
			if (con != null)
				con.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
