/*
 * Drives MiniBrowser's web screen directly. The first test adds, fills, switches and closes tabs,
 * and closing the last tab returns to the main screen. The second test uses ShadowWebView history
 * and client callbacks to check the back, forward, refresh and stop buttons, the back key and the
 * home button. The third saves a bookmark and a history row first, then checks the completion list
 * under the address box as text is typed and rows are picked. v finds views in m, page reads the
 * current tab's WebView, go types text into the box and presses search, and onMain tests for the
 * main screen. Each test launches its own browser into m, and tearDown shuts the device down after
 * each test.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import telrovo.ml.activity.adapter.AutoAdapter;
import telrovo.ml.activity.domain.BookMark;
import telrovo.ml.activity.utils.DBHelperofHistory;
import telrovo.ml.activity.utils.FileUtils;
import telrovo.ml.activity.view.ui.TabLabel;

/** Web tabs: +, go, switch and close tabs, the tool buttons, back key, home, address completion. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
	private static final String A = "http://localhost:18080/a";
	private MiniBrowser m;

	@After
	public void tearDown() {
		Device.shutdown();
	}

	/**
	 * The return type is inferred from the call site, so callers assign views without casting.
	 */
	private <T extends View> T v(int id) {
		return m.findViewById(id);
	}

	private WebView page() {
		return (WebView) ((ViewGroup) v(R.id.web_view)).getChildAt(0);
	}

	/**
	 * The main screen is recognised only by whether mini_main can be found.
	 */
	private boolean onMain() {
		return v(R.id.mini_main) != null;
	}

	private void go(String text) {
		((EditText) v(R.id.etWebSearch)).setText(text);
		v(R.id.web_search).performClick();
	}

	/** A tap on the tab's close mark. */
	private static void close(View tab) {
		// A touch-up at x = width - 1, y = 1 lands in the tab's top right corner, where the close
		// mark is.
		tab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tab.getWidth() - 1, 1, 0));
	}

	@Test
	public void plusGoSwitchAndCloseTabs() throws Exception {
		m = Device.launch();
		m.enterMiniWeb(A);
		WebView a = page();
		assertEquals(A, shadowOf(a).getLastLoadedUrl());
		// The plus button adds a second tab labelled as a blank page, checks it and shows the
		// search box.
		v(R.id.web_title_add).performClick();
		RadioGroup tabs = v(R.id.web_title_radiogroup);
		TabLabel blank = (TabLabel) tabs.getChildAt(1);
		assertEquals("空白页", blank.getText().toString());
		assertTrue(blank.isChecked());
		assertEquals(View.VISIBLE, v(R.id.searchEdit).getVisibility());
		WebView b = page();
		go(" ");
		assertEquals("请输入网址或关键字后,再前往", ShadowToast.getTextOfLatestToast());
		go("localhost:18080/b.html");
		assertEquals("http://localhost:18080/b.html", shadowOf(b).getLastLoadedUrl());
		go("https://localhost:18080/b.html");
		assertEquals("https://localhost:18080/b.html", shadowOf(b).getLastLoadedUrl());
		assertEquals(View.GONE, v(R.id.searchEdit).getVisibility());
		v(R.id.web_title_add).performClick();
		// Words that are not an address become a search query with the space encoded as %20.
		go("mini browser");
		assertEquals("http://localhost:18080/search.do?q=mini%20browser", shadowOf(page()).getLastLoadedUrl());

		// Switching back to the first tab shows its original WebView with the search box hidden.
		tabs.getChildAt(0).performClick();
		assertSame(a, page());
		assertEquals(View.GONE, v(R.id.searchEdit).getVisibility());
		// Closing the checked first tab leaves two tabs with the new first one checked and showing
		// b. Closing both remaining tabs returns to the main screen.
		close(tabs.getChildAt(0));
		assertEquals(2, tabs.getChildCount());
		assertTrue(((TabLabel) tabs.getChildAt(0)).isChecked());
		assertSame(b, page());
		close(tabs.getChildAt(1));
		close(tabs.getChildAt(0));
		assertTrue(onMain());
	}

	@Test
	public void toolButtonsBackKeyAndHome() throws Exception {
		m = Device.launch();
		m.enterMiniWeb(A);
		WebView a = page();
		ShadowWebView s = shadowOf(a);
		// Two history entries plus onPageFinished refresh the buttons: at the newest entry forward
		// is disabled.
		s.pushEntryToHistory(A);
		s.pushEntryToHistory(A + "/b");
		s.getWebViewClient().onPageFinished(a, null);
		assertFalse(v(R.id.web_forward).isEnabled());
		// Forward becomes enabled only after the next onPageFinished.
		v(R.id.web_backword).performClick();
		assertEquals(1, s.getGoBackInvocations());
		s.getWebViewClient().onPageFinished(a, null);
		assertTrue(v(R.id.web_forward).isEnabled());
		v(R.id.web_forward).performClick();
		assertEquals(1, s.getGoForwardInvocations());
		v(R.id.web_refresh).performClick();
		assertEquals(1, s.getReloadInvocations());
		// While progress is 40 the refresh button is hidden; the stop button hides itself and
		// brings refresh back.
		s.getWebChromeClient().onProgressChanged(a, 40);
		assertEquals(View.GONE, v(R.id.web_refresh).getVisibility());
		v(R.id.web_stop).performClick();
		assertEquals(View.GONE, v(R.id.web_stop).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.web_refresh).getVisibility());

		s.getWebViewClient().onPageFinished(a, null);
		// While the page can go back, the back key is consumed and calls goBack, staying on the
		// web screen. The next back key returns to the main screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(2, s.getGoBackInvocations());
		assertFalse(onMain());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(onMain());
		// main_muli returns to the same WebView, and web_home goes back to the main screen.
		v(R.id.main_muli).performClick();
		assertSame(a, page());
		v(R.id.web_home).performClick();
		assertTrue(onMain());
	}

	@SuppressWarnings("unchecked")
	private String rows() {
		ListView list = v(R.id.url_res);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(AutoAdapter.getValues((Map<String, String>) list.getAdapter().getItem(i))[0]);
		}
		return rows.toString();
	}

	@Test
	public void theAddressBoxCompletesFromBookmarksHistoryAndSuffixes() throws Exception {
		m = Device.launch();
		ArrayList<BookMark> marks = new ArrayList<BookMark>();
		// A bookmark file and a history row are stored before the web screen opens, so both
		// sources are in place when completion reads them.
		marks.add(new BookMark("Mark", A + "/mark"));
		assertTrue(FileUtils.saveSerial2Local(m, marks, "bookmark.list"));
		DBHelperofHistory history = new DBHelperofHistory(m);
		history.open().add("Hist", A + "/hist");
		history.close();
		m.enterMiniWeb(A);
		v(R.id.web_title_add).performClick();
		assertEquals("[wap., www., " + A + "/mark, " + A + "/hist]", rows());
		TextView box = v(R.id.etWebSearch);
		ListView list = v(R.id.url_res);
		box.setText("localhost:18080/a/h");
		// A partial address matches the history URL by prefix, followed by the domain-suffix rows.
		assertEquals("[" + A + "/hist, .com, .cn, .com.cn, .net]", rows());
		list.performItemClick(null, 0, 0);
		assertEquals(A + "/hist", box.getText().toString());
		box.setText("abc");
		assertEquals("[.com, .cn, .com.cn, .net]", rows());
		// Picking a suffix appends it. After abc.com only .cn is left, and picking it gives
		// abc.com.cn with no rows remaining.
		list.performItemClick(null, 0, 0);
		assertEquals("abc.com", box.getText().toString());
		assertEquals("[.cn]", rows());
		list.performItemClick(null, 0, 0);
		assertEquals("abc.com.cn", box.getText().toString());
		assertEquals("[]", rows());
	}
}
