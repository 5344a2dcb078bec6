/*
 * Loads network images off the UI thread, scales them to a square size chosen from the screen
 * height, keeps them in a shared soft-reference cache and hands them back through a Handler. The
 * public loaders wrap private ones with a callback that sets the bitmap on an ImageView found by
 * tag or as the left drawable of an EditText. A private loader returns a live cached bitmap at
 * once; otherwise it returns null and starts a thread that fetches through FileUtils, scales,
 * caches, posts to the handler and saves the bitmap. Loaders must run on a thread with a Looper,
 * since the Handler is created there.
 */
package telrovo.ml.activity.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import telrovo.ml.activity.utils.FileUtils;

public class AsyncImageLoader {
	/**
	 * Shared by all loaders and keyed by URL. Soft references let the VM reclaim bitmaps under
	 * memory pressure, so a key can still be present while its bitmap is gone. Synchronized, as the
	 * loading threads put while the UI thread reads.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Uses size mode 0, the larger icon size; a null return means the result will come later
	 * through the callback.
	 */
	private static Bitmap loadDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		// The key is the URL alone, so a bitmap scaled in one size mode is returned unchanged to a
		// loader of the other mode.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);// 获得软引用
			Bitmap d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		// Created on the calling thread, so the callback runs on that thread's Looper and can
		// touch views when called from the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		// Each miss starts its own thread, so two calls for the same uncached URL both download
		// it.
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				// On a failed fetch nothing is posted, so the callback never fires and the view
				// keeps what it shows.
				if (bitmap != null) {
					// Scaling happens before caching, so the cache holds the resized bitmap.
					bitmap = changeBitmap(bitmap, initNewPX(context, 0));
					imageCache.put(imageUrl, new SoftReference<Bitmap>(
							bitmap));
					Message message = handler.obtainMessage(0, bitmap);// obj = bitmap
					// Posted before saving, so the view updates without waiting for the disk
					// write.
					handler.sendMessage(message);
					// 保存图片到本地
					FileUtils.saveBitmap(bitmap, imageUrl);
				}

			}
		}).start();
		return null;
	}

	/**
	 * Same flow as loadDrawable but with size mode 1, the smaller icon size.
	 */
	private static Bitmap loadSearchDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				if (bitmap != null) {
					bitmap = changeBitmap(bitmap, initNewPX(context, 1));
					imageCache.put(imageUrl,
							new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					FileUtils.saveBitmap(bitmap, imageUrl);
				}

			}
		}).start();
		return null;
	}

	/**
	 * Same flow and size mode 1 as loadSearchDrawable.
	 */
	private static Bitmap loadListSearchDrawable(final String imageUrl,
			final ImageCallback imageCallback, final Context context) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap d = softReference.get();
			if (d != null) {
				return d;
			}
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = FileUtils.loadImageFromUrl(imageUrl, context);
				if (bitmap != null) {
					bitmap = changeBitmap(bitmap, initNewPX(context, 1));
					imageCache.put(imageUrl,
							new SoftReference<Bitmap>(bitmap));
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					FileUtils.saveBitmap(bitmap, imageUrl);
				}

			}
		}).start();
		return null;
	}

	/**
	 * A non-null return means a cache hit the caller must set itself; otherwise the callback looks
	 * up the ImageView under parent tagged with the URL, so a view re-tagged meanwhile is skipped.
	 */
	public static Bitmap loadBitmap(String imageUrl, final View parent,
			Context context) {
		Bitmap bitmap = loadDrawable(imageUrl, new ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageView = (ImageView) parent
						.findViewWithTag(imageUrl);
				if (imageView != null) {
					imageView.setImageBitmap(imageDrawable);
				}
			}
		}, context);
		return bitmap;
	}

	/**
	 * On the async path the bitmap becomes the EditText's left compound drawable at its intrinsic
	 * size.
	 */
	public static Bitmap loadSearch(String imageUrl, final EditText editText,
			final Context context) {
		Bitmap bitmap = loadSearchDrawable(imageUrl, new ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				if (editText != null) {
					editText.setCompoundDrawablesWithIntrinsicBounds(
							new BitmapDrawable(context.getResources(),
									imageDrawable), null, null, null);
				}
			}
		}, context);
		return bitmap;
	}

	/**
	 * Same as loadBitmap, but images are scaled to the smaller mode-1 size.
	 */
	public static Bitmap loadListSearchBitmap(String imageUrl,
			final View parent, Context context) {
		Bitmap bitmap = loadListSearchDrawable(imageUrl,
				new ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageView = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageView != null) {
							imageView.setImageBitmap(imageDrawable);
						}
					}
				}, context);
		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	// 根据URL从内存缓存得到Bitmap并缩放
	public static Bitmap getImageUrl(String imageurl, Context context) {
		// Expects the URL to be cached with its bitmap still referenced; each call creates a newly
		// scaled mode-1 copy.
		SoftReference<Bitmap> reference = imageCache.get(imageurl);
		return changeBitmap(reference.get(), initNewPX(context, 1));
	}

	/* 使Bitmap适应大小 */
	public static Bitmap changeBitmap(Bitmap bitmap, int newPX) {
		// Both axes scale to newPX independently, so aspect ratio is not kept: 200x100 with newPX
		// 48 gives scales 0.24 and 0.48 and a 48x48 result.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = newPX;
		int newHeight = newPX;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	/**
	 * Picks an icon size from the screen height in pixels; w 0 gives the larger size, any other w
	 * the smaller. E.g. height 800 falls in the 640-880 band and gives 72 or 32; a non-positive
	 * height leaves 0.
	 */
	public static int initNewPX(Context context, int w) {
		int newpx = 0;
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenHeight = dm.heightPixels;
		// Each band includes its upper bound, so exactly 400 gives 36 or 14.
		if (0 < screenHeight && screenHeight <= 400) { // ldpi
			if (w == 0) {
				newpx = 36;
			} else {
				newpx = 14;
			}
		} else if (400 < screenHeight && screenHeight <= 640) { // mdpi--hdpi 48
			if (w == 0) {
				newpx = 48;
			} else {
				newpx = 24;
			}
		} else if (640 < screenHeight && screenHeight <= 880) { // xhdpi 72
			if (w == 0) {
				newpx = 72;
			} else {
				newpx = 32;
			}
		} else if (880 < screenHeight) { // xxhdpi 96
			if (w == 0) {
				newpx = 96;
			} else {
				newpx = 48;
			}
		}
		return newpx;
	}

}
