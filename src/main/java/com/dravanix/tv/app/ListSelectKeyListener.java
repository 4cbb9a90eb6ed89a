/*
 * Lets the remote confirm a row in the list popup. Enter or center copies the selected row's text
 * tag into the target field, closes the popup and clears selectedItemText.
 */
package com.dravanix.tv.app;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravanix.tv.R;

class ListSelectKeyListener implements View.OnKeyListener
{
	private final PopupWindow popupWindow;
	private final TextView textView;
	final RegisterPage page;

	ListSelectKeyListener(final RegisterPage page, final TextView text, final PopupWindow window)
	{
		this.page = page;
		textView = text;
		popupWindow = window;
	}

	@Override
	public boolean onKey(View listView, int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		// Acts on both press and release of these keys and consumes them, while other keys pass
		// through.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			final ListView lv = (ListView) listView;
			final LinearLayout ll = (LinearLayout) lv.getSelectedView();
			// When the list has no selected row, the field keeps its text but the popup still
			// closes.
			if (ll != null)
			{
				final View v = ll.findViewById(R.id.txt);
				if (v != null)
				{
					textView.setText((String) v.getTag());
				}
			}

			popupWindow.dismiss();
			page.selectedItemText = "";

			bRet = true;
		}

		return bRet;
	}
}
