/*
 * Replaces the more popup with an alert that shows the help title and text, with a single OK
 * button that only closes the alert.
 */
package com.dravanix.tv.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

import com.dravanix.tv.R;

/** Shows the app's help in place of the more popup. */
class HelpClickListener extends MoreCloseClickListener
{
	HelpClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}

	@Override
	public void onClick(final View v)
	{
		// The popup is dismissed first, so the alert is not shown over it.
		popupWindow.dismiss();
		new AlertDialog.Builder(activity).setTitle(R.string.help_title).setMessage(R.string.help_text)
				.setPositiveButton(R.string.ok, null).show();
	}
}
