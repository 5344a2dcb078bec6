/*
 * Builds a full-width bottom popup with three clickable page titles above a grid of the selected
 * page's items. The fixed tabs table holds every page's items, and titleIndex picks the row that
 * MenuAdapter serves. Each title click therefore sets titleIndex and refreshes the grid. Disabled
 * items are stored as "page_index" strings; they are drawn greyed out and ignored on click. Other
 * taps go to MenuItemListener with the current page and grid position. A Menu key release closes
 * the popup, and show refreshes the adapter before placing the popup at the bottom of its parent.
 */
package telrovo.ml.activity.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import telrovo.ml.activity.R;

/**
 * 底部弹出菜单：上面一行三个页标题（常用/设置/工具），下面是当前页的菜单项
 */
public class MenuLayout extends PopupWindow {

	private static final int COLOR_BG = 0xF0303030;
	private static final int COLOR_TITLE = 0xFF303030;
	private static final int COLOR_TITLE_SELECTED = 0xFF3A78C2;

	private MenuItemListener listener;
	private LayoutInflater inflater;
	/**
	 * Rows are pages 0 to 2 in title order. The listener gets the row and the column of a tap, so
	 * reordering entries changes what its indices mean.
	 */
	private MenuInfo[][] tabs;
	private TextView[] titles;
	private MenuAdapter adapter;
	/**
	 * This is the current page. Every adapter method indexes tabs with it, so it must stay within
	 * 0..2.
	 */
	private int titleIndex = 0;
	// 不可用的菜单项，形如 "页_项"
	private ArrayList<String> disables = new ArrayList<String>();

	public MenuLayout(Context context, MenuItemListener listener) {
		super(context);
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		tabs = new MenuInfo[][] {
				{ new MenuInfo(R.string.pop_menu_bookmark, R.drawable.pop_menu_bookmark),
						new MenuInfo(R.string.pop_menu_addbookmark, R.drawable.pop_menu_addbookmark),
						new MenuInfo(R.string.pop_menu_mode, R.drawable.pop_menu_mode_disable),
						new MenuInfo(R.string.pop_menu_select, R.drawable.pop_menu_select),
						new MenuInfo(R.string.pop_menu_file, R.drawable.pop_menu_file),
						new MenuInfo(R.string.pop_menu_weibo, R.drawable.pop_menu_weibo),
						new MenuInfo(R.string.pop_menu_full, R.drawable.pop_menu_full),
						new MenuInfo(R.string.pop_menu_exit, R.drawable.pop_menu_exit) },
				{ new MenuInfo(R.string.pop_menu_nopic, R.drawable.pop_menu_nopic),
						new MenuInfo(R.string.pop_menu_brightness, R.drawable.pop_menu_brightness),
						new MenuInfo(R.string.pop_menu_skin, R.drawable.pop_menu_skin),
						new MenuInfo(R.string.pop_menu_font, R.drawable.pop_menu_font),
						new MenuInfo(R.string.pop_menu_wlan, R.drawable.pop_menu_wlan) },
				{ new MenuInfo(R.string.pop_menu_save, R.drawable.pop_menu_save),
						new MenuInfo(R.string.pop_menu_update, R.drawable.pop_menu_update),
						new MenuInfo(R.string.pop_menu_feedback, R.drawable.pop_menu_feedback),
						new MenuInfo(R.string.pop_menu_sms, R.drawable.pop_menu_sms),
						new MenuInfo(R.string.pop_menu_help, R.drawable.pop_menu_help),
						new MenuInfo(R.string.pop_menu_nav, R.drawable.pop_menu_nav),
						new MenuInfo(R.string.pop_menu_about, R.drawable.pop_menu_about) } };

		View view = inflater.inflate(R.layout.menu_layout, null);
		// Title order must match the rows of tabs, because the loop below passes each title's
		// array index as the page number.
		titles = new TextView[] {
				(TextView) view.findViewById(R.id.menu_title_common),
				(TextView) view.findViewById(R.id.menu_title_set),
				(TextView) view.findViewById(R.id.menu_title_tool) };
		for (int i = 0; i < titles.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own page number.
			final int index = i;
			titles[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTitleIndex(index);
				}
			});
		}
		GridView grid = (GridView) view.findViewById(R.id.menu_grid);
		adapter = new MenuAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Checked here as well as in isEnabled, so a disabled item never reaches the
				// listener, even when a click is delivered directly through performItemClick.
				if (!isDisable(titleIndex, position)) {
					MenuLayout.this.listener.onClickPopupMenu(titleIndex, position);
				}
			}
		});
		// 菜单键再按一次关闭菜单
		View.OnKeyListener keyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (event.getAction() == KeyEvent.ACTION_UP && isShowing()) {
						dismiss();
					}
					// Both the down and the up event of the Menu key are consumed, so neither goes
					// on to other handlers. Only the up event closes a showing popup.
					return true;
				}
				return false;
			}
		};
		// The content view must be able to take focus in touch mode to receive the key events this
		// listener handles.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(keyListener);
		// The grid gets the same listener, because it can hold focus instead of the content view.
		grid.setOnKeyListener(keyListener);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches and Back to dismiss it.
		setBackgroundDrawable(new ColorDrawable(COLOR_BG));
		// Run last, after titles and adapter exist, because setTitleIndex uses both.
		setTitleIndex(0);
	}

	/** 在 parent 底部显示，重新读取各项的文字和图标 */
	public void show(View parent) {
		// The refresh makes the grid redraw text, icons and disabled state before the popup
		// appears.
		adapter.notifyDataSetChanged();
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** 设置不可用的菜单项，如 "0_1"；空数组则全部可用 */
	public void setMenuDisable(String[] items) {
		// This replaces the list rather than merging into it. Old entries are cleared first, so an
		// empty array enables every item again.
		disables.clear();
		for (String item : items) {
			disables.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public MenuInfo[] getTabInfo(int page) {
		// Returns the live row, not a copy. A page outside 0..2 throws
		// ArrayIndexOutOfBoundsException.
		return tabs[page];
	}

	private boolean isDisable(int page, int index) {
		// Page 0, item 1 gives "0_1". The key must match the strings passed to setMenuDisable
		// exactly.
		return disables.contains(page + "_" + index);
	}

	private void setTitleIndex(int index) {
		titleIndex = index;
		for (int i = 0; i < titles.length; i++) {
			titles[i].setBackgroundColor(i == index ? COLOR_TITLE_SELECTED : COLOR_TITLE);
		}
		// getCount and getView read titleIndex, so this refresh switches the grid to the new
		// page's items.
		adapter.notifyDataSetChanged();
	}

	/** 菜单项：name 文字资源，bgId 图标资源 */
	public static class MenuInfo {
		public int name;
		public int bgId;

		public MenuInfo(int name, int bgId) {
			this.name = name;
			this.bgId = bgId;
		}
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tabs[titleIndex].length;
		}

		@Override
		public Object getItem(int position) {
			return tabs[titleIndex][position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled for each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !isDisable(titleIndex, position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are, so everything that varies is set again below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.menu_item_image);
			TextView text = (TextView) convertView.findViewById(R.id.menu_item_text);
			MenuInfo info = tabs[titleIndex][position];
			image.setImageResource(info.bgId);
			text.setText(info.name);
			// 不可用的项变灰
			if (isDisable(titleIndex, position)) {
				// Alpha 70 of 255 dims the icon. The else branch restores full alpha and white
				// text, which matters because convertView may come from a disabled item.
				image.setAlpha(70);
				text.setTextColor(Color.GRAY);
			} else {
				image.setAlpha(255);
				text.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}
}
