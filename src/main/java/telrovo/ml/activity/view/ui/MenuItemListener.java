package telrovo.ml.activity.view.ui;

/**
 * 弹出菜单的点击回调：titleIndex 为页（0 常用，1 设置，2 工具），menuIndex 为该页中的第几项
 */
public interface MenuItemListener {
	/**
	 * Disabled items are never reported; menuIndex is the position in that page's MenuLayout row.
	 */
	public void onClickPopupMenu(int titleIndex, int menuIndex);
}
