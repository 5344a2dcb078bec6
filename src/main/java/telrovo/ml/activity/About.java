/*
 * Shows the about screen with no title bar and passes MiniBrowser.nprogress to setBrightness on a
 * new MiniBrowser; the first touch anywhere on the root layout closes it.
 */
package telrovo.ml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;

public class About extends Activity {
	MiniBrowser miniBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		miniBrowser=new MiniBrowser();
		miniBrowser.setBrightness(this, MiniBrowser.nprogress);
		// 触摸任意位置关闭关于页面
		findViewById(R.id.linerlayoutabout).setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				// Returning false leaves the touch unconsumed; finish() has already been
				// requested, so the screen closes either way.
				return false;
			}			
		});
	}
}
