/*
 * Builds a two-tab screen with no title bar: one tab for bookmarks and one for history, each
 * showing its own activity inside the tab host with a custom indicator inflated from a layout.
 * Brightness is set from MiniBrowser's stored level before the tabs are added.
 */
package telrovo.ml.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

public class TabHostBookMarkandHistory extends TabActivity {
	MiniBrowser miniBrowser;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tabhostofhistory);

		TabHost tabHost = this.getTabHost();
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(TabHostBookMarkandHistory.this, MiniBrowser.nprogress);
		// 为tabHost添加标签
		Intent Intentofbookmark = this.getIntent();
		Intentofbookmark.setClass(this, BookmarkActivity.class);
		TabHost.TabSpec bookmarkSpec = tabHost.newTabSpec("书签");
		// 设置第一个标签的标题和内容

		LayoutInflater li = LayoutInflater.from(this);
		RelativeLayout tabindicator1 = (RelativeLayout) li.inflate(
				R.layout.tab_left_bookmark, null);
		TextView label = (TextView) tabindicator1
				.findViewById(R.id.tab_label_left);

		label.setText("书签");
		bookmarkSpec.setContent(Intentofbookmark);
		bookmarkSpec.setIndicator(tabindicator1);

		tabHost.addTab(bookmarkSpec);
		// 创建第二个标签的内容
		RelativeLayout tabindicator2 = (RelativeLayout) li.inflate(
				R.layout.tab_right_history, null);
		TextView label2 = (TextView) tabindicator2
				.findViewById(R.id.tab_label_right);

		label2.setText("历史");
		Intent Intentofhistory = new Intent();
		Intentofhistory.setClass(this, History.class);
		TabHost.TabSpec historySpec = tabHost.newTabSpec("历史");
		historySpec.setIndicator(tabindicator2);
		historySpec.setContent(Intentofhistory);
		tabHost.addTab(historySpec);// 为tabHost添加第二标签项
	}
}
