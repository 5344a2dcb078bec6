/*
 * Shows a list of Advertising items as rows inflated from tab_ad_item, using the list position as
 * the item id. Rows are recycled through a holder stored in the view tag. Each bind sets the name
 * and description and shows or hides the text block. The picture comes from a file in the sdcard's
 * .tg folder if that file exists, otherwise from AsyncImageLoader, and a placeholder is used when
 * neither yields a bitmap.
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
import telrovo.ml.activity.domain.Advertising;
import telrovo.ml.activity.net.AsyncImageLoader;
import telrovo.ml.activity.utils.SystemUtils;

public class AdAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so getCount and getView always read the caller's current list; after
	 * changing it the caller must call notifyDataSetChanged.
	 */
	private ArrayList<Advertising> ads;
	private LayoutInflater mInflater;
	private Context context;

	public AdAdapter(Context c, ArrayList<Advertising> ads) {
		context = c;
		this.ads = ads;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int index) {
		return ads.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The new holder is only kept when a row is inflated here; for a recycled row it is
		// swapped for the one already in the tag.
		GridHolder mHolder = new GridHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tab_ad_item, null);
			mHolder.appImage = (ImageView) convertView.findViewById(R.id.ad_image);
			mHolder.appName = (TextView) convertView.findViewById(R.id.ad_name);
			mHolder.appDesc = (TextView) convertView.findViewById(R.id.ad_desc);
			convertView.setTag(mHolder);
		} else {
			mHolder = (GridHolder) convertView.getTag();
		}
		// A null entry binds nothing, so a recycled row keeps the previous item's text and picture
		// and only its background is reset.
		Advertising ad = ads.get(index);
		if (ad != null) {
			mHolder.appName.setText(ad.name);
			// The text block is hidden for an empty or null description and shown again for one
			// that has it, so a recycled row fits its new item.
			if ("".equals(ad.desc) || ad.desc == null) {
				convertView.findViewById(R.id.ll_text).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
			}
			mHolder.appDesc.setText(ad.desc);

			mHolder.appImage.setTag(ad.image);
			// use the cached copy on the sdcard if present, otherwise load it
			String imagepath = SystemUtils.getSdcard() + "/.tg/"
					+ SystemUtils.getFileName(ad.image);
			if (!new File(imagepath).exists()) {
				Bitmap cachedImage = AsyncImageLoader.loadBitmap(ad.image,
						convertView, context);
				// A null return means no bitmap is available yet, so the placeholder drawable
				// fills the slot.
				if (cachedImage == null) {
					mHolder.appImage
							.setImageResource(R.drawable.placepic);
				} else {
					mHolder.appImage.setImageBitmap(cachedImage);
				}
			} else {
				mHolder.appImage.setImageBitmap(BitmapFactory
						.decodeFile(imagepath));
			}

		}
		// Applied on every bind, to new and recycled rows alike.
		convertView.setBackgroundResource(R.drawable.list_item_bg);
		return convertView;
	}

	private class GridHolder {
		ImageView appImage;
		TextView appName;
		TextView appDesc;
	}

}
