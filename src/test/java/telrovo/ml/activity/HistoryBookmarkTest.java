/*
 * Robolectric tests that drive MiniBrowser through page visits and menu items. They then build
 * History, TabHostBookMarkandHistory and BookmarkActivity directly from the intents the app
 * started. visit imitates a finished load by calling the WebView's chrome and view clients with a
 * title and a URL. The assertions check adapter contents and toast texts, so they depend on the
 * exact strings and ordering the activities produce.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import telrovo.ml.activity.domain.BookMark;
import telrovo.ml.activity.domain.Icon;

/** Finished pages in the history tab, bookmarks from the menu and the bookmark tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarkTest {
	/**
	 * Both addresses point at the local backend that Device.boot starts on port 18080.
	 */
	private static final String A = "http://localhost:18080/a", B = "http://localhost:18080/b";

	@After
	public void tearDown() {
		Device.shutdown();
	}

	/**
	 * Unlike Device.launch, this returns the controller, so a test can later give MiniBrowser a
	 * new intent with newIntent.
	 */
	private static ActivityController<MiniBrowser> launch() throws Exception {
		Device.boot();
		Robolectric.buildActivity(SplashScreen.class).setup();
		return Robolectric.buildActivity(MiniBrowser.class, Device.next()).setup();
	}

	private static WebView page(MiniBrowser m) {
		// Takes the first child of the web_view container as the page under test.
		return (WebView) ((ViewGroup) m.findViewById(R.id.web_view)).getChildAt(0);
	}

	private static void visit(MiniBrowser m, String url, String title) {
		m.enterMiniWeb(url);
		WebView w = page(m);
		// The title is delivered before onPageFinished, so it is already known when the finished
		// page is handled.
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
		shadowOf(w).getWebViewClient().onPageFinished(w, url);
	}

	@Test
	public void finishedPagesAreListedNewestFirstAndATapOpensOne() throws Exception {
		ActivityController<MiniBrowser> c = launch();
		visit(c.get(), A, "Page A");
		visit(c.get(), B, "Page B");
		// Visiting A again must not add a row.
		visit(c.get(), A, "Page A");
		History history = Robolectric.buildActivity(History.class).setup().get();
		ListView list = history.getListView();
		// Trace: the visits A, B, A give [A, B]. The repeat of A moves it to the top instead of
		// making a third row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Page A", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		assertEquals(B, ((Map<?, ?>) list.getAdapter().getItem(1)).get("address"));
		// Position 1 is B. The click finishes History and starts MiniBrowser, which this test then
		// feeds through newIntent.
		list.performItemClick(null, 1, 1);
		assertTrue(history.isFinishing());
		Intent open = Device.next();
		assertEquals(MiniBrowser.class.getName(), open.getComponent().getClassName());
		c.newIntent(open);
		assertEquals(B, shadowOf(page(c.get())).getLastLoadedUrl());
		assertEquals(4, ((ViewGroup) c.get().findViewById(R.id.web_title_radiogroup)).getChildCount());
	}

	/** Fills the add/edit bookmark dialog, submits it and returns the toast. */
	private static String save(Dialog d, String title, String url) {
		((EditText) d.findViewById(R.id.addbookmarktitle_dialog)).setText(title);
		((EditText) d.findViewById(R.id.addbookmarkurl_dialog)).setText(url);
		// The returned text is the latest toast, so each call checks the message its own submit
		// produced, provided the submit shows one.
		d.findViewById(R.id.addbookmarksumbit__dialog).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static View row(ListView list, int i, int id) {
		// The looper is idled first so the list lays out its rows, because getChildAt only returns
		// children that have been laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i).findViewById(id);
	}

	@Test
	public void bookmarksAddListOpenEditDeleteAndGoHome() throws Exception {
		ActivityController<MiniBrowser> c = launch();
		MiniBrowser m = c.get();
		GridView grid = m.findViewById(R.id.gricon);
		int icons = grid.getAdapter().getCount();
		m.enterMiniWeb(A);
		// Page 0, item 1 of the popup menu opens the add-bookmark dialog, filled in with the
		// current page's address.
		m.onClickPopupMenu(0, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(A, ((EditText) d.findViewById(R.id.addbookmarkurl_dialog)).getText().toString());
		assertEquals("请输入标题信息!", save(d, " ", A));
		assertEquals("请输入有效的地址信息!", save(d, "A", "no address"));
		assertEquals("书签添加成功！", save(d, "A", "localhost:18080/a"));
		assertFalse(d.isShowing());
		m.onClickPopupMenu(0, 1);
		assertEquals("书签已经存在！", save(ShadowDialog.getLatestDialog(), "A", A));

		// Item 0 starts the bookmark and history tabs with the extra add set to false.
		m.onClickPopupMenu(0, 0);
		Intent tabs = Device.next();
		assertFalse(tabs.getBooleanExtra("add", true));
		// The tab host is built only to take its intent, which is reused to build BookmarkActivity
		// directly.
		Intent intent = Robolectric.buildActivity(TabHostBookMarkandHistory.class, tabs).setup().get().getIntent();
		BookmarkActivity b = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		ListView list = b.findViewById(R.id.bookmarklist);
		assertEquals(1, list.getAdapter().getCount());
		b.findViewById(R.id.newofbookmark).performClick();
		save(ShadowDialog.getLatestDialog(), "B", B);
		b.findViewById(R.id.newofbookmark).performClick();
		// A second add of B updates the row instead of adding one, so the count stays at 2 and the
		// name is stored as "NewB" without the space.
		assertEquals("此书签为存在,将为你更新!", save(ShadowDialog.getLatestDialog(), "New B", B));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("NewB", ((BookMark) list.getAdapter().getItem(1)).name);
		((CheckBox) row(list, 0, R.id.checkbox)).setChecked(true);
		// Deletes the checked row 0, which is A, leaving only B.
		b.findViewById(R.id.deleteofbookmark).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(B, ((BookMark) list.getAdapter().getItem(0)).url);
		// A tap on a row finishes the activity and starts another with the bookmark's url as an
		// extra.
		row(list, 0, R.id.linearlayout).performClick();
		assertTrue(b.isFinishing());
		assertEquals(B, Device.next().getStringExtra("url"));

		b = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		list = b.findViewById(R.id.bookmarklist);
		// A long press opens the add-to-home dialog for that bookmark.
		row(list, 0, R.id.linearlayout).performLongClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.add_book_name)).setText("Page B");
		d.findViewById(R.id.add_book_submit).performClick();
		assertEquals("添加到首页成功", ShadowToast.getTextOfLatestToast());
		Intent home = Device.next();
		// The home intent carries update9. Giving it to the running browser adds one icon to the
		// grid.
		assertTrue(home.getBooleanExtra("update9", false));
		c.newIntent(home);
		assertEquals(icons + 1, grid.getAdapter().getCount());
		// The new icon is read at icons - 1, the old count minus one, so it sits before the grid's
		// last tile, not at the end.
		Icon icon = (Icon) grid.getAdapter().getItem(icons - 1);
		assertEquals("Page#" + B, icon.name + icon.url);

		b = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
		row(b.findViewById(R.id.bookmarklist), 0, R.id.linearlayout).performLongClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.add_book_name)).setText("Again");
		d.findViewById(R.id.add_book_submit).performClick();
		// Adding an address that is already on the home grid is refused, whatever the new name.
		assertEquals("此网站已经被添加过", ShadowToast.getTextOfLatestToast());
	}
}
