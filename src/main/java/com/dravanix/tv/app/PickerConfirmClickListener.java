/*
 * Writes the page picker's selected text into the field and closes the popup. Focus returns to the
 * field only when the page has a recorded lastClickedView, as set by remote-key clicks.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class PickerConfirmClickListener implements View.OnClickListener
{
	private final PopupWindow popupWindow;
	private final TextView textView;
	final RegisterPage page;

	PickerConfirmClickListener(final RegisterPage page, final TextView text, final PopupWindow window)
	{
		this.page = page;
		textView = text;
		popupWindow = window;
	}

	/*
	 * PopupWindow 的点击事件
	 */
	public void onClick(View clickedView)
	{
		textView.setText(page.picker.getSelectedText());
		popupWindow.dismiss();

		if (page.lastClickedView != null)
			textView.requestFocus();
	}
}
