package com.dravanix.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/** The app's own images by name, from its drawables; null for a name it doesn't have. */
public class BmpInResData {
	private final Context context;

	public BmpInResData(Context context) {
		this.context = context;
	}

	private int idOf(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public Bitmap getBitmap(String name) {
		int id = idOf(name);
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}

	public Drawable getDrawable(String name) {
		int id = idOf(name);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
