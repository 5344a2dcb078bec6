/*
 * Shows a login dialog unless a stored access token is found. The account and password saved
 * through Filesaveofusername are filled in first. Two check boxes copy their state into the static
 * flags checked and saveusername, which seed the next dialog too. On submit, a non-empty account
 * and password are kept in static fields, a ProgressDialog is shown in pd, and a Task is queued
 * through TaskService. The task map holds username, password and the follow flag.
 */
package telrovo.ml.activity.view.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import telrovo.ml.activity.MiniBrowser;
import telrovo.ml.activity.R;
import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.service.TaskService;
import telrovo.ml.activity.utils.AccessTokenUtils;
import telrovo.ml.activity.utils.Filesaveofusername;

import weibo4android.http.AccessToken;

/**
 * 微博登录对话框：已保存授权时什么也不做，否则弹出登录框，提交后以任务 -106 登录，结果回到 MiniBrowser.refresh
 */
public class WeiboDialog {

	/**
	 * Public and static; each submit assigns a new instance, and nothing in this class dismisses
	 * it.
	 */
	public static ProgressDialog pd;
	public static AccessToken at;
	public static String e_username;
	public static String e_password;
	// 是否关注
	public static boolean checked = true;
	// 是否记住帐号
	public static boolean saveusername = true;
	public static Filesaveofusername filesaveofusername;
	private static Dialog dialogoflogin;

	public static void createWeboDialog(final MiniBrowser miniBrowser) {
		// The token is kept in the static field at. When it is present, no dialog is built and the
		// saved account is not read.
		at = AccessTokenUtils.readAccessToken(miniBrowser);
		if (at != null) {
			return;
		}
		filesaveofusername = new Filesaveofusername();
		dialogoflogin = new Dialog(miniBrowser, R.style.dialog);
		dialogoflogin.setContentView(R.layout.weibo_login);
		dialogoflogin.setCancelable(true);
		final EditText username = (EditText) dialogoflogin.findViewById(R.id.weibo_username);
		final EditText password = (EditText) dialogoflogin.findViewById(R.id.weibo_password);
		CheckBox follow = (CheckBox) dialogoflogin.findViewById(R.id.weibo_follow);
		CheckBox remember = (CheckBox) dialogoflogin.findViewById(R.id.weibo_saveusername);
		// 读取保存的帐号密码
		String name = filesaveofusername.read("savename");
		String pass = filesaveofusername.read("savepassword");
		// The null checks leave a box empty when read returns nothing for its key.
		if (name != null) {
			username.setText(name);
		}
		if (pass != null) {
			password.setText(pass);
		}
		// The boxes start from the static flags, so a choice made in an earlier dialog carries
		// over while the process lives.
		follow.setChecked(checked);
		remember.setChecked(saveusername);
		follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked = isChecked;
			}
		});
		remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveusername = isChecked;
			}
		});
		dialogoflogin.findViewById(R.id.weibo_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String u = username.getText().toString().trim();
				// Only the account is trimmed. The password is taken as typed, so a password of
				// only spaces passes the empty check.
				String p = password.getText().toString();
				if ("".equals(u) || "".equals(p)) {
					Toast.makeText(miniBrowser, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				e_username = u;
				e_password = p;
				// The form closes before the progress dialog appears.
				dialogoflogin.dismiss();
				pd = new ProgressDialog(miniBrowser);
				pd.setMessage("正在登录中....");
				pd.show();
				HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
				taskparam.put("username", e_username);
				taskparam.put("password", e_password);
				// Boxed because the map holds objects. saveusername is not put in the map.
				taskparam.put("checked", Boolean.valueOf(checked));
				Task task = new Task(-106, taskparam);
				TaskService.addTask(task, miniBrowser);
			}
		});
		dialogoflogin.findViewById(R.id.weibo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogoflogin.dismiss();
			}
		});
		dialogoflogin.show();
	}

	public static Dialog getDialogoflogin() {
		return dialogoflogin;
	}
}
