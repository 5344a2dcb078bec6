/*
 * Runs queued jobs on one worker thread started in onCreate. addTask enqueues a Task with the
 * activity that should get the answer; the worker takes items in order, runs doTask, and posts
 * activity and result to a main-looper Handler. That Handler calls refresh only while the activity
 * is in the static mActivities list, so activities register with addActivity and leave with
 * removeActivity. Tasks added before the service starts wait in the static queue.
 */
package telrovo.ml.activity.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import telrovo.ml.activity.BaseActivity;
import telrovo.ml.activity.R;
import telrovo.ml.activity.net.NetEngine;
import telrovo.ml.activity.utils.AccessTokenUtils;
import telrovo.ml.activity.utils.PullUtils;

import weibo4android.http.AccessToken;

/**
 * 任务服务：onCreate时启动工作线程，从静态队列中取出任务执行，
 * 结果回到主线程交给对应Activity的refresh(任务编号, 结果...)
 */
public class TaskService extends Service implements Runnable {

	// 已注册的Activity
	public static ArrayList<BaseActivity> mActivities = new ArrayList<BaseActivity>();
	// 等待执行的任务
	private static LinkedBlockingQueue<Object[]> tasks = new LinkedBlockingQueue<Object[]>();

	/**
	 * Volatile so the worker sees the false that onDestroy writes on the main thread.
	 */
	private volatile boolean isrun;
	private Thread thread;

	// 主线程中把结果交给Activity,只在Activity仍注册时
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object[] data = (Object[]) msg.obj;
			BaseActivity activity = (BaseActivity) data[0];
			Object[] result = (Object[]) data[1];
			// An activity removed after its task was queued gets no callback, so refresh never
			// runs on a deregistered activity.
			if (mActivities.contains(activity)) {
				activity.refresh(result);
			}
		}
	};

	public static void addActivity(BaseActivity activity) {
		// Duplicates are skipped, so registering twice still needs only one removeActivity.
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public static void removeActivity(BaseActivity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 只把任务放入队列,由服务的工作线程执行
	 */
	public static void addTask(Task task, BaseActivity activity) {
		tasks.add(new Object[] { task, activity });
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isrun = true;
		thread = new Thread(this, "TaskService");
		thread.start();
	}

	@Override
	public void onDestroy() {
		isrun = false;
		if (thread != null) {
			// The interrupt wakes a worker blocked in take; it loops, sees isrun false and exits.
			// A worker busy in doTask finishes that task first.
			thread.interrupt();
			thread = null;
		}
		super.onDestroy();
	}

	@Override
	public void run() {
		while (isrun) {
			Object[] item;
			try {
				// Blocks until a task is queued; an interrupt only leads back to the isrun check.
				item = tasks.take();
			} catch (InterruptedException e) {
				continue;
			}
			Task task = (Task) item[0];
			BaseActivity activity = (BaseActivity) item[1];
			Object[] result = doTask(task);
			Message msg = handler.obtainMessage();
			msg.obj = new Object[] { activity, result };
			handler.sendMessage(msg);
		}
	}

	/**
	 * 执行任务,返回refresh的参数(第一个为任务编号)
	 */
	private Object[] doTask(Task task) {
		// Results are {id, value}; value is null for an unknown id or any exception. For example,
		// a missing savepath makes FileInputStream throw, so -101 returns {-101, null}.
		int id = task.getTaskID();
		HashMap<Object, Object> param = task.getTaskParam();
		Context context = this;
		try {
			switch (id) {
			case -100:// 下载配置文件
				return new Object[] { id, NetEngine.downloadXml(context,
						BaseActivity.MAINXML, (String) param.get("xmlpath")) };
			case -101:// 解析配置文件,出错时为null
				return new Object[] { id, PullUtils.fetchConfig(new FileInputStream(
						(String) param.get("savepath"))) };
			case -103:// 分类下的产品
				return new Object[] { id, NetEngine.findCategoryPro(context,
						(String) param.get("cpurl")) };
			case -104:// 访问上报
				return new Object[] { id, NetEngine.reportUrl(context, "访问上报",
						(String) param.get("xmlpath")) };
			case -105:// 广告
				return new Object[] { id, NetEngine.findAd(context,
						(String) param.get("adpath")) };
			case -106:// 微博登录
				return login(context, param);
			case -107:// 发布微博
				AccessToken token = (AccessToken) param.get("accessToken");
				// Gives false when no token is given, without calling update.
				return new Object[] { id, Boolean.valueOf(token != null
						&& token.update((String) param.get("blogcontent"))) };
			case -200:// 上报
				return new Object[] { id, NetEngine.reportUrl(context,
						(String) param.get("reportName"),
						(String) param.get("reportUrl")) };
			case -201:// 检查更新
				return new Object[] { id, NetEngine.updateVersion(context,
						(String) param.get("vpath"),
						(String) param.get("packname")) };
			default:
				return new Object[] { id, null };
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new Object[] { id, null };
		}
	}

	// 登录,成功后保存AccessToken,选中时关注本应用的微博
	private Object[] login(Context context, HashMap<Object, Object> param) {
		// Returns {-106, "dl"} when login gives null. Otherwise it returns {-106, showUser result,
		// followFailed}, where followFailed is 1 only if following was requested and follow
		// returned null.
		AccessToken at = AccessToken.login((String) param.get("username"),
				(String) param.get("password"));
		if (at == null) {
			return new Object[] { -106, "dl" };
		}
		// The token is saved before following, so it is kept even if the follow step fails.
		AccessTokenUtils.saveAccessToken(context, at);
		int followFailed = 0;
		if (Boolean.TRUE.equals(param.get("checked"))
				&& at.follow(context.getString(R.string.weiboname)) == null) {
			followFailed = 1;
		}
		return new Object[] { -106, at.showUser(), followFailed };
	}

}
