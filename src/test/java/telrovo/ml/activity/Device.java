package telrovo.ml.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import telrovo.ml.activity.service.TaskService;

/**
 * Plays the phone for the start command and the tests: the backend stand-in, permissions, the SD
 * card, TaskService when the app starts it, and the main looper.
 */
public class Device {
	static BackendServer backend;
	private static ServiceController<TaskService> service;

	/** Starts the backend (once), grants the manifest's permissions and mounts the SD card. */
	public static Application boot() throws Exception {
		// The backend is static and started once per JVM; later boots reuse it. Port 18080 matches
		// the URLs the tests expect.
		if (backend == null) {
			backend = BackendServer.start(18080);
		}
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	/** Runs the main looper, creating TaskService when asked, until done answers true (10 s at most). */
	public static boolean until(BooleanSupplier done) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// 500 rounds of 20 ms give about 10 s before returning false.
		for (int i = 0; i < 500; i++) {
			// getNextStartedService consumes the queued intent. The service is built once and
			// reused until shutdown.
			if (shadowOf(app).getNextStartedService() != null && service == null) {
				service = Robolectric.buildService(TaskService.class).create();
			}
			// Posted main-thread work runs before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Waits for the next activity that the app starts and returns its intent. */
	public static Intent next() throws InterruptedException {
		final Intent[] next = new Intent[1];
		// The result is written into an array because a lambda can only capture effectively final
		// locals. It returns null after the timeout.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Launches the app from SplashScreen and returns MiniBrowser once it is open. */
	public static MiniBrowser launch() throws Exception {
		boot();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// MiniBrowser is built with the intent SplashScreen started, so its extras take effect.
		return Robolectric.buildActivity(MiniBrowser.class, next()).setup().get();
	}

	/** Stops the service that a run created. */
	public static void shutdown() {
		if (service != null) {
			service.destroy();
			service = null;
		}
		// The static activity list is cleared so the next test starts without activities from this
		// one.
		TaskService.mActivities.clear();
	}

	/** Saves a picture of the activity's window under target/screens and prints where. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The window must already be laid out. A zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
