/*
 * Static help screen: the fixed HELP text goes into a TextView wrapped in a ScrollView built in
 * code, with no layout resource, after the shared brightness value is applied.
 */
package telrovo.ml.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 帮助页面
 */
public class HelpActivity extends Activity {
	MiniBrowser miniBrowser;

	private static final String HELP = "迷你浏览器 使用帮助\n\n"
			+ "1. 首页：点击图标打开对应网站；点击最后的\"添加\"可添加自定义图标；点\"管理\"或长按图标进入编辑状态，可删除图标，点\"完成\"保存。\n\n"
			+ "2. 搜索：在搜索框输入关键字后点搜索；点击搜索框左侧的图标可以切换搜索引擎；点击话筒可语音输入。\n\n"
			+ "3. 导航与分类：左上为网址导航，右上为软件分类，点击分类可查看其中的软件并下载。\n\n"
			+ "4. 多标签浏览：点\"+\"新建空白页，输入网址后前往；点击标签切换网页，点击标签右侧的关闭标记关闭网页。\n\n"
			+ "5. 菜单：按菜单键或菜单按钮打开。常用页有书签/历史、添加书签、夜间模式、选择文字、文件管理、分享微博、全屏、退出；"
			+ "设置页有无图模式、亮度、换肤、字体大小、WLAN；工具页有保存网页、检查更新、意见反馈、短信分享、帮助、导航、关于。\n\n"
			+ "6. 保存网页：保存的网页存放在 /sdcard/data_wap 目录下，可在\"文件管理\"中打开。\n\n"
			+ "7. 书签：在书签页可打开、新建、勾选删除书签，长按书签可添加到首页。\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(this, MiniBrowser.nprogress);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		textView.setText(HELP);
		// setTextSize(float) takes scaled pixels, while setPadding below takes raw pixels.
		textView.setTextSize(16);
		textView.setPadding(12, 12, 12, 12);
		// A ScrollView holds a single child, so long help text scrolls vertically instead of being
		// cut off.
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
