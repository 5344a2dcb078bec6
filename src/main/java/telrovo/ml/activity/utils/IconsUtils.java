/*
 * Persists and merges the user's icon list for the main screen. Two serialized ArrayList<Icon>
 * files sit in the parent of the files directory: gicon1 holds the merged list, dicon1 the icons
 * the user deleted. updateLastIcon filters a supplied list through dicon1 with updateIconByDicon,
 * merges it into the saved order with updateIcon2Xicon and writes the result back. readListIcons
 * appends a "添加" placeholder when missing, and the last slot is treated as that placeholder when
 * inserting or adding custom entries.
 */
package telrovo.ml.activity.utils;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import telrovo.ml.activity.R;
import telrovo.ml.activity.domain.Icon;

public class IconsUtils {

	/** 保存合并后的Icon到本地,以供下次读取初始化用户的Icon列表 */
	// 保存主界面用户Icon列表
	public static void saveListIcons(Context c, ArrayList<Icon> icons) {
		File gfile = new File(c.getFilesDir().getParent()
				+ "/gicon1");
		try {
			if (!gfile.exists()) {
				gfile.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(gfile)));
			oos.writeObject(icons);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			Log.i("file save", "保存gicon文件失败");
		}
	}

	// 保存删除掉用户icon列表(用于读取时进行比较更新操作)
	public static void saveDeletIcons(Context c, ArrayList<Icon> dicons) {
		File gfile = new File(c.getFilesDir().getParent()
				+ "/dicon1");
		try {
			if (!gfile.exists()) {
				gfile.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(
					new BufferedOutputStream(new FileOutputStream(gfile)));
			oos.writeObject(dicons);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			Log.i("file save", "保存dicon文件失败");
		}
	}

	// 读取本地用户Icon
	public static ArrayList<Icon> readListIcons(Context c,
			ArrayList<Icon> icons) {
		File inFile = new File(c.getFilesDir().getParent()
				+ "/gicon1");
		ArrayList<Icon> list = null;
		try {
			// A missing file is created empty, so the read fails and the fallback applies: the
			// loaded list, else the icons argument, else a new list.
			if (!inFile.exists()) {
				inFile.createNewFile();
			}
			// 初始化一个输入流从文件中读取对象
			ObjectInputStream in = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(inFile)));

			list = (ArrayList<Icon>) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null) {
			icons = list;
		} else if (icons == null) {
			icons = new ArrayList<Icon>();
		}
		// 列表中没有Icon("添加")时将其添加至列表中
		Icon c1 = new Icon("添加", null, null);
		// contains relies on Icon.equals to find an existing placeholder.
		if (!icons.contains(c1)) {
			icons.add(c1);
		}
		return icons;
	}

	// 读取删除Icon列表
	public static ArrayList<Icon> readDicon(Context c) {
		// Returns null when dicon1 is missing or unreadable; this method does not create it.
		File inFile = new File(c.getFilesDir().getParent()
				+ "/dicon1");
		ArrayList<Icon> list = null;
		try {
			// 初始化一个输入流从文件中读取对象
			ObjectInputStream in = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(inFile)));
			list = (ArrayList<Icon>) in.readObject();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// gicon1此时存储的是用户自定义的Icon合并后的icon列表（不包括删除掉的），先取出该列表与icons（从网络获取的icon列表）比较-->updateIconByDicon
	// 方法
	// 1.icons 中去除已删除掉的
	public static ArrayList<Icon> updateIconByDicon(Context c,
			ArrayList<Icon> icons, ArrayList<Icon> dicons) {
		// Changes icons in place: an icon goes when its name, url or image equals that of any
		// deleted icon, and i-- avoids skipping the element that shifts down. Icons here need
		// non-null name, url and image.
		for (int i = 0; i < icons.size(); i++) {
			Icon ic = icons.get(i);
			for (int j = 0; j < dicons.size(); j++) {
				Icon dc = dicons.get(j);
				if (ic.name.equals(dc.name) || ic.url.equals(dc.url)
						|| ic.image.equals(dc.image)) {
					icons.remove(i);
					i--;
					break;
				}
			}
		}
		return icons;
	}

	// 2.icons 中增加自定义的Icon（此时还不包括删除掉的），后台的icon+自定义的icon
	// 如果,自定义的Icon不在从网络获取的Icons中时,此时无法显示合适的Icon,
	// 我们处理如下:如果该icon来自本地设置,同时url以#开头.
	
	public static ArrayList<Icon> updateIcon2Xicon(Context c,
			ArrayList<Icon> icons, ArrayList<Icon> xicons) {
		// xicons is the saved list. Entries with a null url or one starting with "#" stay
		// unchanged; others take name, image and url from every matching supplied icon, which is
		// removed from icons, and are dropped when nothing matches.
		for (int i = 0; i < xicons.size(); i++) {
			boolean isEntity = false;
			Icon ic = xicons.get(i);
			if (ic.url != null && !ic.url.startsWith("#")) {
				for (int j = 0; j < icons.size(); j++) {
					Icon dc = icons.get(j);
					if (dc.name.equals(ic.name) || dc.url.equals(ic.url)
							|| dc.image.equals(ic.image)) {
						ic.name = dc.name;
						ic.image = dc.image;
						ic.url = dc.url;
						isEntity = true;
						icons.remove(j);
						j--;
					}
				}
				if (!isEntity) {
					xicons.remove(i);
					i--;
				}
			}
		}

		// Leftovers go before the last element: [A, B, 添加] with leftover [C] gives [A, B, C, 添加];
		// xicons must not be empty, since index - 1 would be -1.
		final int index = xicons.size();
		// 插入到最后一个Icon("添加")之前
		if (icons != null) {
			xicons.addAll(index -1, icons);
		}
		return xicons;
	}

	// 在icon 列表中 去删除用户删除的Icon
	public static boolean removeList(String diconName, ArrayList<Icon> licons) {
		Icon icon = null;
		// The last icon with that name is removed; true is returned even when none matched.
		Iterator<Icon> it = licons.iterator();
		while (it.hasNext()) {
			Icon icon1 = it.next();
			if (diconName.equals(icon1.name)) {
				icon = icon1;
			}
		}
		licons.remove(icon);
		return true;
	}

	// 处理自定义搜索
	public static boolean saveCustom(Context context, EditText custPart,
			EditText custUrl, ArrayList<Icon> icons) {
		boolean bl;
		String ursca = WebAddress.testUrl(custPart, false,
				context.getString(R.string.custom_part_needs), null);
		String urs = WebAddress.testUrl(custUrl, true,
				context.getString(R.string.custom_url_needs),
				context.getString(R.string.custom_url_needs_error));
		// A null or all-space title or address shows a toast and returns false.
		if (ursca == null || "".equals(ursca.replace(" ", ""))) {
			Toast.makeText(context, "请输入标题信息!", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (urs == null || "".equals(urs.replace(" ", ""))) {
			Toast.makeText(context, "请输入有效的地址信息!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The "#" prefix makes updateIcon2Xicon leave this entry untouched. It overwrites the last
		// element, the placeholder slot, which readListIcons adds back on the next load.
		Icon icon = new Icon(ursca, null, "#" + urs);
		bl = true;
		if (!icons.contains(icon)) {
			icons.set(icons.size() - 1, new Icon(ursca, null, "#" + urs));
			saveListIcons(context, icons);
		} else {
			Toast.makeText(context, R.string.custom_suggest, Toast.LENGTH_SHORT)
					.show();
			bl = false;
		}
		return bl;
	}

	// 更新
	// 更新过程如下:1.从网络中获取图标,数据保存在icons中
	// 2.读取本地保存的用户删除的数据dicon
	// 3.读取本地保存的修改的数据gicon1
	// 4.1>更新已经删除的图标===去除
	// 4.2>更新新增加的图标 ---增加(现在自定义的暂时设置在列表的尾部)
	// 5.保存已经更新的图标
	// 问题来了,如果在用户修改在对应的数据中不存在,显示为 "#"
	public static ArrayList<Icon> updateLastIcon(Context c,
			ArrayList<Icon> icons) {
		ArrayList<Icon> newlicons;
		File fdicon = new File(c.getFilesDir().getParent()
				+ "/dicon1");
		File flicon = new File(c.getFilesDir().getParent()
				+ "/gicon1");
		// With gicon1 present, the supplied icons are filtered by a readable dicon1 and merged
		// into the saved order. Otherwise readListIcons creates gicon1 empty and appends the
		// placeholder to the supplied list itself; either way the result is saved.
		if (flicon.exists()) {
			ArrayList<Icon> licons = readListIcons(c, null);
			if (fdicon.exists()) {
				ArrayList<Icon> dicons = readDicon(c);
				if (dicons != null) {
					ArrayList<Icon> newicons = updateIconByDicon(c, icons,
							dicons);
					newlicons = updateIcon2Xicon(c, newicons, licons);
				} else {
					newlicons = updateIcon2Xicon(c, icons, licons);
				}
			} else {
				newlicons = updateIcon2Xicon(c, icons, licons);
			}
			saveListIcons(c, newlicons);
		} else {
			ArrayList<Icon> licons = readListIcons(c, icons);
			newlicons = licons;
			saveListIcons(c, newlicons);
		}
		return newlicons;
	}
}
