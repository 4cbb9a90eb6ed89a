/*
 * Gives the picker a highlight background while the watched view has focus and removes it when
 * focus leaves. The watched view and the picker need not be the same view.
 */
package com.dravanix.tv.app;

import android.view.View;

import com.dravanix.tv.R;
import com.dravanix.tv.ui.myControl.MyTimePickerView;

class PickerFocusListener implements View.OnFocusChangeListener
{
	private final MyTimePickerView picker;
	final RegisterPage page;

	PickerFocusListener(final RegisterPage page, final MyTimePickerView pickerView)
	{
		this.page = page;
		picker = pickerView;

	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			picker.setBackgroundResource(R.drawable.download_status_download_shape);
		}
		else
		{
			picker.setBackgroundDrawable(null);
		}
	}
}
