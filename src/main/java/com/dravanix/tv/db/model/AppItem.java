package com.dravanix.tv.db.model;

import android.graphics.drawable.Drawable;

/** An installed app shown on the desk. */
public class AppItem {
	public String name;
	public String packageName;
	public Drawable icon;
}
