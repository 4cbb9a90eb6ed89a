/*
 * Exposes the study database tables through a ContentProvider. It maps the first path segment of
 * each content URI to a table name and forwards query, insert, update and delete straight to
 * SQLiteDatabase with the caller's selection. The helper comes from the shared singleton in
 * onCreate, so the provider works on the same study.db as other users of that helper. The public
 * Uri constants name the tables callers address, and the column arrays list projections for some
 * of them.
 */
package com.dravanix.tv.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StudyProvider extends ContentProvider {
	private static final char[] keyChars={'9','1','2','5','8','9','7','6','4','5','5','5','5','5','5','5','0','a','b','c','d','e','f'};
	public static String numericKey = "204046330839890";
	public static String defaultFlag = "0";
	public static String appTag = "mingDianKK";
	public static String encodedText = "%E8%94%B5%E9%AD%ED";
	/**************************db content uri******************************/
	public static final Uri baseUri = Uri.parse("content://com.dravanix.tv/");
	public static final Uri userInfoUri = Uri.parse("content://com.dravanix.tv/userinfo");
	public static final String[] userInfoColumns = {"name","class","school","mail","pw"};
	public static final Uri downloadUri = Uri.parse("content://com.dravanix.tv/download");
	public static final String[] downloadColumns = {"url","title","size","isfinished","isupdata"};
	public static final Uri systemCfgUri = Uri.parse("content://com.dravanix.tv/systemcfg");
	public static final Uri learningPlanUri = Uri.parse("content://com.dravanix.tv/learningplan");
	public static final Uri studyHistoryUri = Uri.parse("content://com.dravanix.tv/studyhistory");
	public static final Uri classUri = Uri.parse("content://com.dravanix.tv/class");
	public static final Uri bookUri = Uri.parse("content://com.dravanix.tv/book");
	public static final String[] bookColumns = new String[]{"name","path","isdownload"};
	/*******************************************************************/
	private static final String[] tableNames = {"userinfo","download","systemcfg","learningplan","class","book","book_type","studyhistory"};
	StudyDbHelper dbHelper;

	private static String tableOf(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		for (String name : tableNames) {
			if (name.equals(table)) {
				return name;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		db=dbHelper.getWritableDatabase();
		// Returns the number of rows removed; a null selection removes every row of the table.
		return db.delete(tableOf(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri resUri=null;
		SQLiteDatabase db;
		db=dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, in which case resUri stays null; on success
		// the new row id is appended, for example .../book/12.
		long id=db.insert(tableOf(uri), null, values);
		if(id>0){
			resUri=ContentUris.withAppendedId(uri, id);
		}
		return resUri;
	}

	@Override
	public boolean onCreate() {
		// Only fetches the shared helper; the database file is opened later, by the first query,
		// insert, update or delete.
		dbHelper=StudyDbHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db;
		db=dbHelper.getReadableDatabase();
		return db.query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db;
		db=dbHelper.getWritableDatabase();
		return db.update(tableOf(uri), values, selection, selectionArgs);
	}

}
