package com.dravanix.tv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Backgrounds of image buttons: the pressed image while pressed or focused, else the normal one. */
public class ButtonDrawables {

	public static StateListDrawable fromBitmaps(Context context, Bitmap normal, Bitmap pressed) {
		return fromDrawables(context, normal == null ? null : new BitmapDrawable(context.getResources(), normal),
				pressed == null ? null : new BitmapDrawable(context.getResources(), pressed));
	}

	/** A missing image leaves its states with nothing drawn. */
	public static StateListDrawable fromDrawables(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		if (pressed != null) {
			states.addState(new int[] { android.R.attr.state_pressed }, pressed);
			states.addState(new int[] { android.R.attr.state_focused }, pressed);
		}
		if (normal != null) {
			states.addState(new int[0], normal);
		}
		return states;
	}
}
