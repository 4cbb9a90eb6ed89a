package com.dravanix.tv.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.dravanix.tv.MyApplication;
import com.dravanix.tv.db.model.CourseItem;

public class DownloadItems {
	private static long lastClick = -1L;

	/** The course of that name in the app's course list, or null. */
	public static CourseItem fromName(String name) {
		for (CourseItem course : MyApplication.getInstance().getCourses()) {
			if (course.getName().equals(name)) {
				return course;
			}
		}
		return null;
	}

	/** Whether this click comes within the given milliseconds of the one before. */
	public static boolean isFastClick(long millis) {
		long now = SystemClock.uptimeMillis();
		boolean fast = lastClick >= 0 && now - lastClick < millis;
		lastClick = now;
		return fast;
	}

	/** The id of the activity's focused view, or View.NO_ID. */
	public static int getFocusedViewId(Activity activity) {
		View focused = activity.getCurrentFocus();
		return focused == null ? View.NO_ID : focused.getId();
	}
}
