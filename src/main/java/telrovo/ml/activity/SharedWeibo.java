/*
 * Lets the user edit text passed in by the launching intent and post it, with a share tag
 * appended, through the stored access token. onCreate reads the intent extras and the token once.
 * If there is no token, the share button only tells the user they are not logged in and closes the
 * screen. Otherwise it queues a task with id -107 and shows a progress dialog. refresh takes the
 * result for that id, closes the dialog and finishes the screen only on success, so a failed post
 * leaves the text in place for another try.
 */
package telrovo.ml.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.service.TaskService;
import telrovo.ml.activity.utils.AccessTokenUtils;
import telrovo.ml.activity.utils.Filesaveofusername;

import weibo4android.http.AccessToken;

public class SharedWeibo extends BaseActivity{
	
	private EditText blogcontent;
	private TextView shared;
	private TextView cancel;
	private AccessToken at;
	Filesaveofusername filesaveofusername;
	/**
	 * Static, so the value read from the extras in onCreate stays visible to other classes after
	 * this screen opens; each launch overwrites it.
	 */
	public static boolean checked = true;
	private static boolean saveusername =true;
	MiniBrowser miniBrowser;
	public ProgressDialog pd;
	private String username;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharepagecontent);
		filesaveofusername = new Filesaveofusername();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String web = bundle.getString("web");
		username = bundle.getString("username");
		password = bundle.getString("password");
		System.out.println(username + "**username**");
		// getBoolean gives false when the key is absent, so both flags then become false rather
		// than keeping their initial true.
		checked = bundle.getBoolean("bundle");
		saveusername = bundle.getBoolean("saveusername");
		//设置当前亮度
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(SharedWeibo.this, MiniBrowser.nprogress);
		blogcontent = (EditText)findViewById(R.id.edittextviewofshare);
		blogcontent.setText(web);
		shared = (TextView)findViewById(R.id.sumbitofsharecontent);
		cancel = (TextView)findViewById(R.id.backofshareofsharecontent);
		// Read only here; a token saved after this screen opens is not seen until the activity is
		// created again.
		at = AccessTokenUtils.readAccessToken(this);
		shared.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(at == null){
					AlertDialog dialog1 = new AlertDialog.Builder(SharedWeibo.this)
					.setTitle(R.string.weibo_login_title)
					.setMessage("您没有登录，无法发布")
					.setNegativeButton(SharedWeibo.this.getString(R.string.sumbit), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedWeibo.this.finish();
						}
					}).create();
					dialog1.show();
				}
				else{
					// The tag is added after trimming, so an input of "  hi " is posted as "hi"
					// followed by a newline and the share tag. The check below tests the user's
					// own text, not this string.
					final String blogct = blogcontent.getText().toString().trim() + "\n分享自@" + getString(R.string.weiboname);
					System.out.println(blogct);
					if(blogcontent.getText().toString().trim()!= null && !"".equals(blogcontent.getText().toString().trim())){
						HashMap<Object,Object> taskparam = new HashMap<Object,Object>();
						taskparam.put("accessToken", at);
						taskparam.put("blogcontent", blogct);
						// -107 is the id refresh looks for to pick out this result.
						Task task = new Task(-107,taskparam);
						TaskService.addTask(task, SharedWeibo.this);
						pd = new ProgressDialog(SharedWeibo.this);
						pd.setMessage("正在发布中....");
						pd.show();
					}else{
						Toast.makeText(SharedWeibo.this, R.string.shared_null, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedWeibo.this.finish();
			}
		});
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... objects) {
		if((Integer)objects[0] == -107){
			boolean boo = (Boolean)objects[1];
			// Dismissed for both outcomes, so the screen stays usable after a failure.
			pd.cancel();
			if(boo){
				Toast.makeText(this, getString(R.string.shared_success), Toast.LENGTH_LONG).show();
				SharedWeibo.this.finish();
			}else{
				Toast.makeText(this, getString(R.string.shared_fail), Toast.LENGTH_LONG).show();
			}
		}
	}
}
