/*
 * Closes the picker popup without changing the field. It moves focus back to the field only when
 * the page has recorded a clicked view, which ClickTrackingKeyListener sets on key-driven clicks.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class PickerCancelClickListener implements View.OnClickListener
{
	private final TextView textView;
	private final PopupWindow popupWindow;
	final RegisterPage page;

	PickerCancelClickListener(final RegisterPage page, final PopupWindow popupWindow, final TextView textView)
	{
		this.page = page;
		this.popupWindow = popupWindow;
		this.textView = textView;
	}

	/*
	 * PopupWindow 的点击事件
	 */
	public void onClick(View clickedView)
	{
		popupWindow.dismiss();

		if (page.lastClickedView != null)
			textView.requestFocus();
	}
}
