package com.dravanix.tv.db;

import java.lang.reflect.Field;

/** StudyDbHelper is a process-wide singleton: each test forgets it, so it starts on its own database file. */
public class DbTestSupport {
	public static void forgetHelper() throws Exception {
		Field instance = StudyDbHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			((StudyDbHelper) instance.get(null)).close();
		}
		instance.set(null, null);
	}
}
