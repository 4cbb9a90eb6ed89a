/*
 * Maps remote keys to a MyTimePickerView on key-down only. D-pad down advances the current item by
 * one, D-pad up steps it back by one, Enter or center clicks the select button and Back clicks the
 * exit button, each being consumed.
 */
package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dravanix.tv.ui.myControl.MyTimePickerView;

class PickerKeyListener implements View.OnKeyListener
{
	private final Button selectButton;
	private final Button exitButton;
	final RegisterPage page;

	PickerKeyListener(final RegisterPage page, final Button buttonSelect, final Button buttonExit)
	{
		this.page = page;
		selectButton = buttonSelect;
		exitButton = buttonExit;
	}

	@Override
	public boolean onKey(View pickerView, int keyCode, KeyEvent e)
	{
		boolean bRet = false;
		// Key-up events and other keys return false, so each press moves the picker once and
		// unhandled keys keep their normal handling.
		if (e.getAction() != KeyEvent.ACTION_DOWN)
			return bRet;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			final int index = ((MyTimePickerView) pickerView).getCurrentItem();
			((MyTimePickerView) pickerView).setCurrentItem(index + 1);
			bRet = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			final int index = ((MyTimePickerView) pickerView).getCurrentItem();
			((MyTimePickerView) pickerView).setCurrentItem(index - 1);
			bRet = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			selectButton.performClick();
			bRet = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitButton.performClick();
			bRet = true;
		}

		return bRet;
	}
}
