/*
 * Static helpers that store objects and streams in the app's private files directory and on
 * external storage, load images over the network, rewrite HTML so links are absolute and images
 * point to local copies, and read staff and channel values from XML. saveResources drives the HTML
 * path: replaceLinkToHttp, then replaceImgSrcToLoc, which calls makeImg once per image, then
 * replaceCustHTML. Exceptions are caught and printed; methods that return something report failure
 * as false or null.
 */
package telrovo.ml.activity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

import telrovo.ml.activity.net.NetUtils;

public class FileUtils {

	// 保存object对象到本地
	public static boolean saveSerial2Local(Context context, Object obj,
			String filename) {
		try {
			FileOutputStream fos = context.openFileOutput(filename,
					context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.close();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 读取本地保存的object对象
	public static Object readSerial2Local(Context context, String filename) {
		// A missing file is created empty, so the read below fails on the empty stream and null is
		// returned; null therefore means nothing saved.
		File requestFile = new File(context.getFilesDir() + "/" + filename);
		if (!requestFile.exists()) {
			try {
				requestFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Object object = null;
		try {

			FileInputStream fis = context.openFileInput(filename); // 打开程序私有目录中的文件
			ObjectInputStream ois = new ObjectInputStream(fis);
			object = ois.readObject();
			fis.close();
			ois.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return object;
	}

	/**
	 * 将输入流写入程序私有目录,先写入临时文件再替换
	 * 
	 * @return 文件路径,失败时为null
	 */
	public static String writeData2phone(String s, InputStream inputStream,
			Context context) {
		String localUrl = null;
		// With a null stream or name nothing is written and null is returned.
		if (inputStream != null && s != null) {
			try {
				// The data goes to s + "_tmp" first, so a read error during copying leaves the
				// earlier file named s in place.
				FileOutputStream fos = context.openFileOutput(s + "_tmp",
						context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				localUrl = context.getFilesDir().getAbsolutePath() + "/" + s;
				File xmlfile = new File(localUrl);
				File newfile = new File(localUrl + "_tmp");
				// The old file is deleted, then the temp file takes its name; the result is the
				// absolute path, e.g. <filesDir>/config.xml for s = "config.xml".
				if (newfile.exists()) {
					if (xmlfile.exists()) {
						xmlfile.delete();
					}
					newfile.renameTo(new File(localUrl));
				}
				fos.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				localUrl = null;
			}
		}
		return localUrl;
	}


	/**
	 * Decodes the response body opened through NetUtils into a Bitmap, giving null on any failure;
	 * the NetUtils instance is closed in finally once constructed.
	 */
	public static Bitmap loadImageFromUrl(String url, Context context) {
		Bitmap bitmap = null;
		NetUtils utils=null;
		try {
			utils = new NetUtils(context);
			utils.openConnection(url);
			InputStream is = utils.getInStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (utils != null) {
				utils.close();
			}
		}
		return bitmap;
	}

	/**
	 * 存储图片
	 */
	public static boolean saveBitmap(Bitmap bitmap, String imageurl) {
		String fileName = SystemUtils.getFileName(imageurl);
		if (SystemUtils.sdcard() != null) {
			File file = new File(SystemUtils.getSdcard() + "/.tg/" + fileName
					+ "_tmp");
			File file1 = null;
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the value 70 has no effect; the image is renamed from _tmp
				// to its final name only after the stream is closed, and the result is renameTo's
				// outcome.
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
				fos.flush();
				fos.close();
				file1 = new File(SystemUtils.getSdcard() + "/.tg/" + fileName);
				return file.renameTo(file1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 如果a标签中href不是以http://开头,在前面加上head把链接补齐
	 */
	public static String replaceLinkToHttp(String ss, String head) {
		String regx = "<a.*href=(.*?)[^>]*?>";
		Pattern pat = Pattern.compile(regx);
		Matcher mat = pat.matcher(ss);
		while (mat.find()) {
			String tmp = mat.group();
			// 匹配href
			String regx1 = "href=\"?(.*?)(\"|>|\\s+)";
			Pattern pat1 = Pattern.compile(regx1);
			Matcher mat1 = pat1.matcher(tmp);
			while (mat1.find()) {
				if (!mat1.group(1).replace("'", "").startsWith("http://")) {
					String a = mat1.group(1).replace("'", "");
					ss = ss.replace(mat1.group(1), head + a);
				}
			}
		}
		return ss;
	}

	public static String replaceImgSrcToLoc(String www, String ss,
			String filePath, File file) {
		List<String> list = new ArrayList<String>();
		String imgUrl = "";

		// Only the last segment of filePath is kept, e.g. "/d/pages" gives "pages".
		String treatFilePath = (filePath.substring(filePath.lastIndexOf("/") + 1));
		String regx = "<img.*src=(.*?)[^>]*?>";
		Pattern pat = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
		Matcher mat = pat.matcher(ss);
		while (mat.find()) {
			imgUrl += "," + mat.group();
			String regx1 = "src=\"?(.*?)(\"|>|\\s+)";
			Pattern pat1 = Pattern.compile(regx1);
			Matcher mat1 = pat1.matcher(mat.group());
			while (mat1.find()) {
				// Only relative sources are collected, once each, so an image used twice is
				// downloaded once.
				if (!mat1.group(1).replace("'", "").startsWith("http://")
						&& !list.contains(mat1.group(1).replace("'", ""))) {
					list.add(mat1.group(1).replace("'", ""));
				}
			}
		}
		for (String str : list) {
			String str1 = treatFilePath + "/"
					+ str.substring(str.lastIndexOf("/") + 1);
			ss = ss.replace(str, str1);
			String url = "http://" + www + "/" + str;
			makeImg(url, filePath);
		}
		return ss;
	}

	public static void saveResources(String www, String ss, String filePath,
			File file) {
		String content = replaceLinkToHttp(ss, "http://" + www + "/");
		String treatFilePath = replaceImgSrcToLoc(www, content, filePath, file);
		System.out.println(treatFilePath);
		replaceCustHTML(file, treatFilePath);
	}

	public static void replaceCustHTML(File custfile, String resours) {
		try {
			// append=false truncates the file; text is encoded with the default charset.
			FileOutputStream fos = new FileOutputStream(custfile, false);
			fos.write(resours.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		System.out.println(resours);

	}

	public static void makeImg(String url, String folderName) {
		try {
			URL dovurl = new URL(url);
			BufferedInputStream bis = new BufferedInputStream(
					dovurl.openStream());
			// The last URL segment keeps its leading slash; java.io.File collapses the doubled
			// separator.
			int start = url.lastIndexOf("/");
			String startName = url.substring(start, url.length());
			String filePath = folderName + "/" + startName;
			File file = new File(filePath);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] by = new byte[2048];
			int read = bis.read(by);
			while (read != -1) {
				bos.write(by, 0, read);
				read = bis.read(by);
			}
			bis.close();
			bos.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 读取渠道信息
	 * 
	 */
	public static HashMap<String, String> getQudao(InputStream inputStream) {
		String staff = null;
		String channel = null;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Input is read as UTF-8; for repeated staff or channel elements the last wins, absent
			// ones leave their key out, and a parse error returns what was collected.
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("staff".equals(parser.getName())) {
						staff = parser.nextText();
						hashMap.put("staff", staff);
					}
					if ("channel".equals(parser.getName())) {
						channel = parser.nextText();
						hashMap.put("channel", channel);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("staff".equals(parser.getName())) {
						hashMap.put("staff", staff);
					}
					if ("channel".equals(parser.getName())) {
						hashMap.put("channel", channel);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}
}
