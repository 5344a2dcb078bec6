/*
 * Adapter for the home icon grid, where the last list entry is always drawn as the "add" tile.
 * Each cell shows the icon name and an image from the sdcard cache under /.tg/, else from
 * AsyncImageLoader, else a placeholder. The static deleteVisibility switches every cell into edit
 * mode, where a delete mark removes the icon, appends it to the deleted list and saves both lists
 * at once.
 */
package telrovo.ml.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import telrovo.ml.activity.R;
import telrovo.ml.activity.domain.Icon;
import telrovo.ml.activity.net.AsyncImageLoader;
import telrovo.ml.activity.utils.IconsUtils;
import telrovo.ml.activity.utils.SystemUtils;

/**
 * 首页图标宫格。deleteVisibility 为 View.VISIBLE 时是编辑状态：除最后的"添加"外每个图标显示删除标记；为 View.GONE 时是正常状态
 */
public class EditGridAdapter extends BaseAdapter {

	/**
	 * Static, so it is shared by every adapter instance and takes effect only when cells are next
	 * bound.
	 */
	public static int deleteVisibility = View.GONE;

	private Context context;
	private ArrayList<Icon> icons;
	private GridView gridView;
	/**
	 * Shows the icon count, which leaves out the add tile.
	 */
	private TextView numText;
	private LayoutInflater mInflater;

	public EditGridAdapter(Context c, int type, ArrayList<Icon> icons,
			GridView gridView, TextView numText) {
		context = c;
		this.icons = icons;
		this.gridView = gridView;
		this.numText = numText;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Object getItem(int index) {
		return icons.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// The holder keeps the three child views on the cell's tag, so recycled cells skip
		// findViewById.
		GridHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, null);
			mHolder = new GridHolder();
			mHolder.appImage = (ImageView) convertView.findViewById(R.id.grid_icon);
			mHolder.appName = (TextView) convertView.findViewById(R.id.grid_name);
			mHolder.appDelete = (TextView) convertView.findViewById(R.id.grid_delete);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GridHolder) convertView.getTag();
		}
		Icon icon = icons.get(index);
		mHolder.appName.setText(icon.name);
		// The tag is set on every bind, including the add tile, so a recycled image view never
		// carries the url of an earlier icon.
		mHolder.appImage.setTag(icon.image);
		if (index == icons.size() - 1) {
			// 最后一个"添加"
			mHolder.appImage.setImageResource(R.drawable.grid_add);
		} else if (icon.image == null) {
			// 自定义的图标没有图片
			mHolder.appImage.setImageResource(R.drawable.placepic);
		} else {
			// 先用sd卡上缓存的图片，没有再去下载
			String imagepath = SystemUtils.getSdcard() + "/.tg/"
					+ SystemUtils.getFileName(icon.image);
			// For example, image "a/b/mail.png" is looked for at "<sdcard>/.tg/mail.png".
			if (!new File(imagepath).exists()) {
				Bitmap cachedImage = AsyncImageLoader.loadBitmap(icon.image,
						gridView, context);
				if (cachedImage == null) {
					mHolder.appImage.setImageResource(R.drawable.placepic);
				} else {
					mHolder.appImage.setImageBitmap(cachedImage);
				}
			} else {
				mHolder.appImage.setImageBitmap(BitmapFactory.decodeFile(imagepath));
			}
		}
		// The index check keeps the add tile free of a delete mark even in edit mode.
		if (deleteVisibility == View.VISIBLE && index < icons.size() - 1) {
			mHolder.appDelete.setVisibility(View.VISIBLE);
			mHolder.appDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除图标并记入删除列表
					Icon dicon = icons.remove(index);
					ArrayList<Icon> dicons = IconsUtils.readDicon(context);
					if (dicons == null) {
						dicons = new ArrayList<Icon>();
					}
					dicons.add(dicon);
					IconsUtils.saveDeletIcons(context, dicons);
					// 自定义图标不在网络图标中,删除列表管不到它:立即保存列表,免得不按"完成"时下次又出现
					IconsUtils.saveListIcons(context, icons);
					notifyDataSetChanged();
					// For example, with nine entries including the add tile, deleting one leaves
					// eight and the text reports 7.
					numText.setText("当前共用" + (icons.size() - 1) + "个桌面应用");
				}
			});
		} else {
			mHolder.appDelete.setVisibility(View.GONE);
			// The listener is cleared so a recycled cell that had one cannot delete anything in
			// normal mode.
			mHolder.appDelete.setOnClickListener(null);
		}
		return convertView;
	}

	private class GridHolder {
		ImageView appImage;
		TextView appName;
		TextView appDelete;
	}
}
