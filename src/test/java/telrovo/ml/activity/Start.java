package telrovo.ml.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=Start): starts the app from SplashScreen as a
 * phone would and saves a screenshot of each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	/**
	 * The intent that SplashScreen fires is used to start MiniBrowser, as a phone would.
	 */
	@Test
	public void start() throws Exception {
		Device.boot();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Device.screenshot(splash, "1-splash");
		MiniBrowser browser = Robolectric.buildActivity(MiniBrowser.class, Device.next()).setup().get();
		// The condition never holds, so Device.until keeps going for as long as it allows before
		// the screenshot is taken.
		Device.until(() -> false);
		Device.screenshot(browser, "2-minibrowser");
		browser.findViewById(R.id.helpimageview).performClick();
		Device.until(() -> true);
		Device.screenshot(browser, "3-home");
		// This class has no @After method, so it shuts down here itself.
		Device.shutdown();
	}
}
