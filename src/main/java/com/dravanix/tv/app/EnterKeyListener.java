package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
	final RegisterPage page;

	EnterKeyListener(final RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			v.performClick();
			// Consumed, so the view's own handling does not click again on release.
			return true;
		}

		return false;
	}
}
