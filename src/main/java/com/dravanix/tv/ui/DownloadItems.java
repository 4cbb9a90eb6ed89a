package com.dravanix.tv.ui;

import com.dravanix.tv.MyApplication;
import com.dravanix.tv.db.model.CourseItem;

public class DownloadItems {

	/** The course of that name in the app's course list, or null. */
	public static CourseItem fromName(String name) {
		for (CourseItem course : MyApplication.getInstance().getCourses()) {
			if (course.getName().equals(name)) {
				return course;
			}
		}
		return null;
	}
}
