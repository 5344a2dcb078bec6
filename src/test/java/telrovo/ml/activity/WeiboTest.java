/*
 * Runs the share-to-Weibo flow under Robolectric, starting from a launched MiniBrowser and its
 * popup menu item (0, 5). It first fails the login dialog with a bad password, then injects a
 * result with no user, then signs in for real and follows SharedWeibo through a blank post and a
 * good one. AccessToken's static follows and posts lists record what the flow did and are checked
 * along the way.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import telrovo.ml.activity.view.ui.WeiboDialog;
import weibo4android.http.AccessToken;

/** Share to Weibo: the login dialog (-106), then SharedWeibo posts the text (-107). */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
	@After
	public void tearDown() {
		// @After runs after every test, passed or failed, so the device is shut down even when an
		// assertion throws.
		Device.shutdown();
	}

	/**
	 * Ticks the follow box before clicking; the later check expects exactly one follow entry for
	 * tester.
	 */
	private static void login(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.weibo_username)).setText("tester");
		((EditText) dialog.findViewById(R.id.weibo_password)).setText(password);
		((CheckBox) dialog.findViewById(R.id.weibo_follow)).setChecked(true);
		dialog.findViewById(R.id.weibo_login).performClick();
	}

	@Test
	public void shareToWeiboLogsInFollowsAndPosts() throws Exception {
		MiniBrowser b = Device.launch();
		// These lists are static and outlive a single test in the same JVM, so they are emptied
		// before anything is asserted on them.
		AccessToken.follows.clear();
		AccessToken.posts.clear();
		b.onClickPopupMenu(0, 5);
		Dialog dialog = WeiboDialog.getDialogoflogin();
		assertTrue(dialog.isShowing());
		login(dialog, "654321");
		assertTrue(Device.until(() -> dialog.isShowing()));
		assertEquals("帐户与密码错误！", ShadowToast.getTextOfLatestToast());
		// A -106 result with a null user must show login_fail, keep the browser open and start no
		// activity.
		b.refresh(-106, null, 0); // signed in, but the service gives no user
		assertEquals(b.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
		assertNull(shadowOf(b).getNextStartedActivity());
		login(dialog, "123456");
		// With the password that matches the accounts file, the next started intent should be for
		// SharedWeibo.
		Intent share = Device.next();
		assertEquals(SharedWeibo.class.getName(), share.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast(b.getString(R.string.login_success)));
		assertEquals(Arrays.asList("tester -> 迷你浏览器"), AccessToken.follows);

		SharedWeibo shared = Robolectric.buildActivity(SharedWeibo.class, share).setup().get();
		EditText text = shared.findViewById(R.id.edittextviewofshare);
		assertTrue(text.getText().toString().startsWith("我正在使用迷你浏览器"));
		// Text that is only whitespace must be refused with the shared_null toast.
		text.setText(" ");
		shared.findViewById(R.id.sumbitofsharecontent).performClick();
		assertEquals(b.getString(R.string.shared_null), ShadowToast.getTextOfLatestToast());
		text.setText("好网页");
		shared.findViewById(R.id.sumbitofsharecontent).performClick();
		assertTrue(Device.until(() -> shared.isFinishing()));
		assertEquals(b.getString(R.string.shared_success), ShadowToast.getTextOfLatestToast());
		// The expected entry follows AccessToken.update's "name: text" form, with the share suffix
		// added after the typed text.
		assertEquals(Arrays.asList("tester: 好网页\n分享自@迷你浏览器"), AccessToken.posts);

		// with the saved token the menu goes straight to SharedWeibo
		b.onClickPopupMenu(0, 5);
		assertEquals(SharedWeibo.class.getName(), Device.next().getComponent().getClassName());
	}
}
