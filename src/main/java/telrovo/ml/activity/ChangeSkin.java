/*
 * Shows the four skins as a single-choice list, pre-checks the one whose index arrives in the
 * "name" extra, and on a tap returns the tapped position under "name" with RESULT_OK and closes.
 */
package telrovo.ml.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 换肤：四种皮肤单选，选中后把序号 "name" 返回给浏览器
 */
public class ChangeSkin extends ListActivity {

	// 顺序与 MiniBrowser.showSkin 的 0..3 一致
	private static final String[] SKINS = { "阳光金沙", "蓝色葡萄", "黄金沙漠", "古香绿地" };
	MiniBrowser miniBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(this, MiniBrowser.nprogress);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, SKINS));
		ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// An absent extra defaults to 0. For example, 2 checks "黄金沙漠", while an out-of-range value
		// such as 4 leaves no row checked.
		int current = getIntent().getIntExtra("name", 0);
		if (current >= 0 && current < SKINS.length) {
			listView.setItemChecked(current, true);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		data.putExtra("name", position);
		setResult(RESULT_OK, data);
		finish();
	}
}
