/*
 * Parses the app's XML feeds in a single pull-parser pass. parse builds an entry for each icon,
 * textad, search, category, goodproduct, product and ad element, copies the enclosing page's id,
 * size, report and iconurl into it, and returns every list in one map. The public methods differ
 * only in what they keep: fetchConfig drops products and ads, while fetchProducts and fetchAds
 * return just their own list. A null stream or any parse failure gives null.
 */
package telrovo.ml.activity.utils;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import telrovo.ml.activity.domain.Advertising;
import telrovo.ml.activity.domain.Category;
import telrovo.ml.activity.domain.Icon;
import telrovo.ml.activity.domain.Navigation;
import telrovo.ml.activity.domain.Page;
import telrovo.ml.activity.domain.Recommend;
import telrovo.ml.activity.domain.Search;
import telrovo.ml.activity.domain.TextAd;

/**
 * Pull解析配置(tg8.xml)、产品、广告xml
 */
public class PullUtils {

	/**
	 * 解析配置文件,返回 categorys textads goodproducts Navigations searchs icons
	 */
	public static HashMap<String, Object> fetchConfig(InputStream inputStream) {
		HashMap<String, Object> map = parse(inputStream);
		if (map != null) {
			map.remove("products");
			map.remove("ads");
		}
		return map;
	}

	/**
	 * 解析类目下的产品
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Recommend> fetchProducts(InputStream inputStream) {
		HashMap<String, Object> map = parse(inputStream);
		if (map == null) {
			return null;
		}
		// Null only when parsing failed; a document without product tags gives an empty list.
		return (ArrayList<Recommend>) map.get("products");
	}

	/**
	 * 解析广告
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Advertising> fetchAds(InputStream inputStream) {
		HashMap<String, Object> map = parse(inputStream);
		if (map == null) {
			return null;
		}
		return (ArrayList<Advertising>) map.get("ads");
	}

	/**
	 * 遍历xml,每个条目取所在page的id,size,report,iconurl;流为空或解析出错返回null
	 */
	private static HashMap<String, Object> parse(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		ArrayList<Category> categorys = new ArrayList<Category>();
		ArrayList<TextAd> textads = new ArrayList<TextAd>();
		ArrayList<Recommend> goodproducts = new ArrayList<Recommend>();
		ArrayList<Search> searchs = new ArrayList<Search>();
		ArrayList<Icon> icons = new ArrayList<Icon>();
		ArrayList<Recommend> products = new ArrayList<Recommend>();
		ArrayList<Advertising> ads = new ArrayList<Advertising>();
		Navigation navigation = null;
		// Entries before any page tag use this empty Page, and so does every entry after a page
		// closes.
		Page page = new Page();
		// This is set on the first start tag, so a stream with no element at all is reported as a
		// failure.
		boolean hasRoot = false;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					hasRoot = true;
					String name = parser.getName();
					if ("page".equals(name)) {
						// A nested or later page replaces the current one with no stack. Closing
						// an inner page therefore also resets the entries that follow within the
						// outer page.
						page = new Page(attr(parser, "id"), attr(parser, "size"),
								attr(parser, "report"), attr(parser, "iconurl"));
					} else if ("navigation".equals(name)) {
						// Only one navigation is kept; a later navigation tag replaces an earlier
						// one.
						navigation = new Navigation(attr(parser, "url"));
					} else if ("icon".equals(name)) {
						String id = attr(parser, "id");
						// For example, iconurl "u" and image "m.png" give "u/m.png".
						Icon icon = new Icon(attr(parser, "name"), page.iconurl
								+ "/" + attr(parser, "image"), attr(parser, "url"));
						icon.filetype = attr(parser, "filetype");
						// For example, page report "R", id 3 and size 5 with icon id 7 and type 1
						// give "R?product=3&id=7&type=1&size=5".
						icon.report = page.report + "?product=" + page.id + "&id="
								+ id + "&type=" + attr(parser, "type") + "&size="
								+ page.size;
						icons.add(icon);
					} else if ("textad".equals(name)) {
						textads.add(new TextAd(attr(parser, "id"), attr(parser,
								"name"), attr(parser, "filename"), attr(parser,
								"url"), attr(parser, "filetype"), attr(parser,
								"type"), page.id, page.size, page.report));
					} else if ("search".equals(name)) {
						searchs.add(new Search(attr(parser, "id"), attr(parser,
								"name"), attr(parser, "image"),
								attr(parser, "url"), attr(parser, "retype"),
								page.id, page.size, page.report, page.iconurl));
					} else if ("category".equals(name)) {
						categorys.add(new Category(attr(parser, "id"), attr(
								parser, "name"), attr(parser, "desc"), attr(
								parser, "url"), page.id, page.size, page.iconurl));
					} else if ("goodproduct".equals(name)) {
						goodproducts.add(new Recommend(attr(parser, "id"), attr(
								parser, "name"), attr(parser, "image"), attr(
								parser, "url"), attr(parser, "type"), page.id,
								page.size, page.report, page.iconurl));
					} else if ("product".equals(name)) {
						products.add(new Recommend(attr(parser, "id"), attr(
								parser, "name"), attr(parser, "image"), attr(
								parser, "url"), attr(parser, "desc"), attr(
								parser, "type"), page.id, page.size,
								page.report, page.iconurl));
					} else if ("ad".equals(name)) {
						ads.add(new Advertising(attr(parser, "id"), attr(parser,
								"name"), attr(parser, "image"),
								attr(parser, "url"), attr(parser, "desc"), attr(
										parser, "is"), attr(parser, "type"),
								page.id, page.size, page.report, page.iconurl));
					}
					break;
				case XmlPullParser.END_TAG:
					// page结束,后面的条目不再属于它
					if ("page".equals(parser.getName())) {
						page = new Page();
					}
					break;
				default:
					break;
				}
				// Unknown tags and text events reach this point untouched and are skipped.
				event = parser.next();
			}
			// 空文件或文件不完整(标签未闭合)也算解析失败
			if (!hasRoot || parser.getDepth() > 0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The stream is closed on success and failure alike; a failing close is ignored.
				inputStream.close();
			} catch (Exception e) {
			}
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("categorys", categorys);
		map.put("textads", textads);
		map.put("goodproducts", goodproducts);
		// Holds a single Navigation, or null when the document had none, not a list.
		map.put("Navigations", navigation);
		map.put("searchs", searchs);
		map.put("icons", icons);
		map.put("products", products);
		map.put("ads", ads);
		return map;
	}

	private static String attr(XmlPullParser parser, String name) {
		// A null namespace matches the attribute by its plain name; a missing attribute yields
		// null.
		return parser.getAttributeValue(null, name);
	}
}
