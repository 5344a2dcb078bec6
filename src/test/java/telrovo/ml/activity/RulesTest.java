/*
 * Tests the pure rules the screens depend on. StringUtils.isNotUrl decides whether address-box
 * text is an address or search words, and checkSpecialStr rejects characters in save-page file
 * names. PullUtils.fetchConfig turns the stub config file into the keyed map MiniBrowser reads,
 * and gives null for an empty or null stream.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import telrovo.ml.activity.domain.Icon;
import telrovo.ml.activity.domain.Navigation;
import telrovo.ml.activity.utils.PullUtils;
import telrovo.ml.activity.utils.StringUtils;

/** The rules the screens rest on: addresses vs search words, save page's file names, the config parse. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void addressesAndFileNames() {
		// A host without a scheme, a query with escapes, an uppercase scheme with a port, and a
		// bare IPv4 address all count as addresses.
		for (String url : new String[] { "localhost:18080/page/index.html", "http://www.example.com/a?b=1&c=%20",
				"m.example.cn", "HTTPS://a-b.example.net:8080", "192.168.1.1" }) {
			assertFalse(url, StringUtils.isNotUrl(url));
		}
		// Text with a space, text without a dot, a leading dot, an ftp scheme, empty text and null
		// all count as search words.
		for (String words : new String[] { "今天 新闻", "a b.com", "abc", ".com", "ftp://a.com", "", null }) {
			assertTrue(words, StringUtils.isNotUrl(words));
		}
		// The split yields each of the eleven forbidden characters, and each is rejected after a
		// leading Chinese character.
		for (String bad : "@ # $ / \\ ? * : < > |".split(" ")) {
			assertTrue(bad, StringUtils.checkSpecialStr("页" + bad));
		}
		// Spaces, hyphens and dots are allowed in a name.
		assertFalse(StringUtils.checkSpecialStr("新闻 page-1.v2"));
	}

	@Test
	public void theConfigParsesIntoTheKeysMiniBrowserReads() throws Exception {
		HashMap<String, Object> map = PullUtils.fetchConfig(new FileInputStream("stubs/backend/config.xml"));
		// A TreeSet sorts the keys, so the check does not depend on the map's order; uppercase
		// Navigations sorts first.
		assertEquals("[Navigations, categorys, goodproducts, icons, searchs, textads]",
				new java.util.TreeSet<String>(map.keySet()).toString());
		assertEquals("http://localhost:18080/page/nav.html", ((Navigation) map.get("Navigations")).url);
		int[] sizes = { 4, 3, 4, 3 };
		String[] keys = { "categorys", "textads", "goodproducts", "searchs" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], sizes[i], ((ArrayList<?>) map.get(keys[i])).size());
		}
		Icon icon = (Icon) ((ArrayList<?>) map.get("icons")).get(0);
		assertEquals("http://localhost:18080/images/news.png", icon.image);
		assertEquals("http://localhost:18080/report/click.do?product=1&id=11&type=1&size=8", icon.report);
		// An empty stream and a null stream both give null rather than an empty map.
		assertNull(PullUtils.fetchConfig(new ByteArrayInputStream(new byte[0])));
		assertNull(PullUtils.fetchConfig(null));
	}
}
