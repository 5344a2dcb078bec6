/*
 * Base class for the app's activities: each instance registers with TaskService when created and
 * unregisters when destroyed. onCreate fills the shared fields with the screen size, the staff and
 * channel values from the raw qudao resource, the version name, a device id, the phone model and
 * the OS release. Subclasses supply init, which runs on every start, and refresh. exit() shows a
 * confirm dialog that can clear cookies and the WebView cache, then finishes every registered
 * activity, stops TaskService and ends the process.
 */
package telrovo.ml.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.service.TaskService;
import telrovo.ml.activity.utils.AccessTokenUtils;
import telrovo.ml.activity.utils.FileUtils;

/**
 * 所有Activity的基类，主要为了提供一些公用的方法和东西
 */
public abstract class BaseActivity extends Activity {
	
	public static final String MAINXML = "tg8.xml";
	/**
	 * Id for showDialog; onCreateDialog builds a dialog only for this value and returns null for
	 * any other id.
	 */
	public static final int DIALOG_NONET = 100;
	
	protected int screenWidth;
	protected int screenHeight;
	
	protected String staff;
	protected String channel;
	protected String version;
	protected String model;
	protected String platform;
	protected String imei; 
	private CheckBox cleancookie;
	private CheckBox cleancache;
	/**
	 * Both clean flags start true and change only through the checkbox listeners, which fire on a
	 * state change; if a box is never toggled, the confirm handler still clears that data.
	 */
	private boolean cleancookiechecked=true;
	private boolean cleancachechecked=true;	
	protected static HashMap<String, Object> mInfo;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; exit() walks this registry to finish every open
		// activity.
		TaskService.addActivity(this);
		// 获取屏幕分辩率
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;	
		// 获取渠道
		HashMap<String, String> mapQuDao = FileUtils.getQudao(getResources().openRawResource(R.raw.qudao));		
		// HashMap.get returns null for a missing key, so staff or channel stay null if the qudao
		// resource lacks that entry.
		staff = mapQuDao.get("staff");
		channel = mapQuDao.get("channel");
	try {
	// 获取软件版本
	PackageInfo pinfo = getPackageManager().getPackageInfo(getString(R.string.packname),
				PackageManager.GET_CONFIGURATIONS);
	
		version = pinfo.versionName;
		System.out.println("版本号" +version);
	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
	}

	TelephonyManager tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	this.imei=tel.getDeviceId();
	
	// getDeviceId can return null, so a random UUID is used instead; it is regenerated in each
	// onCreate, so it differs between activities and launches.
	if(imei==null){
		imei=UUID.randomUUID().toString();
	}
	// 获取手机型号
	model = Build.MODEL;
	// Spaces are removed from the model name, so a model reported as "Pixel 7" becomes "Pixel7".
	model = model.replace(" ", "");		
	// 获取手机平台
	platform = Build.VERSION.RELEASE;		
	}
	
	public void exit() {
		final Dialog dialog=new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.exitdialog);
		dialog.show();
		cleancookie=(CheckBox) dialog.findViewById(R.id.cleancookie);
		cleancache=(CheckBox) dialog.findViewById(R.id.cleancache);
		cleancookie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				cleancookiechecked=isChecked;
			}
			
		});
		cleancache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				cleancachechecked=isChecked;
			}
			
		});		
		dialog.findViewById(R.id.exit_submit_dialog).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(cleancachechecked);
				System.out.println(cleancookiechecked);
				if(cleancookiechecked){
					CookieManager.getInstance().removeAllCookie();
					CookieManager.getInstance().flush();
				}
				
				try {
					// Only the webview cache directory under the app's cache folder is cleared, and
					// only its direct children; a nonempty subdirectory fails to delete silently.
					File file=new File(getCacheDir()+"/webviewCache/");
					System.out.println(file.toString()+"!!!!!!!!!!!!!!!!!!!!!!");
					if(file.exists()){
						if(cleancachechecked){
							System.out.println(CacheManager.getCacheFileBaseDir());
				         if (file != null && file.exists() && file.isDirectory()) {
				             for (File item : file.listFiles()) {
							item.delete();
			        }
				             file.delete();
				             System.out.println("clean success");
				         }
				     }
				}
				} catch (Exception e) {
				e.printStackTrace();
				}
									
				// Every registered activity is finished, this one included, before the service is
				// stopped and System.exit ends the process.
				for (final BaseActivity base : TaskService.mActivities) {
					base.finish();
				}
										
				Intent intent = new Intent(BaseActivity.this,TaskService.class);
	            stopService(intent);				
	            System.exit(0);
			}
		});
		// Cancel only closes the dialog; nothing is cleared, and the flags keep whatever the
		// checkboxes last set.
		dialog.findViewById(R.id.exit_cancel_dialog).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
             dialog.dismiss();
            }
        });		
	}
	
	/**
	 * Packs the name and URL into a task parameter map and queues it through addTask with this
	 * activity attached.
	 */
	public void report(String name,String url) {
		Log.i("TAG", url);
		HashMap<Object,Object>taskparam = new HashMap<Object,Object>();
			taskparam.put("reportName", name);
			taskparam.put("reportUrl", url);
		// -200 为上报任务类型
		addTask(new Task(-200, taskparam));
	}	

	@Override
	protected void onStart() {
		super.onStart();
		// init runs on every onStart, so it repeats each time the activity comes back to the
		// foreground, not only after creation.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The access token is deleted whenever any activity derived from this class is destroyed.
		AccessTokenUtils.deleteToken(this);
		TaskService.removeActivity(this);
	}
	
	protected void addTask(Task task) {
		TaskService.addTask(task, this);
	}

	/**
	 * 初始化Activity，在onStart中调用。
	 */
	public abstract void init();

	/**
	 * 刷新Activity中的数据。
	 */
	public abstract void refresh(Object... param);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_NONET:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.netTip))
					.setMessage(R.string.netMessage)
					.setPositiveButton(R.string.set,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// The intent names the system WirelessSettings component
									// explicitly, and its action is then replaced with
									// ACTION_VIEW.
									Intent mIntent = new Intent("/");
									ComponentName comp = new ComponentName("com.android.settings",
													"com.android.settings.WirelessSettings");
									mIntent.setComponent(comp);
									mIntent.setAction(Intent.ACTION_VIEW);
									startActivity(mIntent);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								// The negative button does nothing beyond the dismiss that
								// AlertDialog buttons perform themselves.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).create();
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * 显示一个Toast消息
	 */
	protected void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示一个Toast消息
	 */
	protected void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
