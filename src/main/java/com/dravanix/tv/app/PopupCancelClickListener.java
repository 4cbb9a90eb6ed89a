/*
 * Closes the popup on click. Unlike the list cancel listener, it leaves the page's
 * selectedItemText and focus untouched.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelClickListener implements View.OnClickListener
{
	private final PopupWindow popupWindow;
	final RegisterPage page;

	PopupCancelClickListener(final RegisterPage page, final PopupWindow popupWindow)
	{
		this.page = page;
		this.popupWindow = popupWindow;
	}

	/*
	 * PopupWindow 的取消点击事件
	 */
	public void onClick(View clickedView)
	{
		popupWindow.dismiss();
	}
}
