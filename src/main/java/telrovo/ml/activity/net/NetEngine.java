/*
 * Static network helpers built on NetUtils: each opens a connection, reads the body and closes it.
 * The body is decoded as text, written to app storage through FileUtils, or parsed by PullUtils
 * into domain lists. Failures are printed rather than thrown and mostly surface as null results.
 */
package telrovo.ml.activity.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import telrovo.ml.activity.domain.Advertising;
import telrovo.ml.activity.domain.Recommend;
import telrovo.ml.activity.utils.FileUtils;
import telrovo.ml.activity.utils.PullUtils;

public class NetEngine {

	/**
	 * 遍历读取update xml
	 */
	public static String updateVersion(Context context, String vpath,
			String packname) {
		// Stays null when the package lookup, connection or read fails.
		String data = null;
		NetUtils netUtils = new NetUtils(context);
		try {
			// The request path is vpath plus the installed versionName plus ".do", e.g. vpath p/
			// and version 1.2 give p/1.2.do.
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					packname, PackageManager.GET_CONFIGURATIONS);
			String version = pinfo.versionName;
			String v = vpath + version + ".do";
			netUtils.openConnection(v);
			// Without a 200 response this stream can be null; the read then throws, the catch
			// prints it and null is returned.
			InputStream inStream = netUtils.getInStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				// The bytes are decoded once at the end with the default charset, so a multibyte
				// character split across reads stays whole.
				bytes.write(buffer, 0, len);
			}
			data = bytes.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the stream and connection are released even after an
			// exception.
			netUtils.close();
		}
		return data;
	}

	/**
	 * 下载xml文件
	 */
	public static String downloadXml(Context context, String filename,
			String url) {
		// Returns "0" when no body stream is available, otherwise whatever
		// FileUtils.writeData2phone returns.
		NetUtils netUtil = new NetUtils(context);
		netUtil.openConnection(url);
		InputStream in = netUtil.getInStream();
		String data = null;
		if (in == null) {
			netUtil.close();
			data = "0";
		} else {
			data = FileUtils.writeData2phone(filename, in, context);
			netUtil.close();
		}
		return data;
	}
	
	/**
	 * 用户访问统计
	 */
	public static String reportUrl(Context context, String name, String url) {
		// Sends the hit by requesting the URL and returns the response body as text, or null when
		// there is no stream.
		NetUtils netUtils = new NetUtils(context);
		netUtils.openConnection(url);
		String str = getInputStream2String(netUtils.getInStream());
		netUtils.close();
		return str;
	}

	/**
	 * inputStream to String
	 */
	public static String getInputStream2String(InputStream in) {
		// Joins lines with newline and drops the last one, so a body a CRLF b CRLF becomes a
		// newline b; an empty body gives "" and an IOException keeps the text read so far. The
		// stream is left open for NetUtils.close.
		if (in == null) {
			return null;
		}
		BufferedReader bf = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = bf.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sb.length() == 0) {
			return "";
		}
		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * 获取类目下某广告位下的产品
	 */
	public static ArrayList<Recommend> findCategoryPro(Context context,
			String url) {
		// Parses straight from the network stream; close runs only after fetchProducts returns, so
		// parsing must finish first.
		ArrayList<Recommend> netProduct;
		NetUtils netUtils = new NetUtils(context);
		netUtils.openConnection(url);
		netProduct = PullUtils.fetchProducts(netUtils.getInStream());
		netUtils.close();
		return netProduct;
	}

	/**
	 * 广告数据
	 */
	public static ArrayList<Advertising> findAd(Context context, String adurl) {
		ArrayList<Advertising> netAdList = null;
		// The ad list is read from ad.xml in the app files directory, fetched only when that file
		// is missing, so later calls reuse the stored copy without refreshing it.
		File file = new File(context.getFilesDir() + "/ad.xml");
		if (!file.exists()) {
			downloadXml(context, "ad.xml", adurl);
		}
		try {
			// If no file exists after the download attempt, the caught FileNotFoundException
			// leaves the result null.
			netAdList = PullUtils.fetchAds(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return netAdList;

	}
	
}
