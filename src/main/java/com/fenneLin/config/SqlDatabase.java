/*
 * Process-wide SQLiteOpenHelper that creates the two tables on first open and offers thin insert,
 * replace, delete and raw-query helpers. Queries come back wrapped in DbCursor, whose getters take
 * a fallback for missing columns or NULL values; callers must close it.
 */
package com.fenneLin.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * SQLite store behind AppConfig: table BkConfig holds the key/value config, table AdRecord the
 * ad-download records.
 */
public class SqlDatabase extends SQLiteOpenHelper {
	private static SqlDatabase instance = null;
	private final Context context;

	private SqlDatabase(Context context) {
		// onCreate runs only when this database file does not yet exist at schema version 1.
		super(context, "ym_config.db", null, 1);
		this.context = context;
	}

	/**
	 * A null context throws, so nothing is cached before the SDK has its application context.
	 */
	public static synchronized SqlDatabase getInstance(Context ctx) {
		// The instance is rebuilt when a different application context is passed, so callers share
		// one helper per application context.
		if (instance == null || instance.context != ctx.getApplicationContext()) {
			instance = new SqlDatabase(ctx.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS BkConfig (bk_key TEXT PRIMARY KEY, bk_value TEXT, bk_timestamp INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS AdRecord (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, package TEXT, class TEXT, taction TEXT, name TEXT, return_id INTEGER, state INTEGER, timestamp INTEGER, cpd_urls TEXT, cpa_urls TEXT, cppd_urls TEXT, click_id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	/**
	 * With CONFLICT_REPLACE a row whose primary key exists (bk_key in BkConfig) is deleted and
	 * inserted anew, so unset columns get their defaults rather than keeping old values; returns
	 * the row id or -1 on error.
	 */
	public long insertOrReplace(String table, ContentValues values) {
		return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * All rows go in one transaction: any exception ends it without setTransactionSuccessful, so
	 * none of the rows stay; an empty list commits nothing.
	 */
	public void insertOrReplaceAll(String table, List<ContentValues> rows) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ContentValues values : rows) {
				db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int delete(String table, String whereClause, String[] args) {
		return getWritableDatabase().delete(table, whereClause, args);
	}

	public void execSql(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public DbCursor query(String sql, String[] args) {
		return new DbCursor(getReadableDatabase().rawQuery(sql, args));
	}

	public static class DbCursor {
		private final Cursor cursor;

		DbCursor(Cursor cursor) {
			this.cursor = cursor;
		}

		public boolean moveToFirst() {
			return cursor.moveToFirst();
		}

		public int getCount() {
			return cursor.getCount();
		}

		public void close() {
			cursor.close();
		}

		public int getColumnIndex(String column) {
			return cursor.getColumnIndex(column);
		}

		/**
		 * A column index below zero (getColumnIndex of an unknown name) or a NULL cell yields def,
		 * e.g. getLong(-1, 0) gives 0.
		 */
		public String getString(int col, String def) {
			return col < 0 || cursor.isNull(col) ? def : cursor.getString(col);
		}

		public long getLong(int col, long def) {
			return col < 0 || cursor.isNull(col) ? def : cursor.getLong(col);
		}

		public int getInt(int col, int def) {
			return col < 0 || cursor.isNull(col) ? def : cursor.getInt(col);
		}
	}
}
