/*
 * A key listener for the exit popup: it consumes Back for both press and release, and lets other
 * keys pass on.
 */
package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/** Back closes the exit dialog, whichever of its views has the focus. */
class ExitKeyListener implements View.OnKeyListener
{
	final StudyActivity activity;
	private final PopupWindow popupWindow;

	ExitKeyListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	public boolean onKey(final View v, final int keyCode, final KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		// Only the press dismisses; the release is still consumed so nothing else sees it.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			popupWindow.dismiss();
		return true;
	}
}
