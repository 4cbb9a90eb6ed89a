/*
 * Turns Enter or D-pad center releases into clicks and records the clicked view in the page's
 * lastClickedView, which the picker popups' confirm and cancel listeners check before moving focus
 * back.
 */
package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;

class ClickTrackingKeyListener implements View.OnKeyListener
{
	final RegisterPage page;

	ClickTrackingKeyListener(final RegisterPage page)
	{
		this.page = page;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean bRet = false;

		if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_UP)
		{
			v.performClick();
			page.lastClickedView = v;
			bRet = true;
		}
		// 抬起
		else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			// Other key releases are consumed as well, while key presses fall through unconsumed.
			bRet = true;
		}

		return bRet;
	}

}
