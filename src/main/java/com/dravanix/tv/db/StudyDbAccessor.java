/*
 * Opens the shared study database for writing as soon as it is constructed, using the process-wide
 * helper singleton, and keeps both the handle and the context.
 */
package com.dravanix.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class StudyDbAccessor {
	private static final char[] keyChars={'9','1','2','5','8','9','7','6','4','5','5','5','5','5','5','5','0','a','b','c','d','e','f'};
	public static String numericKey = "204046330839890";
	public static String defaultFlag = "0";
	public static String appTag = "mingDianKK";
	public static String encodedText = "%E8%94%B5%E9%AD%ED";
	private StudyDbHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;
	public StudyDbAccessor(Context context) {
		dbHelper=StudyDbHelper.getInstance(context);
		// If the file is not open yet, this call runs the helper's onCreate or onUpgrade here, on
		// the constructing thread.
		database = dbHelper.getWritableDatabase();
		this.context=context;
	}
}
