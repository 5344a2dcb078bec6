/*
 * Covers SplashScreen's start-up paths against the test backend. A first launch downloads the
 * config, saves it as MAINXML, sends one visit and starts MiniBrowser with BaseActivity.mInfo
 * filled. A later launch refills mInfo from the saved copy without a second visit. The failure
 * paths are checked one by one: a config that cannot be written, a stopped backend, no active
 * network, and a broken saved copy. Each failure ends with a dialog or toast and finishes the
 * splash. A failed start leaves no boot.ini, so the next launch starts over as a first launch.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The start: first launch, later launches, and the start's error paths. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@After
	public void tearDown() {
		Device.shutdown();
	}

	/**
	 * Counts visit requests with a fixed screen size, channel and staff prefix.
	 */
	private static int visits() {
		int n = 0;
		for (String request : BackendServer.requests.toArray(new String[0])) {
			n += request.startsWith("/visit/800*480.do?channel=2001&staff=1001") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void firstLaunchDownloadsTheConfigAndLaterLaunchesParseTheSavedCopy() throws Exception {
		Application app = Device.boot();
		// Clearing after boot limits the count to this test's launches.
		BackendServer.requests.clear();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent intent = Device.next();
		assertEquals(MiniBrowser.class.getName(), intent.getComponent().getClassName());
		assertTrue(new File(app.getFilesDir(), BaseActivity.MAINXML).exists());
		assertEquals(1, visits());
		assertEquals(8, ((ArrayList<?>) BaseActivity.mInfo.get("icons")).size());

		// Clearing mInfo makes the second launch fill it again; the visit count staying at 1 shows
		// the second launch sent no visit.
		BaseActivity.mInfo = null;
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertNotNull(Device.next());
		assertEquals(1, visits());
		assertNotNull(BaseActivity.mInfo.get("Navigations"));
	}

	/** Launches SplashScreen and expects the error dialog, whose 退出 closes it. */
	private static void failsWithTheErrorDialog(Application app) throws Exception {
		// Keeps the dialog shown before this launch, so the wait ends only when a new error dialog
		// appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertTrue(Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("资源获取失败，请退出后重试！", shadowOf(dialog).getMessage().toString());
		// A failed first start must not leave boot.ini behind.
		assertFalse(new File(app.getFilesDir(), "boot.ini").exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.until(() -> splash.isFinishing()));
	}

	@Test
	public void aFailedFirstDownloadShowsTheErrorDialog() throws Exception {
		Application app = Device.boot();
		// the config can't be written: its temporary file's name is taken by a folder
		assertTrue(new File(app.getFilesDir(), BaseActivity.MAINXML + "_tmp").mkdirs());
		failsWithTheErrorDialog(app);
		// The second failure comes from a stopped backend instead of an unwritable file.
		Device.backend.stop();
		Device.backend = null;
		failsWithTheErrorDialog(app);
	}

	@Test
	public void noNetworkOffersTheSettings() throws Exception {
		Application app = Device.boot();
		// With no active network the netMessage dialog appears. Its positive button opens wireless
		// settings and finishes the splash.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.netMessage), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("com.android.settings.WirelessSettings", Device.next().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aBrokenSavedConfigIsReportedAndTheNextLaunchStartsAgain() throws Exception {
		Application app = Device.boot();
		// Truncated XML together with an existing boot.ini takes the later-launch path with a
		// saved copy that cannot be parsed.
		FileWriter writer = new FileWriter(new File(app.getFilesDir(), BaseActivity.MAINXML));
		writer.write("<config><page id=\"1\">");
		writer.close();
		new File(app.getFilesDir(), "boot.ini").createNewFile();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertTrue(Device.until(() -> splash.isFinishing()));
		assertEquals("解析文件错误！", ShadowToast.getTextOfLatestToast());
		// The failed parse deletes boot.ini, so the next launch below downloads again and reaches
		// MiniBrowser.
		assertFalse(new File(app.getFilesDir(), "boot.ini").exists());
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(MiniBrowser.class.getName(), Device.next().getComponent().getClassName());
	}
}
