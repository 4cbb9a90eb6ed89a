/*
 * Tests StudyProvider and StudyDbAccessor against a fresh study.db, starting with the creation of
 * eight tables and their seed rows. It then covers insert, query, update and delete through the
 * table URIs, a second download with the same title replacing the first, a null result when an
 * insert fails, and IllegalArgumentException for URIs no table matches. The helper singleton is
 * closed and dropped after each test, so each one starts from its own database.
 */
package com.dravanix.tv.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();

	@After
	public void forgetHelper() throws Exception {
		DbTestSupport.forgetHelper();
	}

	/**
	 * Counts every row the URI returns, with no filter.
	 */
	private int count(Uri uri) {
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void firstUseCreatesTheTablesAndSeedRows() {
		// Building the accessor alone creates the database file and fills the seed rows.
		new StudyDbAccessor(context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("study.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Each named table found in sqlite_master adds one, so 8 means all of them exist.
		try (Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name in "
				+ "('userinfo','download','systemcfg','learningplan','class','book','book_type','studyhistory')", null)) {
			c.moveToFirst();
			assertEquals(8, c.getInt(0));
		}
		db.close();
		assertEquals(5, count(StudyProvider.classUri));
		assertEquals(21, count(Uri.withAppendedPath(StudyProvider.baseUri, "book_type")));
		assertEquals(42, count(StudyProvider.learningPlanUri));
		// Class rows are looked up by their type column.
		try (Cursor c = resolver.query(StudyProvider.classUri, null, "type=?", new String[]{"4"}, null)) {
			c.moveToFirst();
			assertEquals("大大班", c.getString(c.getColumnIndexOrThrow("name")));
		}
		// Sorting by type in descending order puts the highest type first; the same name shows
		// that type 4 is the highest.
		try (Cursor c = resolver.query(StudyProvider.classUri, new String[]{"name"}, null, null, "type desc")) {
			c.moveToFirst();
			assertEquals("大大班", c.getString(0));
		}
	}

	@Test
	public void providerInsertsQueriesUpdatesAndDeletesRowsOfEachTable() {
		ContentValues cv = new ContentValues();
		cv.put("name", "小明");
		cv.put("class", 2);
		cv.put("mail", "a@b.cn");
		// A successful insert returns the new row's URI.
		Uri row = resolver.insert(StudyProvider.userInfoUri, cv);
		assertNotNull(row);
		try (Cursor c = resolver.query(StudyProvider.userInfoUri, StudyProvider.userInfoColumns, "name=?",
				new String[]{"小明"}, null)) {
			assertTrue(c.moveToFirst());
			// The query's columns come from userInfoColumns, where the assertions read class at
			// index 1 and mail at index 3.
			assertEquals(2, c.getInt(1));
			assertEquals("a@b.cn", c.getString(3));
		}
		ContentValues pw = new ContentValues();
		pw.put("pw", "1234");
		// The count of changed rows is returned.
		assertEquals(1, resolver.update(StudyProvider.userInfoUri, pw, "name=?", new String[]{"小明"}));
		// Matching on the new pw shows the update took effect.
		assertEquals(1, resolver.delete(StudyProvider.userInfoUri, "pw=?", new String[]{"1234"}));
		assertEquals(0, count(StudyProvider.userInfoUri));

		// Another table is reached by its own segment too.
		ContentValues history = new ContentValues();
		history.put("name", "儿歌");
		history.put("count", 3);
		assertNotNull(resolver.insert(StudyProvider.studyHistoryUri, history));
		assertEquals(1, count(StudyProvider.studyHistoryUri));
	}

	@Test
	public void aDuplicateDownloadTitleReplacesItsRowAndAFailedInsertGivesNull() {
		ContentValues cv = new ContentValues();
		cv.put("title", "儿歌");
		cv.put("url", "first");
		resolver.insert(StudyProvider.downloadUri, cv);
		cv.put("url", "second");
		// The same title is inserted again with another url.
		resolver.insert(StudyProvider.downloadUri, cv);
		try (Cursor c = resolver.query(StudyProvider.downloadUri, StudyProvider.downloadColumns, null, null, null)) {
			// Still one row, holding the second url, so the first row was replaced rather than
			// joined. url sits at index 0 of downloadColumns.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("second", c.getString(0));
		}
		ContentValues wrong = new ContentValues();
		wrong.put("nosuchcolumn", 1);
		// An unknown column makes the insert fail, and the provider returns null instead of
		// throwing.
		assertNull(resolver.insert(StudyProvider.bookUri, wrong));
	}

	@Test
	public void unknownUrisAreRefused() {
		// Both an unknown segment and a bare authority are refused.
		for (String uri : new String[]{"content://com.dravanix.tv/songs", "content://com.dravanix.tv/"}) {
			try {
				resolver.query(Uri.parse(uri), null, null, null, null);
				// The AssertionError is not an IllegalArgumentException, so the catch below does
				// not swallow it.
				throw new AssertionError("no exception for " + uri);
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage().contains("Unknown URI"));
			}
		}
	}
}
