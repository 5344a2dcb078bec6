/*
 * Adapter for the search engine list. Each row shows the engine name and icon, read from the
 * sdcard cache under /.tg/ when the file exists, otherwise requested through
 * AsyncImageLoader.loadListSearchBitmap with the row view. It falls back to the wtu drawable when
 * that call returns null.
 */
package telrovo.ml.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import telrovo.ml.activity.R;
import telrovo.ml.activity.domain.Search;
import telrovo.ml.activity.net.AsyncImageLoader;
import telrovo.ml.activity.utils.SystemUtils;

/**
 * 搜索引擎列表：引擎图标和名称
 */
public class SearchEngineAdapter extends BaseAdapter {

	private ArrayList<Search> searchs;
	private LayoutInflater mInflater;
	private Context context;

	public SearchEngineAdapter(Context c, ArrayList<Search> searchs) {
		context = c;
		this.searchs = searchs;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return searchs == null ? 0 : searchs.size();
	}

	@Override
	public Object getItem(int index) {
		return searchs.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_engine_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.search_image);
		TextView name = (TextView) convertView.findViewById(R.id.search_name);
		Search search = searchs.get(index);
		name.setText(search.name);
		// The image view is tagged with this engine's image url on every bind, so a recycled row
		// always holds the current url.
		image.setTag(search.image);
		// The cache name is the part after the last slash: "a/b/baidu.png" maps to
		// "<sdcard>/.tg/baidu.png".
		String imagepath = SystemUtils.getSdcard() + "/.tg/"
				+ SystemUtils.getFileName(search.image);
		if (!new File(imagepath).exists()) {
			Bitmap cachedImage = AsyncImageLoader.loadListSearchBitmap(search.image,
					convertView, context);
			if (cachedImage == null) {
				// The wtu drawable fills the slot whenever the loader has no bitmap to return
				// right away.
				image.setImageResource(R.drawable.wtu);
			} else {
				image.setImageBitmap(cachedImage);
			}
		} else {
			image.setImageBitmap(BitmapFactory.decodeFile(imagepath));
		}
		return convertView;
	}
}
