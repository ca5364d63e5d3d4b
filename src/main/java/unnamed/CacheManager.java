/*
 * Keeps cache records (cid, json, time, type) in one SQLite table in "cache.db". cid is the
 * primary key, so saving a cid that already exists replaces its row. Every method goes through
 * db(), which builds the open helper on first use and builds a new one when the application
 * context changes. Reads return the newest records first by the time column taken as an integer,
 * and deleteCache trims each given type to its newest keep rows in that same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.motan.client.bean.CacheBean;

/**
 * 本地缓存（SQLite）：已读记录等，按类型保存，编号相同则替换。
 */
public class CacheManager {

	private static SQLiteOpenHelper helper;
	private static Context appContext;

	private static synchronized SQLiteDatabase db(Context context) {
		// The application context is compared by identity. When it differs, the old helper is
		// closed before a new one is built.
		if (helper == null || appContext != context.getApplicationContext()) {
			if (helper != null) {
				helper.close();
			}
			appContext = context.getApplicationContext();
			helper = new SQLiteOpenHelper(appContext, "cache.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE cache (cid TEXT PRIMARY KEY, json TEXT, time TEXT, type TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// The first open runs onCreate, which creates the table.
		return helper.getWritableDatabase();
	}

	public static void saveCache(Context context, CacheBean bean) {
		ContentValues values = new ContentValues();
		values.put("cid", bean.getCid());
		values.put("json", bean.getJsonData());
		values.put("time", bean.getCacheTime());
		values.put("type", bean.getType());
		db(context).insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 只留下这些类型中最新的 keep 条。 */
	public static void deleteCache(Context context, int keep, String[] types) {
		for (String type : types) {
			// The cast makes "10" sort after "9". Example: with keep = 2 and rows of one type at
			// times 5, 9 and 7, only the row at 5 is deleted.
			db(context).execSQL("DELETE FROM cache WHERE type = ? AND cid NOT IN (SELECT cid FROM cache"
					+ " WHERE type = ? ORDER BY CAST(time AS INTEGER) DESC LIMIT ?)",
					new Object[] { type, type, keep });
		}
	}

	/** 编号为 cid 的记录，没有则为 null。 */
	public static CacheBean findReadRecord(Context context, String cid) {
		// Because cid is the primary key, at most one row can match.
		List<CacheBean> found = query(context, "cid = ?", cid);
		return found.isEmpty() ? null : found.get(0);
	}

	/** 某类型的全部记录，新的在前。 */
	public static List<CacheBean> getCaches(Context context, String type) {
		return query(context, "type = ?", type);
	}

	private static List<CacheBean> query(Context context, String where, String arg) {
		List<CacheBean> list = new ArrayList<CacheBean>();
		Cursor c = db(context).query("cache", new String[] { "cid", "json", "time", "type" }, where,
				new String[] { arg }, null, null, "CAST(time AS INTEGER) DESC");
		while (c.moveToNext()) {
			CacheBean bean = new CacheBean();
			bean.setCid(c.getString(0));
			bean.setJsonData(c.getString(1));
			bean.setCacheTime(c.getString(2));
			bean.setType(c.getString(3));
			list.add(bean);
		}
		c.close();
		return list;
	}
}
