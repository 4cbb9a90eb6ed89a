/*
 * Closes the list popup without applying a choice and clears the page's selectedItemText, so a row
 * highlighted earlier is not written by the next confirm.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

class ListCancelClickListener implements View.OnClickListener
{
	private final PopupWindow popupWindow;
	final RegisterPage page;

	ListCancelClickListener(final RegisterPage page, final PopupWindow popupWindow)
	{
		this.page = page;
		this.popupWindow = popupWindow;
	}

	public void onClick(View clickedView)
	{
		popupWindow.dismiss();
		page.selectedItemText = "";
	}
}
