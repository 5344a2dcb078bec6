/*
 * Checks what a browser launch sends to the test backend and what TaskService returns to screens.
 * count tallies the recorded backend request paths that begin with a prefix. ads parses the
 * downloaded ad file and yields null until it reads. The first test waits for the ad file and then
 * checks how many install, visit and ad requests were sent. The second registers two recording
 * screens, queues one task for each of three screens, and checks that each result reaches only a
 * registered screen that asked for it.
 */
package telrovo.ml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import telrovo.ml.activity.adapter.AdAdapter;
import telrovo.ml.activity.domain.Advertising;
import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.service.TaskService;
import telrovo.ml.activity.utils.PullUtils;

/** The launch's reports and ads, and TaskService handing each result to its own screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	@After
	public void tearDown() {
		Device.shutdown();
	}

	/**
	 * Iterates over an array copy of the requests rather than the live collection.
	 */
	private static int count(String start) {
		int n = 0;
		for (String request : BackendServer.requests.toArray(new String[0])) {
			n += request.startsWith(start) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Any failure, including a missing or half-written file, gives null, so Device.until can poll
	 * this until the ads are readable.
	 */
	private static ArrayList<Advertising> ads(File file) {
		try {
			return PullUtils.fetchAds(new FileInputStream(file));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void theLaunchReportsTheInstallAndTheVisitAndFetchesTheAds() throws Exception {
		Application app = Device.boot();
		// Clearing after boot makes the counts cover only this launch.
		BackendServer.requests.clear();
		MiniBrowser b = Device.launch();
		File file = new File(app.getFilesDir(), "ad.xml");
		assertTrue(Device.until(() -> ads(file) != null));
		// One install report, keyed by the browser's screen height and width; the visit request is
		// counted twice and the ad request once.
		assertEquals(1, count("/report/" + b.screenHeight + "*" + b.screenWidth + ".do?item=0&type=0&os=1&platform="
				+ Build.VERSION.RELEASE + "&version=1.0&imei="));
		assertEquals(2, count("/visit/800*480.do?channel=2001&staff=1001"));
		assertEquals(1, count("/ad/800*480.do?channel=2001&staff=1001"));
		AdAdapter adapter = new AdAdapter(b, ads(file));
		GridView parent = new GridView(b);
		String names = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			names += ((TextView) adapter.getView(i, null, parent).findViewById(R.id.ad_name)).getText() + " ";
		}
		assertEquals("连连看 计算器 笑话大全 ", names);
	}

	/** A screen that records what TaskService hands it. */
	static class Screen extends BaseActivity {
		List<Object> got = new ArrayList<Object>();

		public void init() {
		}

		public void refresh(Object... result) {
			got.add(Arrays.asList(result));
		}
	}

	private static Task report() {
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("reportName", "test");
		param.put("reportUrl", "http://localhost:18080/report/test.do");
		// Task type -200 with a report name and URL. The test expects the result -200 with "1".
		return new Task(-200, param);
	}

	@Test
	public void eachResultGoesOnlyToItsOwnRegisteredScreen() throws Exception {
		Device.launch();
		Screen first = new Screen(), second = new Screen(), gone = new Screen();
		TaskService.addActivity(first);
		TaskService.addActivity(second);
		TaskService.addTask(report(), first);
		TaskService.addTask(report(), gone);
		TaskService.addTask(report(), second);
		assertTrue(Device.until(() -> second.got.size() > 0));
		List<Object> one = Arrays.asList(Arrays.asList(-200, "1"));
		assertEquals(one, first.got);
		assertEquals(one, second.got);
		assertEquals(0, gone.got.size());
	}
}
