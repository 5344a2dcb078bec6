/*
 * Adapter for the category grid: each cell inflates category_item once, then shows the category
 * name and, only when it is non-empty, its description line.
 */
package telrovo.ml.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telrovo.ml.activity.R;
import telrovo.ml.activity.domain.Category;

/**
 * 分类宫格：分类名和一行小字说明
 */
public class CateAdapter extends BaseAdapter {

	private ArrayList<Category> categories;
	private LayoutInflater mInflater;

	public CateAdapter(Context c, ArrayList<Category> categories) {
		this.categories = categories;
		mInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the adapter can be built with null and simply shows
		// nothing.
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int index) {
		return categories.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; both text views are rebound below every time.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.cate_name);
		TextView desc = (TextView) convertView.findViewById(R.id.cate_desc);
		Category category = categories.get(index);
		name.setText(category.name);
		if (category.desc == null || "".equals(category.desc)) {
			desc.setVisibility(View.GONE);
		} else {
			// Visibility is set back explicitly because a recycled cell may have hidden the
			// description for an earlier category.
			desc.setVisibility(View.VISIBLE);
			desc.setText(category.desc);
		}
		return convertView;
	}
}
