/*
 * Robolectric tests of the main screen. Each test launches the app through Device and checks both
 * the visible result and the report the backend receives. reported polls the recorded backend
 * requests for a substring, because reports arrive after the click handler has returned.
 * Robolectric shadows supply the popup, package manager, broadcast and activity-result behaviour
 * the tests inspect.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telrovo.ml.activity.HomeGridTest.page;
import static telrovo.ml.activity.HomeGridTest.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The main screen: text ads, search, the navigation and categories tabs, the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@After
	public void tearDown() {
		Device.shutdown();
	}

	private static boolean reported(String part) throws Exception {
		// Matches against the whole request list as one string, so any earlier request containing
		// part also counts.
		return Device.until(() -> BackendServer.requests.toString().contains(part));
	}

	@Test
	public void theTextAdsFlipAndATapReportsAndOpensItsPage() throws Exception {
		MiniBrowser b = Device.launch();
		ViewFlipper flipper = b.findViewById(R.id.flipper);
		assertTrue(flipper.isFlipping());
		// There are three text ads, and they flip automatically. The tap on index 1 opens
		// novel.html and reports id 22.
		assertEquals(3, flipper.getChildCount());
		assertEquals("明天天气早知道", ((TextView) flipper.getChildAt(2)).getText());
		flipper.getChildAt(1).performClick();
		assertEquals("http://localhost:18080/page/novel.html", page(b));
		assertTrue(reported("/report/textad.do?product=2&id=22&type=2&size=3&os=1"));
	}

	@Test
	public void theEnginePickerChoosesTheEngineThatSearchOpensAndReports() throws Exception {
		MiniBrowser b = Device.launch();
		Application app = RuntimeEnvironment.getApplication();
		EditText box = b.findViewById(R.id.etSearch);
		// The left padding covers the engine icon. A release left of that edge opens the engine
		// popup; one to its right, inside the text, does not.
		int left = box.getTotalPaddingLeft();
		assertTrue(left > 0);
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + 5, 5, 0));
		assertNull(shadowOf(app).getLatestPopupWindow());
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left - 5, 5, 0));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView engines = popup.getContentView().findViewById(R.id.searchEngine);
		assertEquals(3, engines.getAdapter().getCount());
		// Picking row 1 closes the popup and puts the engine's base URL in the box's tag. Search
		// appends the encoded query to it.
		assertEquals("图片", ((TextView) tap(engines, 1).findViewById(R.id.search_name)).getText());
		assertFalse(popup.isShowing());
		assertEquals("http://localhost:18080/search.do?kind=pic&q=", box.getTag());

		box.setText("天气");
		box.performLongClick();
		// With nothing in the clipboard, pasting leaves the text as 天气.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 粘贴, nothing copied
		assertEquals("天气", box.getText().toString());
		b.findViewById(R.id.btnSearch).performClick();
		assertEquals("http://localhost:18080/search.do?kind=pic&q=" + URLEncoder.encode("天气", "UTF-8"), page(b));
		// The search report carries searchid 32, the URL-encoded query and type 9.
		assertTrue(reported("searchid=32&item=" + URLEncoder.encode("天气", "UTF-8") + "&type=9"));
	}

	@Test
	public void theVoiceButtonPutsTheFirstResultInTheBoxOrSaysThereIsNoRecognizer() throws Exception {
		MiniBrowser b = Device.launch();
		// With activity checks on, starting an intent that nothing resolves fails, so the voice
		// button shows its toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		b.findViewById(R.id.voice).performClick();
		assertEquals("找不到语音设备装置", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		b.findViewById(R.id.voice).performClick();
		IntentForResult asked = shadowOf(b).peekNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		// The result returns with the same request code. Only the first phrase, 天气预报, goes into
		// the box.
		assertEquals(4321, asked.requestCode);
		shadowOf(b).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("天气预报", "天气"))));
		assertEquals("天气预报", ((EditText) b.findViewById(R.id.etSearch)).getText().toString());
	}

	@Test
	public void theNavigationTabLoadsTheLocalPageThenTheConfigsAndALinkOpensAWebTab() throws Exception {
		MiniBrowser b = Device.launch();
		b.findViewById(R.id.topButtonLeft).performClick();
		WebView nav = (WebView) ((ViewGroup) b.findViewById(R.id.mini_content)).getChildAt(0);
		// The navigation tab first loads the bundled index.html. Only after that load finishes
		// does it load the configured nav page.
		assertEquals("file:///android_asset/index.html", shadowOf(nav).getLastLoadedUrl());
		WebViewClient client = shadowOf(nav).getWebViewClient();
		client.onPageFinished(nav, "file:///android_asset/index.html");
		assertEquals("http://localhost:18080/page/nav.html", shadowOf(nav).getLastLoadedUrl());
		client.onPageFinished(nav, "http://localhost:18080/page/nav.html");
		// Returning true keeps the link out of the navigation WebView; it opens in the browser's
		// web page instead.
		assertTrue(client.shouldOverrideUrlLoading(nav, "http://localhost:18080/page/shop.html"));
		assertEquals("http://localhost:18080/page/shop.html", page(b));
	}

	@Test
	public void theCategoriesTabListsACategorysProductsAndAProductDownloads() throws Exception {
		MiniBrowser b = Device.launch();
		b.findViewById(R.id.topButtonRight).performClick();
		GridView grid = b.findViewById(R.id.ztguang);
		// Tapping category 2 (阅读) replaces the tab content with a product list loaded in the
		// background, which is why the test waits.
		assertEquals("阅读", ((TextView) tap(grid, 2).findViewById(R.id.cate_name)).getText());
		ViewGroup tab = b.findViewById(R.id.mini_content);
		assertTrue(Device.until(() -> tab.getChildAt(0) instanceof ListView));
		ListView list = (ListView) tab.getChildAt(0);
		// The expected count comes from the backend's products.xml lines with categoryid 3, so
		// product data changes there do not break the test.
		long products = Files.readAllLines(Paths.get("stubs/backend/products.xml")).stream()
				.filter(l -> l.contains("categoryid=\"3\"")).count();
		assertEquals(products, list.getAdapter().getCount());
		// Row 1 has no description, so its desc view is hidden. Reusing that view for row 0 must
		// show the description again, which proves getView resets visibility on recycled rows.
		View bare = list.getChildAt(1);
		assertTrue(bare.findViewById(R.id.ad_name).isShown());
		assertFalse(bare.findViewById(R.id.ad_desc).isShown());
		assertTrue(list.getAdapter().getView(0, bare, list).findViewById(R.id.ad_desc).isShown());
		tap(list, 0);
		assertEquals("http://localhost:18080/apk/books_1.apk", Device.next().getDataString());
		Application app = RuntimeEnvironment.getApplication();
		// Only another browser is registered for the APK address. The app then sends the download
		// intent with no fixed component.
		ResolveInfo other = new ResolveInfo(); // no stock browser, another one
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = other.activityInfo.name = "other.browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:18080/apk/books_1.apk")), other);
		shadowOf(app).checkActivities(true);
		tap(list, 0);
		assertNull(Device.next().getComponent());
		shadowOf(app).checkActivities(false);

		// main_backword returns to the categories view, whose hot row has four entries.
		b.findViewById(R.id.main_backword).performClick();
		ViewGroup hot = b.findViewById(R.id.hot);
		assertEquals(4, hot.getChildCount());
		PackageInfo chess = new PackageInfo();
		chess.packageName = "chess.ml.activity";
		// With this package installed, tapping the first hot entry starts its SplashScreen instead
		// of a download.
		shadowOf(b.getPackageManager()).installPackage(chess);
		hot.getChildAt(0).performClick();
		assertEquals("chess.ml.activity.SplashScreen", Device.next().getComponent().getClassName());
		// Category 3 has no products, so after the background load a toast says so.
		tap(grid, 3);
		assertTrue(Device.until(() -> ShadowToast.showedToast("分类下暂时没有产品！")));
	}

	@Test
	public void theFirstStartOffersTheDesktopShortcutOnce() throws Exception {
		Device.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否创建快捷方式", shadowOf(dialog).getMessage().toString());
		// Accepting sends the launcher's install-shortcut broadcast. Its inner intent starts
		// SplashScreen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(Device.until(() -> sent.size() > 0));
		Intent shortcut = sent.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
		Device.launch();
		// A second launch shows no new dialog, so the latest one is still the same object.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
