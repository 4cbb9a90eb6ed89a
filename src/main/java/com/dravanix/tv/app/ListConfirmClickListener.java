package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

class ListConfirmClickListener implements View.OnClickListener
{
	private final TextView textView;
	private final PopupWindow popupWindow;
	final RegisterPage page;

	ListConfirmClickListener(final RegisterPage page, final TextView text, final PopupWindow window)
	{
		this.page = page;
		textView = text;
		popupWindow = window;
	}

	/*
	 * 选中按键的点击事件
	 */
	public void onClick(View clickedView)
	{
		// Writes the stored choice, if a row was chosen, to the field, then clears it for the next popup.
		if (page.selectedItemText.length() != 0)
			textView.setText(page.selectedItemText);
		popupWindow.dismiss();

		page.selectedItemText = "";
	}
}
