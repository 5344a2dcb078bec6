/*
 * Robolectric tests of MiniBrowser's popup menu, driven one grid cell at a time. menu(page) opens
 * the popup from whichever tool bar is visible, switches to a page tab and returns its grid. tap,
 * cell and label build on menu, so every call opens the menu again. tap clicks an item and then
 * calls Device.until before the test reads the result. Each test launches its own browser into b,
 * and tearDown shuts the device down after every test. The tests check which items the main screen
 * leaves inert, which items change the window, cookies or settings, and which ones start other
 * screens.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The menu: how it opens, what the main screen disables, what each item does. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private static final String PAGE = "http://localhost:18080/page/index.html";
	/**
	 * The array position is the page index used by menu, tap, cell and label: 0 is common, 1 is
	 * set, 2 is tool. For example, tap(2, 0) clicks the first item of the tool page.
	 */
	private static final int[] PAGES = { R.id.menu_title_common, R.id.menu_title_set, R.id.menu_title_tool };
	/**
	 * Every helper reads b, so a test must assign it with Device.launch before calling any of
	 * them.
	 */
	private MiniBrowser b;

	/**
	 * Runs after each test, pass or fail, so a test that throws still releases the device.
	 */
	@After
	public void tearDown() {
		Device.shutdown();
	}

	/** Opens the menu with the button of the visible tool bar and shows the page. */
	private View menu(int page) {
		// The menu button lives on two bars. When the tool_web bar is visible a web page is open
		// and its button is used; otherwise the main screen's button is used.
		boolean web = b.findViewById(R.id.tool_web).getVisibility() == View.VISIBLE;
		b.findViewById(web ? R.id.web_menu : R.id.main_menu).performClick();
		// The shadow application records the latest popup, which is the one this click just
		// opened.
		View menu = popup().getContentView();
		// Clicking the page title switches the grid to that page before the grid is returned.
		menu.findViewById(PAGES[page]).performClick();
		return menu.findViewById(R.id.menu_grid);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private View cell(int page, int item) {
		GridView grid = (GridView) menu(page);
		// Passing no view to reuse makes the adapter build a new cell, so its text and icon come
		// from the adapter's data as it stands now.
		return grid.getAdapter().getView(item, null, grid);
	}

	private void tap(int page, int item) throws Exception {
		GridView grid = (GridView) menu(page);
		// Position and id are both the item index, and the clicked view is a newly built cell
		// rather than one taken from the screen.
		grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
		// The condition holds at once; the tests make this call after every click before they read
		// the click's effects.
		Device.until(() -> true);
	}

	private String label(int page, int item) {
		return ((TextView) cell(page, item).findViewById(R.id.menu_item_text)).getText().toString();
	}

	private WebView web() {
		// The page WebView is the first child of the web_view container. It is looked up on every
		// call, so the view is found again after tabs or pages change.
		return (WebView) ((ViewGroup) b.findViewById(R.id.web_view)).getChildAt(0);
	}

	private float brightness() {
		// Brightness is a window fraction, so seek bar progress 40 reads as 0.4f.
		return b.getWindow().getAttributes().screenBrightness;
	}

	private static String started() throws Exception {
		return Device.next().getComponent().getClassName();
	}

	@Test
	public void theMenuOpensFromButtonsAndKeyAndTheMainScreenDisablesPageItems() throws Exception {
		b = Device.launch();
		b.findViewById(R.id.main_menu).performClick();
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		// Each onMenuOpened call for the options panel toggles the popup: the first hides it and
		// the second shows it again.
		b.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertFalse(menu.isShowing());
		b.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		assertTrue(menu.isShowing());
		// Keeps the latest dialog so the loop can prove that none of the taps opened a new one.
		Dialog last = ShadowDialog.getLatestDialog();
		// On the main screen these four items (common 1 and 3, set 0, tool 0) do nothing: the menu
		// stays open and no dialog appears.
		for (int[] item : new int[][] { { 0, 1 }, { 0, 3 }, { 1, 0 }, { 2, 0 } }) {
			tap(item[0], item[1]);
			assertTrue(menu.isShowing());
		}
		assertSame(last, ShadowDialog.getLatestDialog());
		// The set page's first label is unchanged, showing the tap on it switched nothing.
		assertEquals("无图模式", label(1, 0));

		// Once a page is open, the same save item works: the menu closes and the save dialog with
		// its name box appears.
		b.onNewIntent(new Intent().putExtra("url", PAGE));
		tap(2, 0);
		assertFalse(menu.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.savepage_name) != null);
	}

	@Test
	public void fullScreenNightModeBrightnessSkinAndExitChangeTheScreen() throws Exception {
		b = Device.launch();
		View bar = b.findViewById(R.id.fullbar_out);
		// Item 6 of the common page toggles full screen. Each tap flips the window flag, the label
		// and the fullbar_out bar together.
		tap(0, 6);
		assertTrue((b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals("退出全屏", label(0, 6));
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap(0, 6);
		assertEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals("全屏", label(0, 6));
		assertEquals(View.GONE, bar.getVisibility());

		// Item 2 toggles night mode, swapping the label and icon to the day-mode ones and setting
		// the brightness.
		tap(0, 2);
		assertEquals("日间模式", label(0, 2));
		ImageView icon = cell(0, 2).findViewById(R.id.menu_item_image);
		assertEquals(R.drawable.pop_menu_day_mode, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// setNightMode sets 11 and 91, and the rebuilt seek bar applies the same stored value
		assertEquals(0.11f, brightness(), 0.001f);
		tap(0, 2);
		assertEquals("夜间模式", label(0, 2));
		assertEquals(0.91f, brightness(), 0.001f);

		// The brightness dialog applies progress 40 as 0.4 while the bar moves. Its submit button
		// closes the dialog and stores 40 under "progress" in the activity's private preferences.
		tap(1, 1);
		Dialog light = ShadowDialog.getLatestDialog();
		((SeekBar) light.findViewById(R.id.controllightseekBar)).setProgress(40);
		assertEquals(0.4f, brightness(), 0.001f);
		light.findViewById(R.id.controllightsumbit__dialog).performClick();
		assertFalse(light.isShowing());
		assertEquals(40, b.getPreferences(Context.MODE_PRIVATE).getInt("progress", 0));

		// The skin item starts ChangeSkin for a result, with 0 as its "name" extra. Picking row 2
		// there and handing the result back to b sets the bg_hjsm background.
		tap(1, 2);
		Intent skin = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(0, skin.getIntExtra("name", -1));
		ChangeSkin change = Robolectric.buildActivity(ChangeSkin.class, skin).setup().get();
		shadowOf(change.getListView()).performItemClick(2);
		shadowOf(b).receiveResult(skin, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		View background = b.findViewById(R.id.relativelayoutofskin);
		assertEquals(R.drawable.bg_hjsm, shadowOf(background.getBackground()).getCreatedFromResId());

		// The first exit dialog is dismissed with cancel, so the browser keeps running.
		tap(0, 7);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit_cancel_dialog).performClick();
		assertFalse(exit.isShowing());

		// With a cookie stored, the exit dialog's cleancookie box is checked, and confirming
		// clears cookies before the exit.
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie(PAGE, "sid=1");
		tap(0, 7);
		assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cleancookie)).isChecked());
		// 确定 ends the process with System.exit: stop it there
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission lets every other check pass, so only exits are intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			// Throwing here turns System.exit into a SecurityException that the catch below
			// inspects.
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.exit_submit_dialog).performClick();
			// Reached only if the click returned without trying to exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertFalse(cookies.hasCookies());
		} finally {
			// Restores the default so later tests run without this manager.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void onAWebPageNoPicturesFontSizeSelectTextSmsAndNavigationApply() throws Exception {
		b = Device.launch();
		b.onNewIntent(new Intent().putExtra("url", PAGE));
		WebView page = web();
		// Common item 3 is tapped first; only the set page's picture toggle that follows is
		// asserted.
		tap(0, 3);
		tap(1, 0);
		assertFalse(page.getSettings().getLoadsImagesAutomatically());
		assertEquals("有图模式", label(1, 0));
		// Font dialog choice 0 is confirmed; the nav page below shows it as LARGEST.
		tap(1, 3);
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(font).clickOnItem(0);
		font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// On a web page the SMS body is the page title, a newline, then the page URL.
		tap(2, 3);
		assertEquals(page.getTitle() + "\n" + PAGE, Device.next().getStringExtra("sms_body"));

		// The navigation item opens a new WebView that inherits the chosen text size and the
		// pictures-off setting.
		tap(2, 5);
		WebView nav = web();
		assertEquals("http://localhost:18080/page/nav.html", shadowOf(nav).getLastLoadedUrl());
		assertEquals(WebSettings.TextSize.LARGEST, nav.getSettings().getTextSize());
		assertFalse(nav.getSettings().getLoadsImagesAutomatically());
	}

	@Test
	public void savePageKeepsItsImageAndTheFileManagerOpensIt() throws Exception {
		b = Device.launch();
		// Records whether /sdcard and data_wap already existed, so finally removes only what this
		// test created.
		File sdcard = new File("/sdcard"), dir = new File(sdcard, "data_wap");
		boolean hadCard = sdcard.exists(), hadDir = dir.exists();
		b.onNewIntent(new Intent().putExtra("url", PAGE));
		tap(2, 0);
		Dialog save = ShadowDialog.getLatestDialog();
		EditText name = save.findViewById(R.id.savepage_name);
		View ok = save.findViewById(R.id.savepage_submit);
		// An empty name and a name with a slash each get an error toast and no save. The third,
		// plain name is accepted.
		ok.performClick();
		assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("a/b");
		ok.performClick();
		assertEquals("不能包含@#$/\\?*:<>|等字符,请重新输入!", ShadowToast.getTextOfLatestToast());
		name.setText("t3page");
		ok.performClick();
		try {
			// Saving runs in the background, so the test waits for the success toast.
			assertTrue(Device.until(() -> "网页已成功保存在/sdcard/data_wap目录下！".equals(ShadowToast.getTextOfLatestToast())));
			// Exactly one HTML file starting with the chosen name must exist.
			File[] html = dir.listFiles((d, n) -> n.startsWith("t3page") && n.endsWith(".html"));
			assertEquals(1, html.length);
			// The image folder is the HTML file name with dots turned to underscores; for example,
			// t3page.html gives t3page_html.
			String images = html[0].getName().replace(".", "_");
			String saved = new String(Files.readAllBytes(html[0].toPath()), "UTF-8");
			// Each picture is rewritten to a relative src inside that folder and saved there with
			// a non-empty body.
			for (String picture : new String[] { "/logo.png", "/banner.png" }) {
				assertTrue(saved.contains("src=\"" + images + picture + "\""));
				assertTrue(new File(dir, images + picture).length() > 0);
			}

			// The file manager is built from the intent the item started, and the loop finds the
			// saved file's row.
			tap(0, 4);
			FileManager files = Robolectric.buildActivity(FileManager.class, Device.next()).setup().get();
			int at = 0;
			while (!html[0].getName().equals(files.getListAdapter().getItem(at))) {
				at++;
			}
			// Clicking the row starts an intent whose url is the file path; handing it to
			// onNewIntent loads that URL in the page.
			shadowOf(files.getListView()).performItemClick(at);
			Intent open = Device.next();
			assertEquals("file:///sdcard/data_wap/" + html[0].getName(), open.getStringExtra("url"));
			b.onNewIntent(open);
			assertEquals(open.getStringExtra("url"), shadowOf(web()).getLastLoadedUrl());
		} finally {
			// Deletes every entry starting with the test name, emptying its image folder one level
			// deep first. Then it removes data_wap and /sdcard only if they were absent before.
			File[] mine = dir.listFiles((d, n) -> n.startsWith("t3page"));
			for (File f : mine == null ? new File[0] : mine) {
				for (File in : f.isDirectory() ? f.listFiles() : new File[0]) {
					in.delete();
				}
				f.delete();
			}
			if (!hadDir) {
				dir.delete();
			}
			if (!hadCard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void toolItemsCheckForUpdatesTakeFeedbackAndOpenTheirScreens() throws Exception {
		b = Device.launch();
		Application app = RuntimeEnvironment.getApplication();
		// The launch itself checks for updates, so the up-to-date toast appears without any tap.
		// reset clears it so the next check is seen fresh.
		assertTrue(Device.until(() -> ShadowToast.showedToast("当前是最新版本！")));
		ShadowToast.reset();
		tap(2, 1);
		// The checking dialog closes once the up-to-date toast is shown.
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(Device.until(() -> ShadowToast.showedToast("当前是最新版本！")));
		assertFalse(checking.isShowing());
		// With the backend stopped and cleared, a check still ends with the same toast.
		Device.backend.stop();
		Device.backend = null;
		ShadowToast.reset();
		tap(2, 1);
		assertTrue(Device.until(() -> ShadowToast.showedToast("当前是最新版本！")));
		Device.boot();
		// Lowering the installed versionName to "0.9" makes the next check offer an update. Its
		// positive button starts an intent whose data is the APK address.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.versionName = "0.9";
		shadowOf(app.getPackageManager()).installPackage(info);
		tap(2, 1);
		assertTrue(Device.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "有新版本更新，是否下载？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://localhost:18080/apk/minibrowser.apk", Device.next().getDataString());

		// An empty feedback gets a toast. With text, the screen finishes and the backend receives
		// a request whose content parameter is the entered text, URL-encoded.
		tap(2, 2);
		FeekBackActivity feedback = Robolectric.buildActivity(FeekBackActivity.class, Device.next()).setup().get();
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("很好用");
		feedback.findViewById(R.id.feedback_submit).performClick();
		assertTrue(feedback.isFinishing());
		assertTrue(Device.until(() -> BackendServer.requests.toString().contains(
				"/report/feedback.do?content=%E5%BE%88%E5%A5%BD%E7%94%A8&imei=")));

		// On the main screen the SMS item sends the download link instead of a page title and URL.
		tap(2, 3);
		Intent sms = Device.next();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("下载地址：http://localhost:18080/apk/minibrowser.apk"));
		// The remaining items each start a screen: set 4 opens wireless settings, tool 4 opens
		// help, tool 6 opens about.
		tap(1, 4);
		assertEquals("com.android.settings.WirelessSettings", started());
		tap(2, 4);
		assertEquals(HelpActivity.class.getName(), started());
		tap(2, 6);
		assertEquals(About.class.getName(), started());
	}
}
