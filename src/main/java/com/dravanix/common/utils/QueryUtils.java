package com.dravanix.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/** Selection clauses and one-value queries over the app's provider. */
public class QueryUtils {

	/** column = 'value', with the value quoted as an SQL string. */
	public static String equalsClause(String column, String value) {
		return column + "=" + DatabaseUtils.sqlEscapeString(value);
	}

	public static String notEqualsClause(String column, String value) {
		return column + "<>" + DatabaseUtils.sqlEscapeString(value);
	}

	/** The column's value in the first row that the selection finds, or "" when none does. */
	public static String queryString(Context context, Uri uri, String[] projection, String column, String selection) {
		String value = "";
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
		if (cursor.moveToFirst()) {
			value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		}
		cursor.close();
		return value;
	}
}
