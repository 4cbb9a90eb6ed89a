/*
 * Writes a study.db as versions 2 and 3 left it, then opens it through StudyDbHelper, which brings
 * it to version 4. Both upgrades must leave typeID and modID at -1 for the old row and for a row
 * inserted afterwards, so the new columns need a default of -1.
 */
package com.dravanix.tv.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyDbHelperUpgradeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Writes a study.db as an older version left it: the book table without the later columns. */
	private void writeOldDatabase(int version, boolean withTypeId) {
		// The same file name the helper opens, so the helper finds this older schema.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("study.db"), null);
		db.execSQL("CREATE TABLE book (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT"
				+ (withTypeId ? ", typeID integer DEFAULT (-1)" : "") + ")");
		db.execSQL("INSERT INTO book (name, path) VALUES ('儿歌', '/a.mp3')");
		// The stored version is below the helper's, which makes it run its upgrade on open.
		db.setVersion(version);
		db.close();
	}

	private void assertUpgradedBook() {
		SQLiteDatabase db = new StudyDbHelper(context).getWritableDatabase();
		assertEquals(4, db.getVersion());
		ContentValues cv = new ContentValues();
		cv.put("name", "新书");
		db.insert("book", null, cv);
		try (Cursor c = db.query("book", new String[]{"name", "typeID", "modID"}, null, null, null, null, "_id")) {
			while (c.moveToNext()) {
				// The row name is the failure message, so a failure shows whether the old row or
				// the new one lacks the default.
				assertEquals(c.getString(0), -1, c.getInt(1));
				assertEquals(c.getString(0), -1, c.getInt(2));
			}
			// Two rows: the one written before the upgrade and the one inserted after.
			assertEquals(2, c.getCount());
		}
		db.close();
	}

	@Test
	public void versionTwoGainsTypeIdAndModId() {
		writeOldDatabase(2, false);
		assertUpgradedBook();
	}

	@Test
	public void versionThreeGainsOnlyModId() {
		writeOldDatabase(3, true);
		assertUpgradedBook();
	}
}
