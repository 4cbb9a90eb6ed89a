/*
 * Inflates a layout with no parent, so its root's XML layout attributes are not applied.
 */
package com.dravanix.tv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewFactory {

	public static View inflate(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
