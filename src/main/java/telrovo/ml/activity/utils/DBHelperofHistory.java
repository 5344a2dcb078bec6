/*
 * Stores browsing history in table history of history.db, with columns _id, title and address.
 * Call open before add or getAllHistory and close afterwards; the inner SQLiteOpenHelper creates
 * the table on first open.
 */
package telrovo.ml.activity.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览历史数据库
 */
public class DBHelperofHistory {
	private static final String DATABASE_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "history";
	private static final String KEY_ID = "_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ADDRESS = "address";

	/**
	 * Because address is not null, an add with a null url makes insert fail and return -1 without
	 * storing a row.
	 */
	private static final String CREATE_TABLE = "create table " + TABLE + " ("
			+ KEY_ID + " integer primary key autoincrement, " + KEY_TITLE
			+ " text, " + KEY_ADDRESS + " text not null);";

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops the table, so all history is lost on upgrade.
			db.execSQL("drop table if exists " + TABLE);
			onCreate(db);
		}
	}

	public DBHelperofHistory(Context context) {
		this.mContext = context;
	}

	public DBHelperofHistory open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * A second call does nothing, since mDbHelper is cleared on the first.
	 */
	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
			mDb = null;
		}
	}

	/**
	 * 记录一条历史,同一地址只留最新的一条
	 */
	public void add(String title, String url) {
		// Deleting before inserting gives a repeated address a new, larger _id, so it moves to the
		// front. For example, visiting A, B, A leaves B with id 2 and A with id 3, listed as A
		// then B.
		mDb.delete(TABLE, KEY_ADDRESS + "=?", new String[] { url });
		ContentValues values = new ContentValues();
		values.put(KEY_TITLE, title);
		values.put(KEY_ADDRESS, url);
		mDb.insert(TABLE, null, values);
	}

	/**
	 * 全部历史,最新的在前
	 */
	public List<HashMap<String, Object>> getAllHistory() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = mDb.query(TABLE, new String[] { KEY_TITLE, KEY_ADDRESS },
				null, null, null, null, KEY_ID + " desc");
		try {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", cursor.getString(0));
				map.put("address", cursor.getString(1));
				list.add(map);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return list;
	}
}
