package telrovo.ml.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件管理：列出保存在 /sdcard/data_wap 的网页，点击后在浏览器中打开
 */
public class FileManager extends ListActivity {

	// 与保存网页的目录相同
	private static final String SAVE_PATH = "/sdcard/data_wap";
	private ArrayList<String> names = new ArrayList<String>();
	MiniBrowser miniBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_with_empty);
		((TextView) findViewById(android.R.id.empty)).setText("没有保存的网页");
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(this, MiniBrowser.nprogress);
		// listFiles returns null when the directory is missing or cannot be listed, which leaves
		// the list empty instead of failing.
		File[] files = new File(SAVE_PATH).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".html")) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String url = "file://" + SAVE_PATH + "/" + names.get(position);
		// Finishing first removes this list, so Back from the browser does not return to it.
		finish();
		Intent intent = new Intent(FileManager.this, MiniBrowser.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
