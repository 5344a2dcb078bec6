/*
 * Startup screen that prepares a cache folder on external storage, marks the first run with a
 * boot.ini file in app storage, then gets and parses the main XML before opening MiniBrowser.
 * onCreate sets the first-run flag and samples the network state. onStart downloads the XML as
 * task -100 when no local copy exists. When a local copy exists and the device is online, it
 * parses that copy as task -101 after a two-second wait. refresh handles both results. A failed
 * step deletes the boot marker so the next launch counts as a first run again, while a parsed map
 * goes into mInfo before MiniBrowser starts.
 */
package telrovo.ml.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.service.TaskService;
import telrovo.ml.activity.utils.NetworkUtils;
import telrovo.ml.activity.utils.SystemUtils;

public class SplashScreen extends BaseActivity{
	private static final String BOOTFILE = "boot.ini";

	private String xmlpath ;
	private String xmlUrlpath;
	private boolean isNetwork;
	private HashMap<Object, Object> taskparam;
	
	private TextView mBoot;
	
	// 判断是否第一次使用。
	private boolean isboot = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 检测sdcard目录是否存在，不存创建当前目录，作为缓存文件保存目录
		File sd = SystemUtils.sdcard();
		if (sd != null) {
			File file = new File(sd.getAbsolutePath() + "/.tg/");
			if (!file.exists()) {
				System.out.println("创建文件夹" + file.getAbsolutePath());
				file.mkdir();
			}
		}
		
		
		File file = new File(getFilesDir() + "/" + BOOTFILE);
		mBoot = (TextView)findViewById(R.id.boot);

		if (!file.exists()) {
			isboot = true;
 			try {
				// The marker is created before any download succeeds; refresh deletes it again if
				// the download or the parse fails.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			mBoot.setText(R.string.boot_init);
		}else{
			isboot = false;
			mBoot.setText(R.string.boot_loading);
		}
		if(isboot){
			mBoot.setText(getString(R.string.boot_ischecknet));
		}
		// Sampled once here; onStart and downloadXML both use this value, so a connection that
		// comes up later is not noticed.
		isNetwork = NetworkUtils.isNetWorking(this);
		xmlpath = getFilesDir().getAbsolutePath() + "/" + MAINXML;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// 文件不存在时，下载文件。
		if (!new File(xmlpath).exists()) {
			xmlUrlpath = getString(R.string.visitpath) + "800*480.do?staff=" + staff + "&channel=" + channel;
			System.out.println("下载：" + xmlUrlpath);
			downloadXML(xmlUrlpath);
		} else {
			mBoot.setText(R.string.boot_loading);
			if (isNetwork) {
 				// Parsing is requested from a background thread after a two-second pause, which
 				// keeps the splash visible; the finally block still requests it if the sleep is
 				// interrupted.
 				new Thread() {
					public void run() {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							resolveXML(xmlpath);
						}
					};
				}.start();

			} else {
				// false: there is no network but a local XML exists, so cancelling the dialog
				// still parses the saved copy.
				setNetwork(false);
			}

		}
	}

	/**
	 * 初始化线程服务
	 */
	@Override
	public void init() {
		Intent intent = new Intent(this, TaskService.class);
		startService(intent);
	}

	/**
	 * 下载XML.
	 * 
	 * @param xmlpath
	 */
	public void downloadXML(String xmlpath) {
		if (isNetwork) {
			String visitpath = getString(R.string.visitpath) + "800*480.do?channel=" + channel + "&staff=" + staff;
			taskparam = new HashMap<Object,Object>();
			taskparam.put("xmlpath", visitpath);
			Task task = new Task(-100, taskparam);
			addTask(task);
		} else {
			// true: with no network and no local XML, cancelling the dialog closes the app, since
			// there is nothing to parse.
			setNetwork(true);
		}

	}

	/**
	 * 初始化时无网络
	 * @param isFirst
	 */
	public void setNetwork(final boolean isFirst) {
		AlertDialog.Builder b= new AlertDialog.Builder(this)
			.setTitle(getString(R.string.netTip))
			.setMessage(R.string.netMessage);
		b.setPositiveButton(R.string.set,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SplashScreen.this.finish();
						// The intent opens the system wireless settings by component name; this
						// screen is finished first.
						Intent mIntent = new Intent("/");
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						mIntent.setComponent(comp);
						mIntent.setAction(Intent.ACTION_VIEW);
						startActivity(mIntent);
					}
				});
		b.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (isFirst) {
							SplashScreen.this.finish();
						} else {
							resolveXML(xmlpath);
						}
					}
				});
		b.show();
	}

	/**
	 * 解析XML文件
	 * 
	 * @param xmlfile
	 */
	public void resolveXML(String xmlfile) {
		// Both the existence check and the task use the field xmlpath; if that file is missing, no
		// task is queued and the splash stays as it is.
		if (SystemUtils.isExist(xmlpath)) {
			taskparam = new HashMap<Object,Object>();
			taskparam.put("savepath", xmlpath);
			Task task = new Task(-101,taskparam);
			addTask(task);
		}
	}

	public void refresh(Object... objects) {
		//下载完成
		if ((Integer) objects[0] == -100) {
			// A failed write gives null, which the check below takes as a failed download.
			String result = objects[1] == null ? null : String.valueOf(objects[1]);
			// null or "0" counts as a failed download; when this is not the first run, the failure
			// is dropped without any message.
			if (result == null || "0".equals(result)) {
				if (isboot) {
					File file = new File(getFilesDir() + "/" + BOOTFILE);
					if (file.exists()) {
						file.delete();
					}
					mBoot.setText(getString(R.string.boot_init_fail));
					new AlertDialog.Builder(this)
	 				.setTitle("错误提示")
	   				.setMessage("资源获取失败，请退出后重试！")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false)
					.show();
				}
				return;
			}
			//初始化成功
			if(isboot){
				mBoot.setText(getString(R.string.boot_init_success));
			}
			resolveXML(result);
			if(isboot){
				mBoot.setText(getString(R.string.boot_loading));
			}
			return;
		} else if ((Integer) objects[0] == -101) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> mResult = (HashMap<String, Object>) objects[1];
			if (mResult == null) {
				showToast("解析文件错误！");
				File file = new File(getFilesDir() + "/" + BOOTFILE);
				if (file.exists()) {
					file.delete();
				}
				// Removing both the marker and the saved XML makes the next launch download afresh
				// as a first run.
				new File(xmlpath).delete();
				finish();
				return;
			}
			Intent intent = new Intent(this, MiniBrowser.class);
			intent.putExtra("boot", true);
			mInfo = mResult;
			startActivity(intent);
			System.out.println("解析完成，跳转。。。。。");
		}
		return;
	}
}
