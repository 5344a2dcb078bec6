/*
 * Robolectric tests of the home icon grid, driven through its adapter and the add dialog. tap
 * builds the item view itself and passes it to performItemClick, so a click carries a real view
 * without waiting for layout. names joins the header text and every grid label into one string for
 * comparison. The second test rewrites the saved main XML between launches to check how saved,
 * deleted and configured icons merge.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The home grid: its icons, taps, the 添加 tile, edit mode and the merge of the next launch. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
	@After
	public void tearDown() {
		Device.shutdown();
	}

	static View tap(AdapterView<?> list, int i) {
		// The view is built here rather than taken from the grid, so the click works even when no
		// rows have been laid out.
		View v = list.getAdapter().getView(i, null, list);
		list.performItemClick(v, i, i);
		return v;
	}

	static String page(MiniBrowser b) {
		WebView web = (WebView) ((ViewGroup) b.findViewById(R.id.web_view)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String names(MiniBrowser b) {
		GridView grid = b.findViewById(R.id.gricon);
		// The format is the header text, a colon, then each label after a space, e.g. "…: 新闻 小说 …
		// 添加".
		String s = ((TextView) b.findViewById(R.id.menu_text)).getText() + ":";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s += " " + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_name)).getText();
		}
		return s;
	}

	@Test
	public void theGridShowsTheConfigIconsAndATapOpensTheSiteOrDownloadsTheApk() throws Exception {
		// The file is created before launch, so MiniBrowser starts with it present and must still
		// show the configured icons.
		new File(Device.boot().getFilesDir().getParent(), "gicon1").createNewFile(); // saved icons unreadable
		MiniBrowser b = Device.launch();
		assertEquals("当前共用8个桌面应用: 新闻 小说 视频 音乐 购物 天气 笑话 游戏 添加", names(b));
		GridView grid = b.findViewById(R.id.gricon);
		// Position 7 is 游戏. Its tap starts an ACTION_VIEW for an APK address instead of loading a
		// page.
		tap(grid, 7);
		Intent apk = Device.next();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals("http://localhost:18080/apk/game_1.apk", apk.getDataString());
		// Cleared so the wait below can only match the report of this tap.
		BackendServer.requests.clear();
		tap(grid, 1);
		assertEquals("http://localhost:18080/page/novel.html", page(b));
		// The report is sent after the click returns, so the looper runs until the backend has
		// recorded it, within the Device.until limit.
		assertTrue(Device.until(() -> BackendServer.requests.toString()
				.contains("/report/click.do?product=1&id=12&type=1&size=8&os=1")));
	}

	@Test
	public void addManageAndTheNextLaunchMergeSavedDeletedAndConfigIcons() throws Exception {
		MiniBrowser b = Device.launch();
		GridView grid = b.findViewById(R.id.gricon);
		// Position 8 is the 添加 tile, which opens the add dialog.
		tap(grid, 8);
		Dialog d = ShadowDialog.getLatestDialog();
		View ok = d.findViewById(R.id.add_dialog_submit);
		ok.performClick();
		assertEquals("请输入标题信息!", ShadowToast.getTextOfLatestToast());
		EditText name = d.findViewById(R.id.add_icon_name);
		// Trace: an empty title, then a missing address, are rejected. Once the address is valid,
		// the taken name 新闻 gets custom_suggest, and 我的 is accepted and closes the dialog.
		name.setText("新闻");
		ok.performClick();
		assertEquals("请输入有效的地址信息!", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.add_icon_url)).setText("localhost:18080/page/my.html");
		ok.performClick();
		assertEquals(b.getString(R.string.custom_suggest), ShadowToast.getTextOfLatestToast());
		name.setText("我的");
		ok.performClick();
		assertFalse(d.isShowing());
		// The new icon goes before 添加, and the count rises from 8 to 9.
		assertEquals("当前共用9个桌面应用: 新闻 小说 视频 音乐 购物 天气 笑话 游戏 我的 添加", names(b));
		tap(grid, 8);
		assertEquals("http://localhost:18080/page/my.html", page(b));
		b.findViewById(R.id.web_home).performClick();

		Button manage = b.findViewById(R.id.sureok);
		manage.performClick();
		assertEquals("完成", manage.getText());
		// In edit mode the 添加 tile, now at position 9, shows no delete mark.
		assertEquals(View.GONE, grid.getAdapter().getView(9, null, grid).findViewById(R.id.grid_delete).getVisibility());
		// Deleting 新闻 at position 0 takes effect at once, before 完成 is pressed.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_delete).performClick();
		assertEquals("当前共用8个桌面应用: 小说 视频 音乐 购物 天气 笑话 游戏 我的 添加", names(b));
		manage.performClick();
		assertEquals("管理", manage.getText());

		// next launch: 新闻 stays deleted, 我的 kept, the config's renamed 音乐 and new 地图 (for 笑话) merged before 添加
		Path xml = new File(b.getFilesDir(), BaseActivity.MAINXML).toPath();
		// Renames 音乐 and replaces the whole 笑话 entry with 地图 in the saved configuration, which the
		// next launch reads.
		Files.writeString(xml, Files.readString(xml).replace("\"音乐\"", "\"音乐台\"")
				.replace("笑话\" image=\"joke.png\" url=\"http://localhost:18080/page/joke", "地图\" image=\"map.png\" url=\"http://localhost:18080/page/map"));
		b = Device.launch();
		assertEquals("当前共用8个桌面应用: 小说 视频 音乐台 购物 天气 游戏 我的 地图 添加", names(b));
		grid = b.findViewById(R.id.gricon);
		manage = b.findViewById(R.id.sureok);
		// A long press on an icon also enters edit mode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("完成", manage.getText());
		// Position 6 is 我的. Leaving through topButtonRight instead of 完成 still ends edit mode.
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.grid_delete).performClick();
		b.findViewById(R.id.topButtonRight).performClick();
		assertEquals("管理", manage.getText());
		b = Device.launch(); // a custom icon deleted without 完成 stays deleted too
		assertEquals("当前共用7个桌面应用: 小说 视频 音乐台 购物 天气 游戏 地图 添加", names(b));
	}
}
