package com.dravanix.tv.ui.myControl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A toast-like notice with a view of its own: show() puts it up, and dismiss(), run later from a
 * posted task, takes it down.
 */
public class ControlTask {
	private final Dialog dialog;

	public ControlTask(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setView(View view) {
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
