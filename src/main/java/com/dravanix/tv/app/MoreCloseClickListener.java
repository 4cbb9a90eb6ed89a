/*
 * The base class for the desk's popup buttons. Subclasses reach the activity and the popup through
 * these package fields, and override onClick when they need to do more.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

/** Closes a popup of the desk. */
class MoreCloseClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	final PopupWindow popupWindow;

	MoreCloseClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	public void onClick(final View v)
	{
		popupWindow.dismiss();
	}
}
