/*
 * Main activity of a small browser with two screens swapped inside mini. The home screen holds a
 * search box, an editable icon grid, a web page tab and category pages. The web screen holds a
 * strip of tabs. Home actions such as icon taps, searches, ads and product items either launch or
 * download an app through downloadApk, or open a new tab through enterMiniWeb. enterMiniWeb calls
 * addRadioButton, which pairs a TabLabel with a new WebView in the parallel tabLabels and webViews
 * lists. setCurWebView makes one tab current and syncs the shared toolbar with per-view tags that
 * hold load progress and the owning label. Background work is queued as Task objects whose results
 * come back through refresh, and the popup MenuLayout drives settings, most of them saved in the
 * activity's preferences.
 */
package telrovo.ml.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import telrovo.ml.activity.adapter.AutoAdapter;
import telrovo.ml.activity.adapter.CateAdapter;
import telrovo.ml.activity.adapter.CateProAdapter;
import telrovo.ml.activity.adapter.EditGridAdapter;
import telrovo.ml.activity.adapter.SearchEngineAdapter;
import telrovo.ml.activity.domain.BookMark;
import telrovo.ml.activity.domain.Category;
import telrovo.ml.activity.domain.Icon;
import telrovo.ml.activity.domain.Navigation;
import telrovo.ml.activity.domain.Recommend;
import telrovo.ml.activity.domain.Search;
import telrovo.ml.activity.domain.TextAd;
import telrovo.ml.activity.net.AsyncImageLoader;
import telrovo.ml.activity.net.NetUtils;
import telrovo.ml.activity.service.Task;
import telrovo.ml.activity.utils.AccessTokenUtils;
import telrovo.ml.activity.utils.DBHelperofHistory;
import telrovo.ml.activity.utils.FileUtils;
import telrovo.ml.activity.utils.IconsUtils;
import telrovo.ml.activity.utils.StringUtils;
import telrovo.ml.activity.utils.SystemUtils;
import telrovo.ml.activity.utils.WebSetUtils;
import telrovo.ml.activity.view.ui.MenuItemListener;
import telrovo.ml.activity.view.ui.MenuLayout;
import telrovo.ml.activity.view.ui.TabLabel;
import telrovo.ml.activity.view.ui.WeiboDialog;

import weibo4android.User;

/**
 * The activity is its own click, touch, check-change, item-click and menu listener, so each
 * handler dispatches by comparing the source view or group with the fields below; a source that
 * matches no branch is ignored.
 */
public class MiniBrowser extends BaseActivity implements OnClickListener, OnTouchListener, OnCheckedChangeListener,OnItemClickListener,MenuItemListener {
	/**
	 * Cycles the text ads; filTextAd adds one TextView per ad, so it can only run after IconCreate
	 * has looked this view up.
	 */
	private ViewFlipper flipper;
	private ListView searchEngine;
	private LayoutInflater inflater;
	/**
	 * The home box keeps the active engine's URL prefix in its tag, and searches append the
	 * encoded query to it; etWebSearch is the address box on the web screen, read by webSearch.
	 */
	private EditText etSearch, etWebSearch;
	/**
	 * switcher shows one home page at a time (icon grid, website, category grid, loading view or
	 * product list); web_view shows only the current tab's WebView; androidContent is the window
	 * content frame that receives the full-screen overlay.
	 */
	private FrameLayout switcher, web_view, androidContent;
	/**
	 * mini holds either mini_main or mini_web as its child, and many methods test getChildAt(0) to
	 * learn which screen is showing, so swaps clear it with removeAllViews before adding.
	 */
	private LinearLayout mini,Linear_hint;
	private ArrayList<Category> categories;
	/**
	 * recommends feeds the recommended row on the category page; categoty_pros holds the products
	 * from the last -103 reply and is indexed by the product list's click position.
	 */
	private ArrayList<Recommend> recommends, categoty_pros;
	private ArrayList<TextAd> textAds;
	/**
	 * Engine chosen in setSearchEngine; it stays null when no engines were supplied, and
	 * clickSearch then reports a random search id.
	 */
	private Search search;
	private RadioGroup topButton, web_title_radiogroup;
	private RadioButton topButtonLeft, topButtonMiddle, topButtonRight;
	/**
	 * Views built once and reused; loading is the spinner put in switcher while a category request
	 * is pending, and refresh accepts -103 results only while it is still the sole child there.
	 */
	private View mainStyle, viewcategory, loading, tool_main, tool_web,searchEdit, bottomToolBar, mini_main, mini_web, full_tool, fullbar_out,
			loading_web, web_title_add;
	private Button oderby_button, web_search;
	private GridView styleBox, category;
	private ListView res_view, mini_category_pro;
	private TextListener textListener;
	private HorizontalScrollView web_title_scroll;
	private ClipboardManager clip;
	private EditGridAdapter adapter;
	/**
	 * Bookmarks read from bookmark.list each time addBookMark opens; the whole list is written
	 * back on save.
	 */
	ArrayList<BookMark> booklist;
	private ImageView helpiImageView;// 快捷键图标
	private TextView icon_num_text;// 桌面应急图标数量
	private CateAdapter cateAdapter;
	private CateProAdapter cateProAdapter;
	private TableRow hot;
	private Navigation navigation;// 导航
	private PopupWindow popup;
	private View soso;
	private ProgressBar web_loading;
	private WebView website, curWebView;
	/**
	 * Parallel to webViews: the label at index i owns the WebView at the same index, and
	 * addRadioButton and the close listener add and remove both together to keep that match.
	 */
	private ArrayList<TabLabel> tabLabels = new ArrayList<TabLabel>();// 标签1
	/**
	 * Label of the tab that addRadioButton created most recently.
	 */
	private TabLabel web_title_radiobutton;// 标签2
	private ArrayList<WebView> webViews = new ArrayList<WebView>();
	/**
	 * True while full screen is on; setToolState, onMenuOpened and the menu dismiss listener read
	 * it to decide whether the bottom toolbar may show.
	 */
	private boolean isFull = false;
	// 快捷键
	private boolean booleanCreateShort = true;
	/**
	 * Whether the help overlay appears; read from the helpimageview preference (default true) and
	 * cleared once the overlay is tapped.
	 */
	private boolean helpIg = true;
	/**
	 * Skin index 0 to 3 used by showSkin, saved as preference mchange; any other value leaves the
	 * background unchanged.
	 */
	int mchangeskin = 0;
	private InputMethodManager imm;
	/**
	 * main_* buttons belong to the home toolbar tool_main and web_* to the tab toolbar tool_web;
	 * the code shows one toolbar and hides the other on every screen swap.
	 */
	private ImageButton btnSearch, main_backword, main_forward, main_menu,
			main_muli, main_home, web_backword, web_forward, web_menu,
			web_refresh, web_stop, web_home;
	private ArrayList<Search> searchs;
	private MenuLayout menuLayout;
	private ImageButton voiceimbutton;
	/**
	 * Marks speech results in onActivityResult; skin results arrive with request code 1 instead.
	 */
	private final static int VOICE_RECOGNITION_REQUEST_CODE = 4321;
	/**
	 * Candidate phrases from speech recognition; only the first is copied into the home box.
	 */
	private ArrayList<String> results;
	private RelativeLayout relativelayoutofskin;
	Dialog dialog;
	private Dialog copydialog, add_dialog;
	EditText dialog_title;
	EditText dialog_url;
	private TextView savepagesumbit;// 保存网页的确定按钮
	private TextView savepagecancel;// 保存网页的取消按钮
	private EditText savepagename;// 保存网页弹窗的名字
	private TextView add_dialog_submit;
	private TextView add_dialog_cancel;
	private EditText add_dialog_name;
	private EditText add_dialog_url;

	/**
	 * icons is the list handed in at start-up. newlicons is the list the grid actually shows, and
	 * its last entry is the add tile, which is why every count label uses size minus one.
	 */
	private ArrayList<Icon> icons;
	private ArrayList<Icon> newlicons;
	/**
	 * Horizontal offset computed in addRadioButton and read later by the delayed scroll runnable.
	 */
	int scroll = 0;
	/**
	 * m_Dialog is the spinner shown while a page is saved, and DialogControlHandler cancels it
	 * whatever the result; updaDialog appears only for a manual update check and is dismissed when
	 * the -201 reply arrives.
	 */
	private ProgressDialog m_Dialog, updaDialog;
	/**
	 * URL of the current tab, captured on the UI thread just before SavePageThread starts; the
	 * thread reads this field instead of the WebView.
	 */
	private String url_save;
	/**
	 * Last title reported by a tab's chrome client; onPageFinished pairs it with the finished URL
	 * to add a history row.
	 */
	private String titleHistory;
	private DBHelperofHistory dbHelperofHistory;
	//字体大小
	private int font_selected=3;
	//亮度设置
	private Dialog brightnessdialog;//设置亮度弹窗
	private TextView controllightsumbit;//亮度确定
	private TextView controllightcancel;//亮度取消
	private TextView textofseekbar;//拖动进度条后
	/**
	 * Brightness percentage; setBrightness divides it by 100, so 91 gives a window brightness of
	 * 0.91. Saved as preference progress.
	 */
	public static int  nprogress=99;//默认进度条值
	private SeekBar brightnesscontrolSeekBar;//亮度进度条
	//设置字体大小弹窗
	public   AlertDialog.Builder textsizedialog;
	public boolean blhomepage = true;
	private String gettitleString;
   //是否夜间模式
	private boolean isNight =false;
	/**
	 * True until the first load error on website; onReceivedError clears it so the fallback to the
	 * bundled index page happens at most once.
	 */
	private boolean vistlocalhtml;//如果本地不识别呼去网络
	/**
	 * True until website finishes its first page; that first finish triggers loading
	 * navigation.url.
	 */
	private boolean refreshofwebsite;
	/**
	 * Counter for website's link handling: a link loads inside website while the count after
	 * increment is below 3, and later links open in new tabs.
	 */
	private int vistwebsitecount;
	/**
	 * havepic and wutu record whether images are loaded; the menu flips both together, and wutu
	 * decides image loading for tabs created later.
	 */
	private boolean havepic=true; 
	public boolean wutu = false;//第一次无配图
	// 推荐图标按下时变暗
	private OnTouchListener touch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dims the touched icon to alpha 20 on press and restores 255 on any other action,
			// including moves; returning false lets the click listener still fire.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).getDrawable().setAlpha(20);
			} else {
				((ImageView) v).getDrawable().setAlpha(255);
			}
			v.invalidate();
			return false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mini);
		mini = (LinearLayout) findViewById(R.id.mini);
		dbHelperofHistory = new DBHelperofHistory(MiniBrowser.this);
		// The history database stays open for the activity's life and is closed in onDestroy;
		// every finished tab page can write a row into it.
		dbHelperofHistory.open();
		// mInfo is the start-up data held by the base activity; the keys must match what was
		// stored there, and the casts are unchecked.
		categories = (ArrayList<Category>) mInfo.get("categorys");
		textAds = (ArrayList<TextAd>) mInfo.get("textads");
		recommends = (ArrayList<Recommend>) mInfo.get("goodproducts");
		navigation = (Navigation) mInfo.get("Navigations");// 导航
		searchs = (ArrayList<Search>) mInfo.get("searchs");
		icons = (ArrayList<Icon>)mInfo.get("icons");
		newlicons=IconsUtils.updateLastIcon(this, icons);
		/************* mini browser ***************/
		inflater = LayoutInflater.from(MiniBrowser.this);
		mini_main = findViewById(R.id.mini_main);
		// The web screen is inflated detached and only attached to mini by enterMiniWeb or the
		// multi-tab button.
		mini_web = inflater.inflate(R.layout.mini_web, null);
		web_view = (FrameLayout) mini_web.findViewById(R.id.web_view);
		web_title_radiogroup = (RadioGroup) mini_web.findViewById(R.id.web_title_radiogroup);
		web_title_add =  mini_web.findViewById(R.id.web_title_add);
		web_title_add.setOnClickListener(this);
		
		searchEdit = mini_web.findViewById(R.id.searchEdit);
		etWebSearch = (EditText) mini_web.findViewById(R.id.etWebSearch);
		web_search = (Button) mini_web.findViewById(R.id.web_search);
		web_search.setOnClickListener(this);

		web_title_scroll = (HorizontalScrollView) mini_web.findViewById(R.id.web_title_scroll);
		web_loading = (ProgressBar) mini_web.findViewById(R.id.web_loading);
		web_loading.setMax(100);

		// The full-screen strip is added over the whole content frame, so its toggle stays
		// reachable when the bottom toolbar is hidden; it starts hidden.
		full_tool = inflater.inflate(R.layout.full_tool, null);
		fullbar_out = full_tool.findViewById(R.id.fullbar_out);
		loading_web = full_tool.findViewById(R.id.loading_web);
		fullbar_out.setVisibility(View.GONE);
		fullbar_out.setOnClickListener(this);
		androidContent = (FrameLayout) findViewById(android.R.id.content);
		androidContent.addView(full_tool);

		etSearch = (EditText) findViewById(R.id.etSearch);
		clip = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
	
		// Needs etSearch to be found first, because it sets the engine icon and URL tag on it;
		// index 0 selects the first engine without taking focus.
		setSearchEngine(0, false);

		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		topButton = (RadioGroup) findViewById(R.id.topButton);
		topButtonLeft = (RadioButton) findViewById(R.id.topButtonLeft);
		topButtonMiddle = (RadioButton) findViewById(R.id.topButtonMiddle);
		topButtonRight = (RadioButton) findViewById(R.id.topButtonRight);
		switcher = (FrameLayout) findViewById(R.id.mini_content);
		loading = inflater.inflate(R.layout.loading, null);
		mini_category_pro = (ListView) inflater.inflate(R.layout.mini_category_pro, null);
		bottomToolBar = findViewById(R.id.bottomToolBar);
		main_backword = (ImageButton) findViewById(R.id.main_backword);
		main_backword.setOnClickListener(this);
		main_forward = (ImageButton) findViewById(R.id.main_forward);
		main_menu = (ImageButton) findViewById(R.id.main_menu);
		main_menu.setOnClickListener(this);
		main_home = (ImageButton) findViewById(R.id.main_home);
		main_home.setOnClickListener(this);
		main_muli = (ImageButton) findViewById(R.id.main_muli);
		main_muli.setOnClickListener(this);

		web_backword = (ImageButton) findViewById(R.id.web_backword);
		web_backword.setOnClickListener(this);
		web_forward = (ImageButton) findViewById(R.id.web_forward);
		web_forward.setOnClickListener(this);
		web_menu = (ImageButton) findViewById(R.id.web_menu);
		web_menu.setOnClickListener(this);
		web_refresh = (ImageButton) findViewById(R.id.web_refresh);
		web_refresh.setOnClickListener(this);
		web_stop = (ImageButton) findViewById(R.id.web_stop);
		web_stop.setOnClickListener(this);
		web_home = (ImageButton) findViewById(R.id.web_home);
		web_home.setOnClickListener(this);
        
		// The popup menu gets this activity as its MenuItemListener, so choices arrive in
		// onClickPopupMenu.
		menuLayout = new MenuLayout(this, this);
        // The middle tab starts selected, shown by black text, until onCheckedChanged recolours
        // all three.
        topButtonMiddle.setTextColor(Color.BLACK);
		topButton.setOnCheckedChangeListener(this);
		btnSearch.setOnClickListener(this);

		mini_category_pro.setOnItemClickListener(this);
		web_title_radiogroup.setOnCheckedChangeListener(this);
		// 刚进入无上一页和下一页
		main_backword.setEnabled(false);
		main_forward.setEnabled(false);

		// These codes disable the menu entries that need a web page while the home screen shows;
		// returnmain sets the same list and the web screen clears it with an empty array.
		menuLayout.setMenuDisable(new String[]{"0_1", "0_3", "1_0", "2_0"});
		tool_main = findViewById(R.id.tool_main);
		tool_web = findViewById(R.id.tool_web);
		tool_web.setVisibility(View.GONE);
		tool_main.setVisibility(View.VISIBLE);
		
		//换背景部分
		relativelayoutofskin = (RelativeLayout) findViewById(R.id.relativelayoutofskin);  
		//先实例化后设置背景		
		mchangeskin = getPreferences(MODE_PRIVATE).getInt("mchange",0);//被选中变色
		System.out.println("皮肤"+mchangeskin);
		// Applies the saved skin before the rest of the setup runs.
		showSkin(mchangeskin);
		//亮度控制方法
		ControlBrightnessdialog();
		//快捷图标创建方法
		add();
		//夜间模式
		setNightMode(isNight);
		//帮助页面
		initHelp();
		//语音控制
		VoiceControl();
		//配置图标桌面
		IconCreate();
		//生成保存网页文件等待框
		savePageDialogofWait();
		
		// Install report built from the base path, screen size and the device fields held by the
		// base activity; it is sent once per onCreate.
		String reporturl =getString(R.string.proreport) + screenHeight + "*" + screenWidth
		+ ".do?item=0&type=0&os=1&platform=" + platform + "&version=" + version
		+ "&imei=" + imei + "&staff=" + staff + "&channel="
		+ channel + "&model=" + model;
		 report("装机上报", reporturl);
		 // Queues a background version check whose reply is handled in refresh under code -201.
		 update();
		 //网页部分
		 vistlocalhtml = true;
		 // Resets website's state before its first load: the bundled page loads first, its finish
		 // loads navigation.url, and a first error falls back to the bundled page.
		 refreshofwebsite = true;
		 vistwebsitecount = 1;
		 //首次访问本地资源
		 instanceWebSite("file:///android_asset/index.html");
	}
	//TextAd飞入飞出
		public void filTextAd(ArrayList<TextAd> textAds) {
			// Each ad becomes one TextView in the flipper. Its click handler captures its own ad,
			// sends the ad's report URL with device fields appended, then downloads or launches
			// the app when filetype is 1 and opens a tab otherwise.
			for (final TextAd ad : textAds) {
				TextView view = (TextView) inflater.inflate(R.layout.textad_item, null);
				view.setText(ad.name);
				view.setTextColor(Color.rgb(153, 153, 153));
				flipper.addView(view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String r = 	ad.report + "&os=1&platform=" + platform + "&version=" + version
							+ "&imei=" + imei + "&staff=" + staff
							+ "&channel=" + channel + "&model=" + model ;
						report("文字广告上报", r);
						if ("1".equals(ad.filetype)) {
							downloadApk(ad.url);
						} else {
							enterMiniWeb(ad.url);
						}
					}
				});
			}
			flipper.startFlipping();
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.push_up_out));
		}
		//自动更新
		public void update() {
			// The task carries this class name, the version path and the package name. refresh
			// receives the reply as code -201, where null, 0 or blank means no update and any
			// other text is used as the download URL.
			HashMap<Object, Object> taskparam = new HashMap<Object, Object>();

			taskparam.put("base", this.getClass().getSimpleName());
			taskparam.put("vpath", getString(R.string.updatepath));
			taskparam.put("packname", getString(R.string.packname));

			Task task = new Task(-201, taskparam);
			addTask(task);
		}
	//更新对话框
	public void updateDialog(final String url) {
		// Download hands the URL to whatever activity handles ACTION_VIEW for it; cancel only
		// closes the dialog.
		new AlertDialog.Builder(MiniBrowser.this).setTitle("更新提示").setMessage("有新版本更新，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse(url);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
						})
				.setNegativeButton("取消", null).show();
	}
	
	@Override
	protected void onStart() {
		// The multi-tab button works only while at least one tab exists; returnmain applies the
		// same rule.
		if (tabLabels.size() > 0) {
			main_muli.setEnabled(true);
		} else {
			main_muli.setEnabled(false);
		}
		// When the popup menu closes in full-screen mode, the overlay strip returns and the bottom
		// toolbar hides again, undoing what onMenuOpened did.
		menuLayout.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (isFull) {
					full_tool.setVisibility(View.VISIBLE);
				    bottomToolBar.setVisibility(View.GONE);	
				}
			}
		});
		// The visit report and the ad fetch are queued on every onStart, so each return to the
		// activity repeats them; both paths use a fixed 800*480 size.
		String visitpath = getString(R.string.visitpath) + "800*480.do?channel="
		+ channel + "&staff=" + staff;
         HashMap<Object, Object> taskparam = new HashMap<Object, Object>();
		 taskparam.put("xmlpath", visitpath);
		System.out.println("+++++++++++++==="+visitpath);
	   addTask(new Task(-104, taskparam));//上报用户信息
	   
    	HashMap<Object, Object> mp = new HashMap<Object, Object>();
		String adpath = getString(R.string.adpath) + "800*480.do?channel="
						+ channel + "&staff=" + staff;

		mp.put("adpath", adpath);
		addTask(new Task(-105, mp));//获取广告
		
		// Touching the icon page hides the keyboard; returning false lets the grid still handle
		// the touch.
		mainStyle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInput();
				return false;
			}
		});
		// Enter in the home box closes the keyboard and runs the search; other keys fall through
		// to default handling.
		etSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					clickSearch();
					return true;
				}
				return false;
			}
		});
		// Kept in a field for the input method picker in longDialog.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	// A long press on either box replaces the system text menu with longDialog's copy, paste
    	// and input method choices.
    	etSearch.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			    longDialog((EditText)v);				
				return true;
			}			
		});
    	etWebSearch.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
			    longDialog((EditText)v);				
				return true;
			}			
		});
    	// Enter in the address box closes the keyboard and runs webSearch on the current tab.
    	etWebSearch.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					webSearch();
					return true;
				}
				return false;
			}
		});
		super.onStart();
	}
	/**
	 * Item indices follow the array order: 0 copies the whole text if it is not blank, 1 pastes, 2
	 * opens the input method picker.
	 */
	private void longDialog(final EditText text){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("编辑文字").setItems(
	    			new String[]{"复制","粘贴","输入法"}, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
		    		if (!"".equals(text.getText().toString().trim())) {
	    				text.selectAll();
	    				clip.setText(text.getText().toString());
	    				showToast("文本已复制到粘贴板上");
	    			}
					break;
				case 1:
					if (clip != null && clip.hasText()) {
						// Paste replaces the current selection, or inserts at the cursor when
						// start equals end, then moves the cursor to the end. With text abcd, a
						// selection from 1 to 3 and clipboard XY, the result is aXYd.
						int start = text.getSelectionStart();
						int end = text.getSelectionEnd();
						String content = text.getText().replace(start, end, clip.getText()).toString();
						text.setText(content);
						text.setSelection(content.length());
					}
					break;
				case 2:
					if (imm != null)
					imm.showInputMethodPicker();
					break;
				}
			}
		}).create();
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		// Home cycles the top tabs: middle goes to right, right to left, anything else to middle;
		// onCheckedChanged does the page swap.
		if (v == main_home) {
			if (topButton.getCheckedRadioButtonId() == topButtonMiddle.getId()) {
				topButton.check(topButtonRight.getId());
			} else if (topButton.getCheckedRadioButtonId() == topButtonRight.getId()) {
				topButton.check(topButtonLeft.getId());				
			} else {
				topButton.check(topButtonMiddle.getId());
			}
		}
		if (v == btnSearch) {
			clickSearch();
		}
		if (v == main_menu || v == web_menu) {
			menuLayout.show(mini);
		}
		// Back on the home toolbar: on the category tab it goes from a product list or loading
		// view back to the category grid, or from the grid to the middle tab; on the left tab it
		// goes to the middle tab.
		if (v == main_backword) {
			if (topButton.getCheckedRadioButtonId() == topButtonRight.getId()) {
				if (switcher.getChildAt(0) == viewcategory) {
					switcher.removeAllViews();
					topButtonMiddle.setChecked(true);
				} else {
					switcher.removeAllViews();
					switcher.addView(viewcategory);
				}
			} else if (topButton.getCheckedRadioButtonId() == topButtonLeft.getId()) {
				switcher.removeAllViews();
				topButtonMiddle.setChecked(true);
			}
		}
		if (v == main_backword && mini.getChildAt(0) == mini_web) {
			System.out.println("WEbd页面");
		}
		// Returns to the tabs already open without creating a new one.
		if (v == main_muli) {
			setToolState();
			mini.removeAllViews();
			mini.addView(mini_web);
			tool_web.setVisibility(View.VISIBLE);
			tool_main.setVisibility(View.GONE);
			menuLayout.setMenuDisable(new String[0]);
		}
		// Leaving the web screen also ends icon edit mode and refreshes the count, so the grid
		// reappears without delete marks.
		if (v == web_home) {
			EditGridAdapter.deleteVisibility = View.GONE;// 自定义是否编辑图标
			oderby_button.setText("管理");
			oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
			oderby_button.setTag(true);
			// Size minus one leaves out the trailing add tile: nine entries show a count of 8.
			icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
			adapter.notifyDataSetChanged();
			if (loading_web.getVisibility() == View.VISIBLE) {
				loading_web.setVisibility(View.GONE);
			}
			returnmain();
		}
		if (v == web_backword) {
			web_forward.setPressed(false);
			curWebView.goBack();
		}
		if (v == web_forward) {
			web_backword.setPressed(false);
			curWebView.goForward();
		}
		// Reloads, then applies the stored font size again if its preference file exists. Stored
		// values 8, 16, 14 and 20 map to smaller, normal, larger and largest; any other value
		// keeps the current size.
		if (v == web_refresh) {
			curWebView.reload();
			   File fontfile = new File(getFilesDir().getParent() + "/shared_prefs",
			    		"FontSize.xml");
			    	System.out.println(fontfile.exists()+"222222222222222222222222222222222");
			    	if (fontfile.exists()) {
						Integer size =  WebSetUtils.readFontSize(MiniBrowser.this);
						if (size != null) {
							
							if (size==8) {
								
								 curWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
							}
							if (size==16) {
								
								curWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
							}
							if (size==14) {
								
								 curWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
							}
							if (size==20) {
								
								 curWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
							}
						}
			    	}
		
		}
		// Stop fills the bar before hiding it and swaps the stop button back to refresh.
		if (v == web_stop) {
			web_loading.setProgress(100);
			curWebView.stopLoading();
			web_loading.setVisibility(View.GONE);
			web_stop.setVisibility(View.GONE);
			web_refresh.setVisibility(View.VISIBLE);
		}
		// The overlay strip's button shows or hides the bottom toolbar while in full screen.
		if (v == fullbar_out) {
			if (bottomToolBar.getVisibility() == View.GONE) {
				bottomToolBar.setVisibility(View.VISIBLE);
			} else {
				bottomToolBar.setVisibility(View.GONE);
			}
		}
		// Opens a blank tab with the address box visible.
		if (v == web_title_add) {
			searchEdit.setVisibility(View.VISIBLE);
			addRadioButton(null);
		}
		if (v == web_search) {
			webSearch();
		}
	}
	/**
	 * Input that is empty or only whitespace just shows a toast.
	 */
	private void webSearch() {
		etWebSearch.requestFocus();
		hideInput();
		String content = etWebSearch.getText().toString();
		
		if (content.trim().length() == 0) {//空字符判断
			showToast("请输入网址或关键字后,再前往");
		} else {
			if (!StringUtils.isNotUrl(content) && 0 < content.lastIndexOf(".")){
				if (content.startsWith("http://") || content.startsWith("https://")) {//取内部网址
					curWebView.loadUrl(content);
				} else {
					curWebView.loadUrl("http://" + content);
				}
			} else {
			    curWebView.loadUrl(etSearch.getTag() + Uri.encode(content));
			}
			
			// Setting the label's tag to GONE records that this tab now has a page, so switching
			// back to it keeps the address box hidden.
			Object objTab = curWebView.getTag(R.id.tag_second);
			if (objTab != null) {
				TabLabel tablabel = (TabLabel) objTab;
				tablabel.setTag(View.GONE);
			}
			searchEdit.setVisibility(View.GONE);
			loading_web.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Reports the search, then opens the query in a new tab, using the engine prefix in etSearch's
	 * tag.
	 */
	private void clickSearch() {
		etSearch.requestFocus();
		hideInput();
		String searchReportpath = "";
		// With an engine selected, the report carries its id and the URL-encoded query; otherwise
		// the search id is a random UUID and item is 0.
		if (search != null) {
			try {
				searchReportpath = getString(R.string.proreport)
						+ screenHeight
						+ "*"
						+ screenWidth
						+ ".do?searchid="
						+ search.id
						+ "&item="
						+ URLEncoder.encode(etSearch.getText().toString(),
								"UTF-8") + "&type=9&os=1&platform="
						+ platform + "&version=" + version + "&imei=" + imei
						+ "&staff=" + staff + "&channel=" + channel
						+ "&model=" + model;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			searchReportpath = getString(R.string.proreport)
			+ screenHeight + "*" + screenWidth + ".do?searchid="
			+ UUID.randomUUID().toString() + "&item=0&type=9&os=1&platform="
			+ platform + "&version=" + version + "&imei=" + imei
			+ "&staff=" + staff + "&channel=" + channel + "&model="
			+ model;
		}
		report("搜索上报:", searchReportpath);
		enterMiniWeb(etSearch.getTag() + Uri.encode(etSearch.getText().toString()));
	}

	/**
	 * Puts the home screen and its toolbar back, clears focus from the search box and restores the
	 * home menu limits; open tabs and their WebViews are kept.
	 */
	private void returnmain() {
		mini.removeAllViews();
		mini.addView(mini_main);
		etSearch.clearFocus();
		tool_main.setVisibility(View.VISIBLE);
		tool_web.setVisibility(View.GONE);
		menuLayout.setMenuDisable(new String[]{"0_1", "0_3", "1_0", "2_0"});
		if (tabLabels.size() > 0) {
			main_muli.setEnabled(true);
		} else {
			main_muli.setEnabled(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.setFocusable(false);
		parent.setFocusable(false);
		if (parent == styleBox) {
			// Icon taps are ignored while edit mode shows delete marks.
			if (EditGridAdapter.deleteVisibility == View.GONE) {
				hideInput();
				// Every position except the last opens its icon, and the last tile opens the add
				// dialog; a URL starting with # has that mark removed before use.
				if(position<newlicons.size()-1){//最后一个图标不算
					String web_url;
					if (newlicons.get(position).url.startsWith("#")) {
						web_url = newlicons.get(position).url.substring(1);
					} else {
						web_url = newlicons.get(position).url;
					}
					final String u =web_url;
					String r = newlicons.get(position).report
					+ "&os=1&platform=" + platform + "&version=" + version
					+ "&imei=" + imei + "&staff=" + staff + "&channel="
					+ channel + "&model=" + model;
					report("styleBox上报", r);
					if ("1".equals(newlicons.get(position).filetype)) {
						downloadApk(u);
					} else {
						enterMiniWeb(u);
					}
				}else{//点击最后一个添加图标
					add_dialog = new Dialog(this, R.style.dialog);
					add_dialog.setContentView(R.layout.add_icon_dialog);
					add_dialog.setCancelable(true);
					add_dialog.show();
					add_dialog_submit = (TextView)add_dialog.findViewById(R.id.add_dialog_submit);
					add_dialog_cancel = (TextView)add_dialog.findViewById(R.id.add_dialog_cancel);
					add_dialog_name=(EditText)add_dialog.findViewById(R.id.add_icon_name);
					add_dialog_url=(EditText)add_dialog.findViewById(R.id.add_icon_url);	
					add_dialog_submit.setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							// On a successful save the list is read again and a fresh adapter is
							// installed, so the new icon and count appear at once; if the save
							// fails, the dialog stays open.
							boolean b=IconsUtils.saveCustom(MiniBrowser.this, add_dialog_name, add_dialog_url, newlicons);
                            if (b) {
                            	newlicons = IconsUtils.readListIcons(MiniBrowser.this, newlicons);
                            	adapter = new EditGridAdapter(MiniBrowser.this,1,
                            			newlicons, styleBox,icon_num_text);									 
							   icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");	
                            	
                            	Toast.makeText(MiniBrowser.this, "添加成功", Toast.LENGTH_LONG).show();
    							styleBox.setAdapter(adapter);	  
    							adapter.notifyDataSetChanged();							
    							add_dialog.dismiss();
							}
						}
					}); 
					add_dialog_cancel.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View v) {							
							add_dialog.dismiss();
						}
					});					
				}
			}
		}
		// Choosing an engine applies it, closes the popup and gives focus back to the box.
		if (parent == searchEngine) {
			setSearchEngine(position, true);
			popup.dismiss();
            etSearch.requestFocus();
            etSearch.setCursorVisible(true);
		}
		// A category tap requests its products as task -103 and shows the loading view; refresh
		// swaps in the product list when the reply arrives.
		if (parent == category) {
			hideInput();
			Category child = categories.get(position);
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("cpurl", child.url + "&channel=" + channel + "&staff="
					+ staff);
			Task task = new Task(-103, map);
			addTask(task);
			switcher.removeAllViews();
			switcher.addView(loading);
			main_backword.setEnabled(true);
		}
		if (parent == mini_category_pro) {
			hideInput();
			// Guarded because the list can still be bound to an empty or missing result.
			if (categoty_pros != null && categoty_pros.size() > 0) {
				String r = categoty_pros.get(position).report
				+ "&os=1&platform=" + platform + "&version=" + version
				+ "&imei=" + imei + "&staff=" + staff + "&channel="
				+ channel + "&model=" + model;
				report("分类下产品上报", r);
				downloadApk(categoty_pros.get(position).url);
			}
		}

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the home screen steps back one page while the back button is enabled. Otherwise
		// it leaves edit mode and saves the icon order, and it exits only when not editing.
		if (mini.getChildAt(0) == mini_main && keyCode == KeyEvent.KEYCODE_BACK) {
			if (main_backword.isEnabled()) {
				if (switcher.getChildAt(0) == mini_category_pro) {
					switcher.removeAllViews();
					switcher.addView(viewcategory);
				} else if (switcher.getChildAt(0) == website) {
					topButton.check(topButtonMiddle.getId());
					main_backword.setEnabled(false);
				} else if (switcher.getChildAt(0) == viewcategory) {
					topButton.check(topButtonMiddle.getId());
					main_backword.setEnabled(false);
				}
			} else {
				// The button text serves as the edit-mode flag here, while other handlers read the
				// Boolean tag; the handlers set both together.
				if (oderby_button.getText().equals("完成")) {// oderby_button点编辑变完成是为了查看完成的状态
					oderby_button.setText("管理");
					oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
					oderby_button.setTag(true);
					icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
					EditGridAdapter.deleteVisibility = View.GONE;// 自定义是否编辑图标
					IconsUtils.saveListIcons(this, newlicons);
					adapter.notifyDataSetChanged();
				} else {
					exit();
				}
			}
			return true;
		} else if (mini.getChildAt(0) == mini_web && keyCode == KeyEvent.KEYCODE_BACK) {
			if (web_backword.isEnabled()&&curWebView.canGoBack()) {
				curWebView.goBack();
			} else {
				returnmain();
				loading_web.setVisibility(View.GONE);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any top tab change first ends icon edit mode, then marks the chosen tab with black text
		// and puts its page in switcher; back is enabled only for the left and right pages.
		if (group == topButton) {
			EditGridAdapter.deleteVisibility = View.GONE;
			oderby_button.setText("管理");
			oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
			oderby_button.setTag(true);
			icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
			adapter.notifyDataSetChanged();
			topButtonLeft.setTextColor(Color.WHITE);
			topButtonMiddle.setTextColor(Color.WHITE);
			topButtonRight.setTextColor(Color.WHITE);
			Log.i("TAG", "" + checkedId);
			hideInput();
			if (checkedId == topButtonLeft.getId()) {
				main_backword.setEnabled(true);
				topButtonLeft.setTextColor(Color.BLACK);
				switcher.removeAllViews();
				switcher.addView(website);
			} else if (checkedId == topButtonMiddle.getId()) {
				main_backword.setEnabled(false);
				topButtonMiddle.setTextColor(Color.BLACK);
				switcher.removeAllViews();
				switcher.addView(mainStyle);
			} else if (checkedId == topButtonRight.getId()) {
				main_backword.setEnabled(true);
				topButtonRight.setTextColor(Color.BLACK);
				// The category page is built on first use and reused after that; its recommended
				// row is filled once from recommends.
				if (viewcategory == null) {
					viewcategory = inflater.inflate(R.layout.mini_categoty, null);
					category = (GridView) viewcategory.findViewById(R.id.ztguang);
					cateAdapter = new CateAdapter(this, categories);
					category.setAdapter(cateAdapter);
					category.setOnItemClickListener(this);
					hot = (TableRow) viewcategory.findViewById(R.id.hot);
					hotrow(hot);
				}
				switcher.removeAllViews();
				switcher.addView(viewcategory);
			}
		} else if (group == web_title_radiogroup) {
				// Finds the checked label's index and shows the WebView at the same index, which
				// depends on the two lists staying parallel; the label's Integer tag decides
				// whether the address box shows.
				for (int i = 0; i < tabLabels.size(); i++) {
				hideInput();
				if (tabLabels.get(i).getId() == checkedId) {
					WebView webView = webViews.get(i);
					web_view.removeAllViews();
					web_view.addView(webView);
					webView.requestFocus();//防止无焦点安全起见
					setCurWebView(webView);
					searchEdit.setVisibility((Integer)tabLabels.get(i).getTag());
					etWebSearch.setText("");// 清空原始数据
					break;
				}
			}
		}
	}
	// 隐藏软键盘
		public void hideInput() {
			// Hides the keyboard through the focused view's window token; does nothing when no
			// view has focus.
			if(getCurrentFocus()!=null){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finger lift inside etSearch's left padding, where the engine icon is drawn, opens
		// the engine list; other touches fall through.
		if (v == etSearch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				if (curX < etSearch.getTotalPaddingLeft()) {
					// Input type is set to none while the popup is up, so the tap does not raise
					// the keyboard; the dismiss listener restores plain text input.
					etSearch.setInputType(InputType.TYPE_NULL);
					// The popup and its engine list are created once and then reused.
					if (soso == null || popup == null) {
						soso = inflater.inflate(R.layout.soso, null);
						popup = new PopupWindow(soso,
								getResources().getDimensionPixelSize(R.dimen.soso_columnWidth),
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						popup.setBackgroundDrawable(new BitmapDrawable());
						searchEngine = (ListView) soso.findViewById(R.id.searchEngine);
						searchEngine.setAdapter(new SearchEngineAdapter(this, searchs));
						searchEngine.setOnItemClickListener(this);
						popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
							}
						});
					}
					// The popup is focusable, and its empty background drawable lets a tap outside
					// dismiss it.
					popup.showAsDropDown(etSearch, 5, 0);
					return true;
				}
				break;
			}
		}
		return false;
	}

	@Override
	public void init() {

	}

	/**
	 * Callback for finished tasks: objects[0] is the task code and the rest is its payload, so
	 * each branch casts according to the code.
	 */
	@Override
	public void refresh(Object... objects) {
		// 分享微博
		if (((Integer) objects[0]).intValue() == -106) {
			if (objects[1] instanceof String) {
				if ("dl".equals(objects[1])) {
					WeiboDialog.pd.cancel();
					WeiboDialog.getDialogoflogin().show();
					showToast("帐户与密码错误！");
				}
			} else {
				User user = (User) objects[1];
				int followFailed = (Integer)objects[2];
				WeiboDialog.pd.cancel();
				Intent intent = new Intent(MiniBrowser.this,SharedWeibo.class);
		     	Bundle bundle = new Bundle();
		     	bundle.putString("username",WeiboDialog.e_username);
		     	bundle.putString("password",WeiboDialog.e_password);
				// On the home screen the shared text is a fixed invitation with the download path;
				// on a web page it is the title and URL, or only the URL when no title is known.
				if (mini.getChildAt(0) == mini_main) {
					bundle.putString("web","我正在使用"+ getString(R.string.app_name)+ "，非常不错，你也可以试试哦！下载地址：" + getString(R.string.ApkDownloadPath));
					intent.putExtras(bundle);
				} else {
					 String gettitleString= curWebView.getTitle();
					 if (gettitleString!=null) {
						 bundle.putString("web",curWebView.getTitle()+"\n"+curWebView.getUrl());
					 }else{
						 bundle.putString("web",curWebView.getUrl());
						}					
				}
			 
				// A null user stops here after the failure toasts, so the SharedWeibo screen is
				// not opened.
				if (user == null) {
					if (followFailed==1) {
						Toast.makeText(MiniBrowser.this,"关注失败", Toast.LENGTH_SHORT).show(); 
					}
					if (WeiboDialog.checked) {
						Toast.makeText(MiniBrowser.this,
								getString(R.string.login_fail),Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MiniBrowser.this,getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
					}
					return;
				} else {
					WeiboDialog.at = AccessTokenUtils.readAccessToken(MiniBrowser.this);
					Toast.makeText(MiniBrowser.this,getString(R.string.login_success), Toast.LENGTH_SHORT).show();	
					
					if (WeiboDialog.saveusername) {
						// Credentials are written only when external storage is available.
						if(SystemUtils.sdcard() != null){
	      	            WeiboDialog.filesaveofusername.write( WeiboDialog.e_username, "savename" );
		                WeiboDialog.filesaveofusername.write( WeiboDialog.e_password, "savepassword" );
		            	}
						System.out.println("!!!!!!!!!!!!!!!!!!!!");
					}
					if (WeiboDialog.checked) {
						Toast.makeText(MiniBrowser.this,"关注了~！！！", Toast.LENGTH_SHORT).show(); 
						System.out.println(WeiboDialog.checked+"!!!!!!!!!!!!");
					}
				}
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		}
		// Code -103: products are applied only when the loading view is still the sole page and
		// the category tab is still selected, so a reply that arrives after the user has moved on
		// is dropped.
		if (((Integer) objects[0]).intValue() == -103) {// GET -103
			if (switcher.getChildCount() == 1
					&& switcher.getChildAt(0) == loading) {
				if (topButton.getCheckedRadioButtonId() == topButtonRight.getId()) {// 当前页面是分类
					categoty_pros = (ArrayList<Recommend>)objects[1];
					switcher.removeAllViews();
					if (categoty_pros != null && categoty_pros.size() > 0) {
						cateProAdapter = new CateProAdapter(this,categoty_pros);
						mini_category_pro.setAdapter(cateProAdapter);
						switcher.addView(mini_category_pro);
					} else {
						showToast("分类下暂时没有产品！");
					}
				}
			}
		}

		// Code -201: dismisses the manual check spinner if one was shown, then treats null, 0 or
		// blank as up to date and any other text as the download URL.
		if (((Integer) objects[0]).intValue() == -201) {// 自动更新
			String result = objects[1] == null ? null : String.valueOf(objects[1]);
			if (updaDialog != null) {
				updaDialog.dismiss();
			}
			if (result == null || "0".equals(result.trim())
					|| "".equals(result.trim())) {
				showToast("当前是最新版本！");
			} else {
				updateDialog(result);
			}
		}
	}
	/**
	 * Selects engine index: sets its icon as the box's left drawable and its URL as the box tag.
	 * With no engines, navigation.url becomes the tag. b requests focus, and the cursor always
	 * moves to the end of the text.
	 */
	public void setSearchEngine(int index, boolean b) {
		if (searchs != null && searchs.size() > 0) {
			search = searchs.get(index);
			// Engine icons are cached by file name under the hidden .tg folder on external
			// storage.
			String imagepath = SystemUtils.getSdcard()+"/.tg/"+SystemUtils.getFileName(searchs.get(index).image);
			if(!new File(imagepath).exists()){//如果文件不存在
				// When the cached file is missing, the loader is asked for the image; a null
				// result shows the default picture, otherwise the bitmap from getImageUrl is used
				// when it is not null.
				Bitmap cachedImage = AsyncImageLoader.loadSearch(search.image,
				etSearch, this);// 读图
					if (cachedImage == null) {
						etSearch.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.wtu), null, null,
							null);
					} else {
						Bitmap bitmap = AsyncImageLoader.getImageUrl(search.image, this);
						if (bitmap != null) {
							 etSearch.setCompoundDrawablesWithIntrinsicBounds(
							 	new BitmapDrawable(getResources(), bitmap),null, null, null);
						}
					}
			}else{//如果文件存在读图
				if(SystemUtils.getSdcard()!=null) {
					Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
					BitmapDrawable drawable =new  BitmapDrawable(getResources(), bitmap);
					etSearch.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			    } 
				
		}
		  etSearch.setTag(search.url);
		  // The touch listener is attached only when engines exist, so the engine popup opens only
		  // with a list to show.
		  etSearch.setOnTouchListener(this);
		}else if (navigation != null) {//设置搜索框中的TAG
		  etSearch.setTag(navigation.url);
		}
		if (b) {
		  etSearch.requestFocus();
		}
		int l = etSearch.getText().length();
		etSearch.setSelection(l);
     }
	//GET 推荐的列表
	private void hotrow(TableRow row) {
		// Adds one image per recommendation to the row, tagged with its image URL. A non-empty
		// cached file is decoded directly; otherwise the async loader's bitmap or a placeholder is
		// shown.
		for (final Recommend recommend : recommends) {
			ImageView imageView = new ImageView(MiniBrowser.this);
			imageView.setPadding(5, 5, 5, 5);
			imageView.setTag(recommend.image);
			String imagepath = SystemUtils.getSdcard()+"/.tg/"+SystemUtils.getFileName(recommend.image);
			if(new File(imagepath).exists()&& new File(imagepath).length()!=0){//如果文件存在
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagepath));
			}else{
				Bitmap cachedImage = AsyncImageLoader.loadBitmap(recommend.image,
                row, this);
				if (cachedImage == null) {
					imageView.setImageResource(R.drawable.placepic);
				} else {
					imageView.setImageBitmap(cachedImage);
				}	
		     }
		    imageView.setOnTouchListener(touch);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    String r = recommend.report
					+ "&os=1&platform=" + platform + "&version=" + version
					+ "&imei=" + imei + "&staff=" + staff + "&channel="
					+ channel + "&model=" + model;
				    report("分--", r);
					// Recommendations without a URL still send their report but open nothing.
					if (recommend.url != null) {
						downloadApk(recommend.url);
					}
				}
			});
			row.addView(imageView);
		}
	}
	/**
	 * If the app named by the file is installed, it is launched. Otherwise the URL goes to the
	 * stock browser component, or to any activity that can view it if that component is absent,
	 * with a toast when none can.
	 */
	public void downloadApk(String url) {
		String filename = SystemUtils.getFileName(url);
		Intent doI = doIntent(this, filename);
		if (doI != null) {
			startActivity(doI);
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.browser","com.android.browser.BrowserActivity"));
			Uri data = Uri.parse(url);
			intent.setData(data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 空建intent包括url链接，新窗口打开
			intent.setAction(Intent.ACTION_VIEW);// 动作，查看
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {// 没有系统浏览器时交给其他浏览器
				// Clearing the component turns the explicit intent into an implicit ACTION_VIEW
				// one.
				intent.setComponent(null);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e1) {
					showToast("没有可以打开该地址的浏览器");
				}
			}
		}
	}
	/** 判断应用应否已安装 */
	public Intent doIntent(Context context, String appfile) {
		// The package name is the text before the first underscore plus .ml.activity, so a file
		// named demo_2.apk gives demo.ml.activity, launched at its SplashScreen class. Returns
		// null when no installed package has that name.
		String startApp = appfile.split("_")[0] + ".ml.activity";
		System.out.println("手机内:" + startApp);
		// 获取设备中的应用
		List<PackageInfo> paklist = context.getPackageManager()
				.getInstalledPackages(0);
		// 遍历
		for (int i = 0; i < paklist.size(); i++) {
			// 相等
			if (startApp.equals(paklist.get(i).applicationInfo.packageName)) {
				Intent ite = new Intent(Intent.ACTION_MAIN);
				ComponentName componentName = new ComponentName(startApp,
						startApp + ".SplashScreen");
				ite.setComponent(componentName);
				return ite;
			}
		}
		return null;
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void instanceWebSite(String url) {
		// website is the page shown under the left top tab; onCreate creates it once, and it never
		// joins the tab lists.
		website = new WebView(this);
		website.getSettings().setJavaScriptEnabled(true);
		website.getSettings().setPluginsEnabled(true);
		website.enablePlatformNotifications();
		website.setFocusableInTouchMode(true);
		website.requestFocus();
		website.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideInput();
				if (!v.isFocused()) {
					v.requestFocus();//防止软键盘问题解决处
				}
				return false;
			}
		});
        website.setWebChromeClient(new WebChromeClient(){		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress goes in the plain tag, apart from the keyed tags the tab WebViews use.
			website.setTag(newProgress);
		}
		});
		website.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Media downloads go to a viewer for their MIME type; anything else goes through
				// downloadApk.
				if (mimetype.startsWith("video/") || mimetype.startsWith("image/")
						|| mimetype.startsWith("audio/")) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					it.setDataAndType(uri, mimetype);
					startActivity(it);
				} else {
					downloadApk(url);
				}
			}
		});
		website.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						if (!website.isFocused()) {
							website.requestFocus();
						}
						// The count rises before the check. It starts at 1, the bundled page's
						// finish loads navigation.url, and that page's finish raises the count to
						// 2. The next link then makes it 3 and opens in a new tab.
						vistwebsitecount++;
						if (vistwebsitecount < 3) {
							return false;
						}
						enterMiniWeb(url);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {

					}

					@Override
					public void onPageFinished(WebView view, String url) {
						System.out.println(url);
						// The first finished page only triggers loading navigation.url; later
						// finishes add to the link counter.
						if (refreshofwebsite) {
							refreshofwebsite = false;
							website.loadUrl(navigation.url);
						} else {
							vistwebsitecount++;
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
						// Only the first error falls back to the bundled page, so a failing
						// fallback is not reloaded again and again.
						if (vistlocalhtml) {
							vistwebsitecount = 0;
							System.out.println("failingUrl--" + failingUrl);
							vistlocalhtml = false;
							website.loadUrl("file:///android_asset/index.html");
						}
					}
		});
        website.loadUrl(url);
	}
	private void setFullScreen(boolean boo) {
		// Sets the fullscreen and no-limits flags, hides the bottom toolbar and shows the overlay
		// toggle, and switches menu item 6's label between enter and exit. isFull is stored last,
		// so it reflects the applied state.
		if (boo) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			bottomToolBar.setVisibility(View.GONE);
			menuLayout.getTabInfo(0)[6].name = R.string.pop_menu_full_exit;
			fullbar_out.setVisibility(View.VISIBLE);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			menuLayout.getTabInfo(0)[6].name = R.string.pop_menu_full;
			fullbar_out.setVisibility(View.GONE);
		}
		isFull = boo;
	}
    //设置日夜间模式
	private void setNightMode(boolean night) {
		// The flag passed in picks the mode applied, and isNight is set to the opposite, so the
		// menu's setNightMode(isNight) alternates. onCreate passes false, which applies day
		// brightness 91 and sets the flag true; the next toggle then applies night brightness 11.
		if (night) {
			menuLayout.getTabInfo(0)[2].name = R.string.pop_menu_day_mode;
			menuLayout.getTabInfo(0)[2].bgId = R.drawable.pop_menu_day_mode;
			nprogress= 11 ;
			setBrightness(this,nprogress);//亮度调节
			isNight = false;
		} else {
			menuLayout.getTabInfo(0)[2].name = R.string.pop_menu_mode;
			menuLayout.getTabInfo(0)[2].bgId = R.drawable.pop_menu_mode_disable;
			nprogress=91;
			setBrightness(this,nprogress);
			isNight = true;
		}
		// The chosen level is saved as progress, and the brightness dialog is rebuilt so its
		// slider starts from it.
		SharedPreferences uiState = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putInt("progress", nprogress);
        editor.commit();
        ControlBrightnessdialog();
		
	}
	@Override
	public void onClickPopupMenu(int titleIndex, int menuIndex) {
		// titleIndex picks the menu page and menuIndex the item on it; the menu is dismissed after
		// any choice.
		switch (titleIndex) {
		case 0:
			if (menuIndex == 1) {// 添加书签
				addBookMark();
			} else if (menuIndex == 6) {
				setFullScreen(!isFull);// 全屏
			} else if (menuIndex == 4) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
					Intent intent = new Intent(MiniBrowser.this,
							FileManager.class);
					startActivity(intent);
			} else if (menuIndex == 0) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
					Intent intent = new Intent(MiniBrowser.this,
							TabHostBookMarkandHistory.class);
					intent.putExtra("add", false);
					startActivity(intent);
			} else if (menuIndex == 7) {
				exit();
			} else if (menuIndex == 2) {
				setNightMode(isNight);
			//分享微博
			}else if (menuIndex == 5) {
				// Opens the login dialog; when an access token is already held, it also goes
				// straight to the SharedWeibo screen with the same text rules as refresh.
				WeiboDialog.createWeboDialog(this);
				if (WeiboDialog.at!=null) {
					System.out.println("==============================++++++++++++++++++++++++++++++==");
					Intent intent = new Intent(MiniBrowser.this,SharedWeibo.class);
			     	Bundle bundle = new Bundle();
					     bundle.putString("username",WeiboDialog.e_username);
			     	     bundle.putString("password",WeiboDialog.e_password);
					if (mini.getChildAt(0) == mini_main) {
						bundle.putString("web","我正在使用"+ getString(R.string.app_name)+ "，非常不错，你也可以试试哦！下载地址：" + getString(R.string.ApkDownloadPath));
						intent.putExtras(bundle);
					} else {
						 String gettitleString= curWebView.getTitle();
						 if (gettitleString!=null) {
							 bundle.putString("web",curWebView.getTitle()+"\n"+curWebView.getUrl());
						 }else{
							 bundle.putString("web",curWebView.getUrl());
							}					
					}
					intent.putExtras(bundle);
					startActivity(intent);	
				}
			}else if(menuIndex==3){
				emulateShiftHeld(curWebView);
			}
			break;
		// 网页控制
		case 1:
			if (menuIndex == 0) {
				// Toggles image loading on the current tab and records the choice in wutu for tabs
				// opened later; controltu swaps the item's label and icon.
				if (havepic) {//如果有图
					controltu(true);
					curWebView.getSettings().setLoadsImagesAutomatically(false);
					wutu=true;
					havepic=false;
				}else{//如果无图显示图片
					controltu(false);
					curWebView.getSettings().setLoadsImagesAutomatically(true);
					wutu=false;
					havepic=true;
				}
			}else if (menuIndex == 1) {
				//亮度控制
				brightnesscontrolSeekBar.setProgress(nprogress);
				// The slider is reset to the saved level each time the dialog opens, which drops
				// any preview that was not confirmed.
				brightnessdialog.show();
			} else if (menuIndex == 2) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
				Intent intent = new Intent(MiniBrowser.this,ChangeSkin.class);
				Bundle bundle = new Bundle();
				bundle.putInt("name", mchangeskin);
				intent.putExtras(bundle);
				// ChangeSkin returns the chosen index through onActivityResult under request code
				// 1.
				startActivityForResult(intent, 1);
			}else if (menuIndex == 3) {
				//调整字体大小
		        setfontsize();
		   }	else if (menuIndex == 4) {
				//wlan设置
				ComponentName comName = new ComponentName( "com.android.settings","com.android.settings.WirelessSettings" );
				         // Opens the platform's wireless settings screen through an explicit
				         // component.
				         Intent i = new Intent();
				         i.setComponent(comName);
				         startActivity(i);
		   }
			break;
		case 2:
			if (menuIndex == 1) {// 检查更新
				// A spinner covers the manual check until refresh receives the -201 reply.
				updaDialog = new ProgressDialog(this);
				updaDialog.setMessage("正在检查更新...");
				update();
				updaDialog.show();
			} else if (menuIndex == 5) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
				enterMiniWeb(navigation.url);
			//保存网页
			}else if (menuIndex == 0) {
				//菜单显示 保存网页
				SavePageDialog();
			} else if (menuIndex == 6) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
				Intent intent = new Intent(MiniBrowser.this, About.class);
				startActivity(intent);
			} else if (menuIndex == 4) {
				if(loading_web.getVisibility() == View.VISIBLE) 
				{
					loading_web.setVisibility(View.GONE);
				}
				Intent intent = new Intent(MiniBrowser.this,
						HelpActivity.class);
				startActivity(intent);

			} else if (menuIndex == 3) {
				// SMS sharing sends the invitation text from the home screen, or the page title
				// and URL from the web screen.
				if (mini.getChildAt(0) == mini_main) {//判断当前的
					SharyBySms(true);
					
				} else if (mini.getChildAt(0) == mini_web) {					
					SharyBySms(false);					
				}
			} else if (menuIndex == 2) {
				if (loading_web.getVisibility() == View.VISIBLE) {
					loading_web.setVisibility(View.GONE);
				}
				Intent intent = new Intent(MiniBrowser.this,
						FeekBackActivity.class);
				startActivity(intent);
			}
			break;
		}
		menuLayout.dismiss();
	}

	public void addBookMark() {
		// Starts from an empty list and uses the saved one when present, so the duplicate check
		// and the save cover all existing bookmarks.
		booklist = new ArrayList<BookMark>();
		ArrayList<BookMark> list = (ArrayList<BookMark>) FileUtils
				.readSerial2Local(this, "bookmark.list");
		if (list != null) {
			booklist = list;
		}
		dialog = new Dialog(MiniBrowser.this, R.style.dialog);
		dialog.setContentView(R.layout.addbookmarkdialog);
		dialog.show();
		dialog_title = (EditText) dialog.findViewById(R.id.addbookmarktitle_dialog);
		dialog_title.setWidth(getResources().getDisplayMetrics().widthPixels);
		dialog_url = (EditText) dialog.findViewById(R.id.addbookmarkurl_dialog);
		// Fills in title and URL from the current tab, so curWebView must already be set, as it is
		// once any tab has been opened.
		dialog_title.setText(curWebView.getTitle());
		dialog_url.setText(curWebView.getUrl());
    dialog.findViewById(R.id.addbookmarksumbit__dialog).setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					String st = dialog_title.getText().toString().trim();
					String su = dialog_url.getText().toString().trim();
					//控制书签
					if (st != null && !"".equals(st)) {
						if (su != null && !"".equals(su)) {
							if (StringUtils.isNotUrl(su)) {
								Toast.makeText(MiniBrowser.this,"请输入有效的地址信息!", Toast.LENGTH_SHORT).show();
							} else {
								 if(!URLUtil.isNetworkUrl(su)){							
								su = "http://" + su;
														    }
								BookMark mark = new BookMark(st, su);
								// A URL that matches an existing bookmark, compared after the
								// scheme is added, is rejected and the dialog stays open.
								for (int s = booklist.size() - 1; s >= 0; s--) {// 查询书签，如果存在就返回
									if (booklist.get(s).url.equals(su)) {
										showToast("书签已经存在！");
										return;
									}
								}
								booklist.add(mark);
								FileUtils.saveSerial2Local(
										MiniBrowser.this, booklist,"bookmark.list");
								dialog.dismiss();
								showToast("书签添加成功！");
							}
						} else {
							Toast.makeText(MiniBrowser.this,"请输入有效的地址信息!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(MiniBrowser.this,"请输入标题信息!", Toast.LENGTH_SHORT).show();
					}
				}
			});
    dialog.findViewById(R.id.addbookmarkcancel_dialog).setOnClickListener(
			new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	}


	/**
	 * Shows the web screen filling mini, then opens url in a new tab; each call adds a tab and
	 * never reuses the current one.
	 */
	public void enterMiniWeb(String url) {
		mini.removeAllViews();
		mini.addView(mini_web, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		addRadioButton(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setCurWebView(WebView webView) {
		curWebView = webView;
		if (curWebView.canGoBack()) {
			web_backword.setEnabled(true);
		} else {
			web_backword.setEnabled(false);
		}
		if (curWebView.canGoForward()) {
			web_forward.setEnabled(true);
		} else {
			web_forward.setEnabled(false);
		}
		Object obj = webView.getTag(R.id.tag_first);
		if (obj != null) {
			// Progress of 30 or more hides the loading overlay: a tab at 45 shows its page, while
			// one at 10 keeps the overlay.
			if (((Integer)obj).intValue() >= 30) {
				loading_web.setVisibility(View.GONE);
			} else {
				loading_web.setVisibility(View.VISIBLE);
			}
		}
		// No progress, 0 or 100 counts as idle and shows refresh; any value between shows the bar
		// at that value with the stop button.
		if (obj == null || (((Integer)obj).intValue() == 100 || ((Integer)obj).intValue() == 0)) {
			web_loading.setVisibility(View.GONE);
			web_refresh.setVisibility(View.VISIBLE);
			web_stop.setVisibility(View.GONE);
		} else {
			web_loading.setVisibility(View.VISIBLE);
			web_loading.setProgress(Integer.parseInt((webView.getTag(R.id.tag_first)).toString()));
			web_refresh.setVisibility(View.GONE);
			web_stop.setVisibility(View.VISIBLE);
		}
		Object objTab = webView.getTag(R.id.tag_second);
		if (objTab != null) {
			TabLabel tablabel = (TabLabel) objTab;
			// A label tagged VISIBLE is a blank tab whose address box shows, and the overlay is
			// hidden then since nothing is loading.
			searchEdit.setVisibility((Integer)tablabel.getTag());
			if (searchEdit.getVisibility() == View.VISIBLE) {
				loading_web.setVisibility(View.GONE);
			}
		}
		curWebView.setFocusableInTouchMode(true);
		curWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (mimetype.startsWith("video/") || mimetype.startsWith("image/") || mimetype.startsWith("audio/")) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					it.setDataAndType(uri, mimetype);
					startActivity(it);
				} else {
					downloadApk(url);
				}
			}
		});
		curWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, final int newProgress) {
				// Progress is stored only on views still in webViews, so a closed tab's late
				// callbacks do not tag it.
				for (int i = 0; i < webViews.size(); i++) {
					if (view == webViews.get(i)) {
						view.setTag(R.id.tag_first, newProgress);
					}
				}
				// Only the current tab drives the shared progress bar.
				if (view == curWebView) {
					if (newProgress < 100) {
						web_loading.setVisibility(View.VISIBLE);
						web_refresh.setVisibility(View.GONE);
						web_stop.setVisibility(View.VISIBLE);
					}
					web_loading.setProgress(newProgress);
					if (newProgress == 100) {
						web_loading.setVisibility(View.GONE);
						web_stop.setVisibility(View.GONE);
						web_refresh.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title != null && !"".equals(title)) {
					// The title goes to the label stored as this view's tag_second.
					for(TabLabel label : tabLabels) {
						if(label.equals(view.getTag(R.id.tag_second))) {
							label.setText(title);
							break;
						}
					}
				}
				titleHistory = title;
				super.onReceivedTitle(view, title);
			}
		});
		curWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!view.isFocused()) {
					view.requestFocus();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (curWebView.canGoBack()) {
					web_backword.setEnabled(true);
				} else {
					web_backword.setEnabled(false);
				}
				if (curWebView.canGoForward()) {
					web_forward.setEnabled(true);
				} else {
					web_forward.setEnabled(false);
				}
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!view.isFocused()) {
					System.out.println("|||||||||||||||||||||||||||||||||||||||||||||||||||||||");
					view.requestFocus();
				}
				if (view == curWebView) {
					if (view.canGoBack()) {
						web_backword.setEnabled(true);
					} else {
						web_backword.setEnabled(false);
					}
					if (view.canGoForward()) {
						web_forward.setEnabled(true);
					} else {
						web_forward.setEnabled(false);
					}
				}
				// A history row is added only when both the last received title and the URL are
				// non-empty.
				if (titleHistory != null && url != null
						&& !"".equals(url) && !"".equals(titleHistory)) {
					dbHelperofHistory.add(titleHistory, url);
				}
				// Pages without a title show their URL on the tab.
				if (view.getTitle() == null || "".equals(view.getTitle().trim())) {
					((TabLabel) view.getTag(R.id.tag_second)).setText(view.getUrl());
				}
				loading_web.setVisibility(View.GONE);
				curWebView.requestFocusFromTouch();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i("TAG","errorCode=" + errorCode + ", description=" + description+ ", failingUrl=" + failingUrl);
			}
		});
	}

	/**
	 * Shows the bottom toolbar unless full screen is on.
	 */
	private void setToolState() {
		if (isFull) {
			bottomToolBar.setVisibility(View.GONE);
		} else {
			bottomToolBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates a tab: a TabLabel in the strip and a new WebView loading url, stored at the same
	 * index in tabLabels and webViews and then made current. A null url opens a blank tab with the
	 * address box and suggestions showing; any other url hides the box and shows the loading
	 * overlay.
	 */
	public void addRadioButton(String url) {
		setToolState();
		System.out.println("加载URl="+url);
		tool_main.setVisibility(View.GONE);
		tool_web.setVisibility(View.VISIBLE);
		menuLayout.setMenuDisable(new String[0]);
		web_title_radiobutton = (TabLabel) inflater.inflate(R.layout.web_title_radiobutton, null);
		//控制网页搜索自动补全adapter显示 
		if (url == null) {//主界面跳入设置自动补充
			// The suggestion list takes half the web screen's current height and starts in its
			// empty-input mode.
			res_view = (ListView) findViewById(R.id.url_res);
			final AutoAdapter autoAdapter = new AutoAdapter(this, AutoAdapter.INPUT_NULL);
			res_view.setAdapter(autoAdapter);
			url = "";
			web_title_radiobutton.setTag(View.VISIBLE);
			web_title_radiobutton.setText("空白页");
			etWebSearch.setText("");// 清空原始数据
			res_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			mini_web.getHeight() / 2));
			res_view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String,String> data = (Map<String, String>) autoAdapter.getItem(position);
					int itemCount = autoAdapter.getCount();
					String content=  AutoAdapter.getValues(data)[0];
					String old=etWebSearch.getText().toString();
					// This is the same as more than four items with the position before the last
					// four. With 7 items, positions 0 to 2 replace the box text and positions 3 to
					// 6 are appended to it; with four or fewer items, all are appended.
					if (4 < itemCount && (itemCount <= 4 || position < itemCount - 4 )  ) {
					    		etWebSearch.setText(content);
					} else {
						etWebSearch.setText(old+content);//非四项的需要设置补充
					}
					etWebSearch.setSelection(etWebSearch.getText().toString().length());
				}
			});
			//TextChangeListener
			etWebSearch.removeTextChangedListener(textListener);
			// The old text listener is removed first, so only the newest blank tab's adapter
			// reacts to typing.
			textListener = new TextListener(autoAdapter);
			etWebSearch.addTextChangedListener(textListener);
		} else {
			web_title_radiobutton.setTag(View.GONE);
			web_title_radiobutton.setText("正在加载中");
			loading_web.setVisibility(View.VISIBLE);
		}
		web_title_radiogroup.addView(web_title_radiobutton);
		// Each label gets a third of the width beside the add button: a 480 pixel screen with a 60
		// pixel button leaves 420, so each label is 140 wide, three fit, and later ones scroll.
		int width = screenWidth - getResources().getDimensionPixelOffset(R.dimen.web_title_add_width);
		web_title_radiobutton.setWidth(width / 3);//左右滑动问题
		web_view.removeAllViews();
		// A loading view fills the content area; the new WebView replaces it when its label is
		// checked below, through onCheckedChanged.
		web_view.addView(inflater.inflate(R.layout.loading, null));
		@SuppressWarnings("deprecation")
		final WebView webView = new WebView(MiniBrowser.this);
		
		WebSettings setting = webView.getSettings();
		//控制字体大小
    	File fontfile = new File(getFilesDir().getParent() + "/shared_prefs",
	    		"FontSize.xml");
	    	System.out.println(fontfile.exists()+"222222222222222222222222222222222");
	    	// Applies the stored font size with the same mapping as refresh: 8 smaller, 16 normal,
	    	// 14 larger, 20 largest.
	    	if (fontfile.exists()) {
				Integer size =  WebSetUtils.readFontSize(MiniBrowser.this);
				if (size != null) {
					
					if (size==8) {
						
						webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
					}
					if (size==16) {
						
						webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
					}
					if (size==14) {
						
						webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
					}
					if (size==20) {
						
						webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
					}
				}
	    	}
	    	WebSetUtils.readImageType(MiniBrowser.this);
			// Image loading follows the last menu toggle through wutu.
			if (wutu) {
				webView.getSettings().setLoadsImagesAutomatically(false);
			}else{
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
	    	
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		/******* 让Wiveview支持ZOOM **************/
		setting.setBuiltInZoomControls(true);
        
		webView.enablePlatformNotifications();
		
		webView.loadUrl(url);
		tabLabels.add(web_title_radiobutton);
		// From the fourth tab on, the strip scrolls after 50 ms so the new label comes into view.
		// With 140 wide labels and a group still measuring 420, scroll is 420 + 140 - 420 = 140.
		if (tabLabels.size() > 3) {
			scroll = web_title_radiogroup.getWidth() + width / 3 - width;
			DialogControlHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					web_title_scroll.smoothScrollBy(scroll, 0);
				}
			}, 50);
		}
		webView.setFocusableInTouchMode(true);
		webViews.add(webView);
		
		// All labels are unchecked before the new one is checked, so the group's change listener
		// fires for it and shows the new WebView.
		for (TabLabel tabLabel : tabLabels) {
			tabLabel.setChecked(false);
		}
		web_title_radiobutton.setChecked(true);
		// tag_first holds load progress, starting at 0, and tag_second holds the owning label;
		// setCurWebView and the chrome clients read both.
		webView.setTag(R.id.tag_first, 0);
		webView.setTag(R.id.tag_second, web_title_radiobutton);
		// Runs before this tab's own clients are set, so the clients below, not the ones
		// setCurWebView installs, stay on the new WebView until the tab is selected again.
		setCurWebView(webView);
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (mimetype.startsWith("video/") || mimetype.startsWith("image/")
						|| mimetype.startsWith("audio/")) {
					Intent it = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					it.setDataAndType(uri, mimetype);
					startActivity(it);
				} else {
					downloadApk(url);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, final int newProgress) {
				for (int i = 0; i < webViews.size(); i++) {
					if (webView == webViews.get(i)) {
						webView.setTag(R.id.tag_first, newProgress);
					}
				}
				if (view == curWebView) {
					if (!webView.isFocused()) {
						webView.requestFocus();
					}
					if (newProgress < 100) {
						web_loading.setVisibility(View.VISIBLE);
						web_refresh.setVisibility(View.GONE);
						web_stop.setVisibility(View.VISIBLE);
					}
					web_loading.setProgress(newProgress);
					if (newProgress == 100) {
						web_loading.setVisibility(View.GONE);
						web_stop.setVisibility(View.GONE);
						web_refresh.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
				Log.i("TAG", "==onProgressChanged==" + webView.isFocused() + "  " + newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// An empty title shows the app name on the tab.
				if (title == null || "".equals(title)) {
					((TabLabel) webView.getTag(R.id.tag_second)).setText(getString(R.string.app_name));
				} else {
					((TabLabel) webView.getTag(R.id.tag_second)).setText(title);
				}
				titleHistory = title;
				super.onReceivedTitle(view, title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!view.isFocused()) {
					view.requestFocus();
				}
				Log.i("TAG", "==shouldOverrideUrlLoading==" + webView.isFocused());
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (webView == curWebView) {
					if (webView.canGoBack()) {
						web_backword.setEnabled(true);
					} else {
						web_backword.setEnabled(false);
					}
					if (webView.canGoForward()) {
						web_forward.setEnabled(true);
					} else {
						web_forward.setEnabled(false);
					}
				}
				if (titleHistory != null && url != null
						&& !"".equals(url) && !"".equals(titleHistory)) {
					dbHelperofHistory.add(titleHistory, url);
				}
				if (view.getTitle() == null || "".equals(view.getTitle().trim())) {
					((TabLabel) view.getTag(R.id.tag_second)).setText(view.getUrl());
				}
				loading_web.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// Closing removes the label and destroys the WebView at the same index, then checks the
		// tab now at that index, or the new last tab if the closed one was last. With no tabs
		// left, the home screen returns: closing the second of three selects the former third.
		web_title_radiobutton.setCloseListener(new TabLabel.CloseListener() {
			@Override
			public void close(TabLabel label) {
				int index = tabLabels.indexOf(label);
				tabLabels.remove(label);
				web_title_radiogroup.removeView(label);
				webViews.get(index).stopLoading();
				webViews.remove(index).destroy(); 
				if(index != -1) {
					if(index == tabLabels.size()) {
						index = tabLabels.size() -1;
					}
					if(index == -1) {
						returnmain();
					} else {
						web_title_radiogroup.check(tabLabels.get(index).getId());
					}
				} else {
					returnmain();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is enough for the menu key to reach onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key toggles the custom popup, and returning false keeps the system menu from
		// showing; in full screen the toolbar comes back while the popup is up.
		if (menuLayout.isShowing()) {
			menuLayout.dismiss();
		} else {
			if (isFull) {
				full_tool.setVisibility(View.GONE);
				bottomToolBar.setVisibility(View.VISIBLE);
			}
			menuLayout.show(mini);
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 brings the skin index back from ChangeSkin, which is saved and applied; the
		// voice request puts the top recognition result into the home box.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				 mchangeskin = bundle.getInt("name");
				 SharedPreferences uiState = getPreferences(MODE_PRIVATE);
		         SharedPreferences.Editor editor = uiState.edit();
		         editor.putInt("mchange", mchangeskin);
		         editor.commit();
		         showSkin(mchangeskin);
		         System.out.println(mchangeskin);
			}
		}else if (requestCode == VOICE_RECOGNITION_REQUEST_CODE&&resultCode == RESULT_OK) {
			results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			etSearch.setText(results.get(0));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A url extra opens in a new tab unless it is empty or the text null; update9 reloads the
		// saved icon list into a fresh grid adapter and leaves edit mode.
		String url = intent.getStringExtra("url");
		boolean upd=intent.getBooleanExtra("update9", false);
		if (url != null && !"".equals(url)&& !("").equals(url)) {
			System.out.println("添加"+url+", "+TextUtils.isEmpty(url) + ","+ "null".equals(url));
			if (url != null && !"".equals(url) && !"null".equals(url)) {
				enterMiniWeb(url);
			}
		}
		if (upd) {
			//刷新图标
			oderby_button.setText("管理");
			oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
			oderby_button.setTag(true);
			
			newlicons=IconsUtils.readListIcons(this, newlicons);
			IconsUtils.saveListIcons(this, newlicons);
			
			adapter = new EditGridAdapter(MiniBrowser.this,
					1, newlicons, styleBox,icon_num_text);
			icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
			EditGridAdapter.deleteVisibility = View.GONE;
			styleBox.setAdapter(adapter);
		}
		
		super.onNewIntent(intent);
	}
	@Override
	protected void onRestart() {
		// Applies the current skin index again when the activity is restarted.
		showSkin(mchangeskin);
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the history database opened in onCreate.
		dbHelperofHistory.close();
	}

	/**
	 * 自动创建图标对话框
	 * 
	 */
	private void add() {
		// Asks about a home screen shortcut while createshort is true; either answer saves it as
		// false, so the prompt does not come back.
		booleanCreateShort = getPreferences(MODE_PRIVATE).getBoolean("createshort", true);
		if (booleanCreateShort) {
			AlertDialog.Builder ab =new AlertDialog.Builder(this);
			ab.setTitle("提示");
			ab.setMessage("是否创建快捷方式");
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					SystemUtils.addSelfShortcut(MiniBrowser.this);
					booleanCreateShort = false;
					SharedPreferences uiState = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor editor = uiState.edit();
					editor.putBoolean("createshort", booleanCreateShort);
					editor.commit();
				}
			});
			ab.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {	
					booleanCreateShort = false;
					SharedPreferences uiState = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor editor = uiState.edit();
					editor.putBoolean("createshort", booleanCreateShort);
					editor.commit();
				}
			});
			ab.create().show();
		}
	}

	//快捷帮助图标控制
	private void initHelp(){
		helpiImageView = (ImageView) findViewById(R.id.helpimageview);
		 helpiImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				helpiImageView.setVisibility(View.GONE);
				helpIg = false;
				SharedPreferences uiState = getPreferences(MODE_PRIVATE);
		        SharedPreferences.Editor editor = uiState.edit();
		        editor.putBoolean("helpimageview", helpIg);
		        editor.commit();
			}
		});
		
		 // The help overlay shows until the user taps it once, after which helpimageview is saved
		 // as false.
		 helpIg = getPreferences(MODE_PRIVATE).getBoolean("helpimageview", true);
		 if (helpIg) {
			 helpiImageView.setVisibility(View.VISIBLE);
			 System.out.println(helpIg+"helpIg");
			 helpIg = false;
		 }else{
			 helpiImageView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Maps skin index 0 to 3 to a background drawable; any other value changes nothing.
	 */
	private void showSkin(int i){
	switch (i) {
	case 0:
		relativelayoutofskin.setBackgroundResource(R.drawable.bg_ygjs);
		break;
	case 1:
		relativelayoutofskin.setBackgroundResource(R.drawable.bg_lspt);	
		break;
	case 2:
		relativelayoutofskin.setBackgroundResource(R.drawable.bg_hjsm);
		break;
	case 3:
		relativelayoutofskin.setBackgroundResource(R.drawable.bg_gxldw);
		break;
	}
	}
	
	/**
	 * Sets this window's brightness to brightness / 100, so 11 gives 0.11; the system brightness
	 * setting is left as it is.
	 */
	public void setBrightness(Activity activity, int brightness) {   
		   WindowManager.LayoutParams lp = activity.getWindow().getAttributes();   
		   lp.screenBrightness =  Float.valueOf(brightness) * (1f / 100);   
		   activity.getWindow().setAttributes(lp);   
		} 
    /**
     * 亮度控制
     */
	private void ControlBrightnessdialog(){
		/**
		 * 亮度调节
		 */
	 brightnessdialog =new Dialog(this, R.style.light_dialog);
	 // A fresh dialog is built on each call; setNightMode calls this again after saving, so the
	 // slider starts from the stored level.
	 brightnessdialog.setContentView(R.layout.controllight_dialog);
	 brightnessdialog.setCancelable(true);
	 brightnesscontrolSeekBar = (SeekBar) brightnessdialog.findViewById(R.id.controllightseekBar);
	 textofseekbar = (TextView) brightnessdialog.findViewById(R.id.textofseekbar);
	 controllightsumbit = (TextView) brightnessdialog.findViewById(R.id.controllightsumbit__dialog);
	 controllightcancel = (TextView) brightnessdialog.findViewById(R.id.controllightcancel_dialog);
	 brightnesscontrolSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {		
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			// Dragging previews the brightness live; 0 is not applied, and the label reads 1% with
			// a warning toast.
			if (progress >=1) {
				Log.i("TAG", "onProgressChanged= "+progress);
			  setBrightness(MiniBrowser.this,progress);
			  textofseekbar.setText(progress+"%");
			}else {
				textofseekbar.setText("1%");
				Toast.makeText(MiniBrowser.this, "天太黑你会看不见的！", Toast.LENGTH_SHORT).show();
			}
			
		}
	});
	// Starts from the stored progress, 100 when none is saved.
	nprogress = getPreferences(MODE_PRIVATE).getInt("progress", 100);
	Log.i("TAG", "亮度值："+nprogress);
	brightnesscontrolSeekBar.setMax(100);
	brightnesscontrolSeekBar.setProgress(nprogress);
	controllightsumbit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// OK keeps and saves a level of at least 1; at 0 the previous level stays, and in both
			// cases the saved level is applied again.
			int night =brightnesscontrolSeekBar.getProgress();
			if (night >= 1) {
				nprogress =night;
				Log.i("TAG", "onClick oK==="+nprogress);
				SharedPreferences uiState = getPreferences(MODE_PRIVATE);
				 SharedPreferences.Editor editor = uiState.edit();
				 editor.putInt("progress", nprogress);
				 editor.commit();
			}else {
				Toast.makeText(MiniBrowser.this, "天太黑你会看不见的！", Toast.LENGTH_SHORT).show();
			}
			setBrightness(MiniBrowser.this,nprogress);
			brightnessdialog.cancel();
			
		}
	} );
	controllightcancel.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Cancel saves and applies the previous level again, undoing the live preview.
			SharedPreferences uiState = getPreferences(MODE_PRIVATE);
			 SharedPreferences.Editor editor = uiState.edit();
			 editor.putInt("progress", nprogress);
			 editor.commit();
			setBrightness(MiniBrowser.this,nprogress);
			brightnessdialog.cancel();
			
		}
	});
	
	}
	
	 private void  IconCreate(){
		 // Builds the icon grid page, adds it to switcher as the first home page and fills the ad
		 // flipper. The button tag true means not editing and false means edit mode.
		 mainStyle = inflater.inflate(R.layout.stylebox, null);
			styleBox = (GridView) mainStyle.findViewById(R.id.gricon);
			Linear_hint = (LinearLayout)mainStyle.findViewById(R.id.menu);
			flipper = (ViewFlipper) mainStyle.findViewById(R.id.flipper);
			oderby_button = (Button) mainStyle.findViewById(R.id.sureok);//自定义按钮及改变
			icon_num_text =  (TextView) mainStyle.findViewById(R.id.menu_text);//桌面应用程序数量	
			
			switcher.addView(mainStyle);
			oderby_button.setText("管理");
			oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
			oderby_button.setTag(true);
			// The list is read back and saved again so the stored and shown icons match before the
			// adapter is made.
			newlicons=IconsUtils.readListIcons(this, newlicons);
			IconsUtils.saveListIcons(this, newlicons);
			adapter = new EditGridAdapter(MiniBrowser.this,1, newlicons, styleBox,icon_num_text);
			icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
			EditGridAdapter.deleteVisibility = View.GONE;
			styleBox.setAdapter(adapter);
			styleBox.setOnItemClickListener(this);
			styleBox.setOnItemLongClickListener(new OnItemLongClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A long press enters edit mode; EditGridAdapter.deleteVisibility is a static
					// flag the adapter reads when it draws items.
					EditGridAdapter.deleteVisibility = View.VISIBLE;//意思大概是，如果长按
					oderby_button.setText("完成");
					oderby_button.setBackgroundResource(R.drawable.edit_edit);
					oderby_button.setTag(false);
					adapter.notifyDataSetChanged();
					return true;
				}
			});
			oderby_button.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					hideInput();
					// Leaving edit mode saves the icon list; entering it only shows the delete
					// marks.
					if (!(Boolean) (oderby_button.getTag())) {
						EditGridAdapter.deleteVisibility = View.GONE;
						oderby_button.setText("管理");
						oderby_button.setBackgroundResource(R.drawable.edit_nomarl);
						oderby_button.setTag(true);
						
						icon_num_text.setText("当前共用"+(newlicons.size()-1)+"个桌面应用");// 桌面应急图标数量
						adapter.notifyDataSetChanged();
						IconsUtils.saveListIcons(MiniBrowser.this, newlicons);
					}else{
						EditGridAdapter.deleteVisibility = View.VISIBLE;
						oderby_button.setText("完成");
						oderby_button.setBackgroundResource(R.drawable.edit_edit);
						oderby_button.setTag(false);
						adapter.notifyDataSetChanged();
					}					
				}
			});
			/********* ad ***********/
			filTextAd(textAds);
	 }
	 private void VoiceControl(){
		 voiceimbutton = (ImageButton) findViewById(R.id.voice);
			voiceimbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 try {
						  // Starts free-form speech recognition; the result returns to
						  // onActivityResult under the voice request code, and a device without a
						  // recognizer gets a toast.
						  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				          intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				          intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
				          startActivityForResult(intent,VOICE_RECOGNITION_REQUEST_CODE);
					    } catch (ActivityNotFoundException e) {         
					    	showToast("找不到语音设备装置");   
					    }
				}	
			});	 
	 }
	 /**
	     * 字体设置
	     */
	    @SuppressWarnings("unused")
		private void setfontsize() {
	    	// The dialog opens on the saved choice, 3 when none is saved. Choices 0 to 3 store
	    	// sizes 20, 14, 8 and 16, which WebView setup maps to largest, larger, smaller and
	    	// normal.
	    	font_selected = getPreferences(MODE_PRIVATE).getInt("font_selected", 3);
			textsizedialog = new   AlertDialog.Builder(this);
			textsizedialog
		    .setTitle("请您选择字体")
		    .setSingleChoiceItems(
		        R.array.fonttext,
		        font_selected,//默认
		         new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {	                
		                switch (which) {
		                case 0:
		                	font_selected = 0;
		                	break;
		                case 1:
		                	font_selected = 1;
		                	break;
		                case 2:
		                	font_selected = 2;
		                	break;
		                case 3:
		                	font_selected = 3;
		                	break;
		                }
		            }
		        })
		    .setPositiveButton("确定",
		            new DialogInterface.OnClickListener() {	    	
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	// The old size is deleted before the new one is saved, and the choice
		                	// index is saved apart as font_selected so the dialog reopens on it;
		                	// only tabs created or reloaded later use the new size.
		                	switch(font_selected){
		                	case 0:
		                		WebSetUtils.deleteFontSize(MiniBrowser.this);
				                WebSetUtils.saveFontSize(MiniBrowser.this,20);
		                		break;
		                	case 1: 
		                		WebSetUtils.deleteFontSize(MiniBrowser.this);	
				                WebSetUtils.saveFontSize(MiniBrowser.this,14);
		                		break;
		                	case 2:
		                		WebSetUtils.deleteFontSize(MiniBrowser.this);
				                WebSetUtils.saveFontSize(MiniBrowser.this,8);
		                		break;
		                	case 3:
		                		WebSetUtils.deleteFontSize(MiniBrowser.this);
				                WebSetUtils.saveFontSize(MiniBrowser.this,16);
		                		break;
		                	}
		                	System.out.println(font_selected);
		                	SharedPreferences uiState = getPreferences(MODE_PRIVATE);
				            SharedPreferences.Editor editor = uiState.edit();
				            editor.putInt("font_selected", font_selected);
				            editor.commit();
		                }
		            })
		    .setNegativeButton("取消",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {}})
		    .create()
		    .show();

	    }

	    /**
	     * 短信分享
	     */
	    private void SharyBySms(boolean homepage) {
	    	// Opens the SMS composer through its MIME type with a prefilled body: the invitation
	    	// text from home, or the page title and URL.
	    	if (homepage) {
	    		 Intent it = new Intent(Intent.ACTION_VIEW);
	   			 it.putExtra("sms_body","我正在使用"+ getString(R.string.app_name)+ "，非常不错，你也可以试试哦！下载地址：" + getString(R.string.ApkDownloadPath)+"\n");
	   			 it.setType("vnd.android-dir/mms-sms");
	   			 startActivity(it);
			}else{
			//获取当前网页标题
			 gettitleString= curWebView.getTitle();
			 Intent it = new Intent(Intent.ACTION_VIEW);
			 if (gettitleString!=null) {
				 it.putExtra("sms_body",curWebView.getTitle()+"\n"+curWebView.getUrl());
			 }else{
				 it.putExtra("sms_body",curWebView.getUrl());
				}    
			 it.setType("vnd.android-dir/mms-sms");
			 startActivity(it);	
				}

	    }

	    /**
	     * 保存网页等待框
	     */
		private void savePageDialogofWait(){
	    	
			// Built once in onCreate and reused for every save.
			m_Dialog  = new ProgressDialog(this);
	        m_Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        m_Dialog.setTitle("请等待...");
	        m_Dialog.setMessage("正在保存...");
	    }
	    
	    
	    
	    private void SavePageDialog() {
	    	copydialog = new Dialog(this, R.style.dialog);
	    	copydialog.setContentView(R.layout.savepage_dialog);
	    	copydialog.show();
	    	savepagename = (EditText) copydialog.findViewById(R.id.savepage_name);
	    	savepagesumbit = (TextView) copydialog.findViewById(R.id.savepage_submit);
	    	savepagecancel = (TextView) copydialog.findViewById(R.id.savepage_cancel);
	    	
	    	savepagesumbit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rejects blank names and names that StringUtils flags for special characters;
					// otherwise it captures the current URL and saves in the background with the
					// spinner shown.
					String pageName = savepagename.getText().toString().trim();
					if (pageName.equals("")) {
						showToast("文件名不能为空");
					} else if (StringUtils.checkSpecialStr(pageName)) {
						showToast("不能包含@#$/\\?*:<>|等字符,请重新输入!");
					} else {
						copydialog.cancel();
						m_Dialog.show();
						url_save = curWebView.getUrl();
						new SavePageThread().start();
					}
				}
			});
	    	savepagecancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					copydialog.cancel();
				}
			});
		}
		private int SavePage(String url, Context context, String savepath,
			String savename) {
		// Returns 1 on success, 2 when external storage is not mounted and -1 when any step
		// throws; the handler turns each code into a toast.
		if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

			NetUtils netUtils = new NetUtils(context);
			HttpURLConnection urlcon;
			String resultDate = "";
			try {
				String host = new URL(url).getAuthority();
				urlcon = netUtils.openConnection(url);
				InputStreamReader inputStreamReader = new InputStreamReader(netUtils.getInStream());
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String inputLine = "";
				// Reads the page line by line, so every line ending becomes \n in the saved copy.
				while ((inputLine = bufferedReader.readLine()) != null) {
					resultDate += inputLine + "\n";
				}
				urlcon.disconnect();

				inputStreamReader.close();

				// Resources go in a folder beside the file, named after it with dots turned into
				// underscores: page.html gets page_html.
				File imgfile = new File(savepath + "/"+ savename.replace(".", "_"));
				imgfile.mkdirs();

				File xmlfile = new File(savepath, savename);
				if (!xmlfile.exists()) {
					xmlfile.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(xmlfile);
				fOut.write(resultDate.getBytes());
				fOut.close();

				// FileUtils.saveResources receives the host, the HTML text, the resource folder
				// and the saved file.
				FileUtils.saveResources(host, resultDate,
						imgfile.getAbsolutePath(), xmlfile);
				return 1;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return 2;
		}
		return -1;
	}
	
	class SavePageThread extends Thread {

		@Override
		public void run() {
			// The file name is the typed name plus a timestamp and .html, under /sdcard/data_wap;
			// without a URL the result is 2012. The code is posted to DialogControlHandler, so the
			// toast runs on the UI thread.
			String savename = savepagename.getText().toString();
			long creationTime = new Date().getTime();
			String time = new SimpleDateFormat("yyyyMMddhhmmss")
					.format(new Date(creationTime));
			int i ;
			if (url_save != null) {
				System.out.println(url_save + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			    i = SavePage(url_save, MiniBrowser.this,"/sdcard/data_wap",savename + time + ".html");
				System.out.println(savename);
			} else {
				i = 2012;
			}

			Message message = new Message();
			message.what = i;
			DialogControlHandler.sendMessage(message);
		}

	}
	/**
	 * Created with the activity on the UI thread, so save results and the delayed tab-strip scroll
	 * both run there; every message cancels the save spinner.
	 */
	Handler DialogControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("网页已成功保存在/sdcard/data_wap目录下！");
				break;
			case 2:
				showToast("SD卡不存在！");
				break;
			case 2012:
				showToast("保存网页不存在...");
				break;
			case 2013:
				showToast("文件名不能为空");
				break;
			case -1:
				showToast("保存网页失败！请重试！");
				break;
			}
			m_Dialog.cancel();	 	
		}
	};
	/**
	 * Sends a single shift-down key event to the view; any exception is only printed.
	 */
	private void emulateShiftHeld(KeyEvent.Callback view) {
	    try {
	    	KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
	        shiftPressEvent.dispatch(view);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	/**
	 * Picks the suggestion mode from the address text on each change: a .com ending, a .cn or .net
	 * ending, other non-empty text as a filter, or empty input. The adapter is set again so the
	 * list redraws.
	 */
	class TextListener implements TextWatcher{
		private AutoAdapter adapter;
		
		public TextListener(AutoAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void afterTextChanged(Editable s) {		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String url = etWebSearch.getText().toString();
			System.out.println("----------------onTextChanged--------------------");
			if (url != null && !"".equals(url)) {
				if (url.endsWith(".com")) {
					adapter.setDATA_TYPE(AutoAdapter.INPUT_COM, null);
				} else if (url.endsWith(".cn") || url.endsWith(".net")) {
					adapter.setDATA_TYPE(AutoAdapter.INPUT_NET_OR_CN, null);
				} else {
					adapter.setDATA_TYPE(AutoAdapter.INPUT_FILTER, url);
				}
			} else {
				adapter.setDATA_TYPE(AutoAdapter.INPUT_NULL, null);
			}
			res_view.setAdapter(adapter);
		}	
	}
	/**
	 * Swaps the image menu item's label and icon: true after images are switched off, false after
	 * they are switched back on.
	 */
	public void controltu(boolean have){
      if (have) {
    	    menuLayout.getTabInfo(1)[0].name = R.string.pop_menu_havepic;
   		    menuLayout.getTabInfo(1)[0].bgId = R.drawable.pop_menu_havepic;
		}else{
		    menuLayout.getTabInfo(1)[0].name = R.string.pop_menu_nopic;
		    menuLayout.getTabInfo(1)[0].bgId = R.drawable.pop_menu_nopic;
		}	  
	}
	
}
