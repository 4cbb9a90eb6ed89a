/*
 * A dialog key listener that turns Back into a click on the given cancel button.
 */
package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/** Back on a dialog clicks its cancel button. */
class PasswordKeyListener implements View.OnKeyListener
{
	final StudyActivity activity;
	private final Button cancelButton;

	PasswordKeyListener(final StudyActivity activity, final Button cancelButton)
	{
		this.activity = activity;
		this.cancelButton = cancelButton;
	}

	public boolean onKey(final View v, final int keyCode, final KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		// The click happens only on the key-down, so each press clicks once. Both the down and the
		// up of Back are still consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			cancelButton.performClick();
		return true;
	}
}
