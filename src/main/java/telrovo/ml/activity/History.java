/*
 * Browsing history list: each resume reads every row from DBHelperofHistory, newest first, and
 * binds title and address to the two lines of a simple list item. A tap closes the list and opens
 * MiniBrowser on that address.
 */
package telrovo.ml.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import telrovo.ml.activity.utils.DBHelperofHistory;

/**
 * 历史记录：列出浏览过的网页，点击后在浏览器中打开
 */
public class History extends ListActivity {

	private List<HashMap<String, Object>> historys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_empty);
		((TextView) findViewById(android.R.id.empty)).setText("没有历史记录");
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list each time the screen comes back
		// into view.
		super.onResume();
		DBHelperofHistory dbHelperofHistory = new DBHelperofHistory(this);
		// The helper is opened and closed around this single read, so no database stays open while
		// the list is shown.
		dbHelperofHistory.open();
		historys = dbHelperofHistory.getAllHistory();
		dbHelperofHistory.close();
		if (historys == null) {
			historys = new ArrayList<HashMap<String, Object>>();
		}
		setListAdapter(new SimpleAdapter(this, historys,
				android.R.layout.simple_list_item_2,
				new String[] { "title", "address" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String url = String.valueOf(historys.get(position).get("address"));
		finish();
		Intent intent = new Intent(History.this, MiniBrowser.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
