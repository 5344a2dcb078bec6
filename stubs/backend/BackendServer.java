// 后台替身: a stand-in for the app's backend, which is not available here. It serves the
// routes the app calls on localhost from the data files in stubs/backend/ (read relative to the
// working directory) and records every request in BackendServer.requests.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
	/** 每个请求的 path + "?" + query (原样, 未解码), 按到达顺序 */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static final String DIR = "stubs/backend/";
	private static final String XML = "text/xml; charset=UTF-8";
	private static final String HTML = "text/html; charset=UTF-8";
	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final HashMap<String, String> TITLES = new HashMap<String, String>();
	static {
		TITLES.put("novel", "小说频道");
		TITLES.put("video", "视频频道");
		TITLES.put("music", "音乐频道");
		TITLES.put("shop", "购物频道");
		TITLES.put("weather", "天气预报");
		TITLES.put("joke", "笑话大全");
	}

	private HttpServer server;

	public static BackendServer start(int port) {
		BackendServer backend = new BackendServer();
		try {
			backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		backend.server.createContext("/", backend);
		backend.server.start();
		System.out.println("[backend] listening on http://localhost:" + port + "/");
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		String line = query == null ? path : path + "?" + query;
		requests.add(line);
		System.out.println("[backend] " + ex.getRequestMethod() + " " + line);
		String[] parts = path.split("/");
		String first = parts.length > 1 ? parts[1] : "";
		String last = parts.length > 0 ? parts[parts.length - 1] : "";
		try {
			switch (first) {
			case "visit":
				send(ex, HttpURLConnection.HTTP_OK, XML, read("config.xml"));
				break;
			case "ad":
				send(ex, HttpURLConnection.HTTP_OK, XML, read("ads.xml"));
				break;
			case "category":
				send(ex, HttpURLConnection.HTTP_OK, XML, products(param(query, "categoryid")));
				break;
			case "report":
				send(ex, HttpURLConnection.HTTP_OK, TEXT, "1".getBytes(StandardCharsets.UTF_8));
				break;
			case "update":
				String version = last.endsWith(".do") ? last.substring(0, last.length() - 3) : last;
				send(ex, HttpURLConnection.HTTP_OK, TEXT, update(version).getBytes(StandardCharsets.UTF_8));
				break;
			case "images":
				send(ex, HttpURLConnection.HTTP_OK, "image/png", png(last));
				break;
			case "page":
				if (last.endsWith(".png")) {
					send(ex, HttpURLConnection.HTTP_OK, "image/png", png(last));
				} else {
					send(ex, HttpURLConnection.HTTP_OK, HTML, page(last).getBytes(StandardCharsets.UTF_8));
				}
				break;
			case "search.do":
				send(ex, HttpURLConnection.HTTP_OK, HTML, search(param(query, "q")).getBytes(StandardCharsets.UTF_8));
				break;
			case "apk":
				send(ex, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive",
						("stand-in apk " + last).getBytes(StandardCharsets.UTF_8));
				break;
			default:
				// 保存网页时 app 按主机根目录取相对图片 (http://host/logo.png)
				if (last.endsWith(".png")) {
					send(ex, HttpURLConnection.HTTP_OK, "image/png", png(last));
				} else {
					send(ex, HttpURLConnection.HTTP_NOT_FOUND, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, TEXT, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(String name) throws IOException {
		return Files.readAllBytes(Paths.get(DIR + name));
	}

	/** 查询串里某个参数的值 (已解码), 没有时为 null */
	private static String param(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0 && pair.substring(0, i).equals(name)) {
				return URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** products.xml 中只留该类目的产品 (每个 product 占一行); 没有 categoryid 时全部返回 */
	private static byte[] products(String categoryid) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get(DIR + "products.xml"), StandardCharsets.UTF_8)) {
			if (categoryid == null || !line.contains("<product ")
					|| line.contains("categoryid=\"" + categoryid + "\"")) {
				sb.append(line).append("\n");
			}
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** 请求的版本就是 versions.txt 最后一行(最新)时答 "0", 否则答最新版的 apk 地址 */
	private static String update(String version) throws IOException {
		String[] newest = null;
		for (String line : Files.readAllLines(Paths.get(DIR + "versions.txt"), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				newest = line.split("\\s+");
			}
		}
		if (newest == null || newest[0].equals(version)) {
			return "0";
		}
		return newest[1];
	}

	/** 一张纯色小图, 颜色由名字得出 */
	private static byte[] png(String name) throws IOException {
		int h = name.hashCode();
		Color color = Color.getHSBColor((h & 0xffff) / 65536f, 0.6f, 0.85f);
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String page(String name) {
		if (name.equals("index.html")) {
			return "<html><head><meta charset=\"utf-8\"><title>今日新闻</title></head><body>\n"
					+ "<h1>今日新闻</h1>\n"
					+ "<img src=\"logo.png\">\n"
					+ "<img src=\"banner.png\">\n"
					+ "<img src=\"logo.png\">\n"
					+ "<p>本地新闻、国内新闻、国际新闻，每天更新。</p>\n"
					+ "<a href=\"http://localhost:18080/page/nav.html\">网址导航</a>\n"
					+ "</body></html>\n";
		}
		if (name.equals("nav.html")) {
			StringBuilder sb = new StringBuilder();
			sb.append("<html><head><meta charset=\"utf-8\"><title>网址导航</title></head><body>\n");
			sb.append("<h1>网址导航</h1>\n");
			sb.append("<a href=\"http://localhost:18080/page/index.html\">今日新闻</a><br>\n");
			for (String key : new String[] { "novel", "video", "music", "shop", "weather", "joke" }) {
				sb.append("<a href=\"http://localhost:18080/page/" + key + ".html\">" + TITLES.get(key) + "</a><br>\n");
			}
			sb.append("</body></html>\n");
			return sb.toString();
		}
		String key = name.replace(".html", "");
		String title = TITLES.containsKey(key) ? TITLES.get(key) : "迷你页面";
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n"
				+ "<h1>" + title + "</h1>\n"
				+ "<p>这里是" + title + "。</p>\n"
				+ "<a href=\"http://localhost:18080/page/nav.html\">返回导航</a>\n"
				+ "</body></html>\n";
	}

	private static String search(String words) {
		String w = words == null ? "" : words.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html><head><meta charset=\"utf-8\"><title>搜索：" + w + "</title></head><body>\n"
				+ "<h1>搜索：" + w + "</h1>\n"
				+ "<p>找到 2 条与“" + w + "”有关的结果</p>\n"
				+ "<a href=\"http://localhost:18080/page/index.html\">" + w + " - 今日新闻</a><br>\n"
				+ "<a href=\"http://localhost:18080/page/nav.html\">" + w + " - 网址导航</a>\n"
				+ "</body></html>\n";
	}
}
