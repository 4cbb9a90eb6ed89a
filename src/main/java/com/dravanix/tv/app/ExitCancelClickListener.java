/*
 * Only passes the activity and popup on to MoreCloseClickListener, which supplies all of its
 * behaviour.
 */
package com.dravanix.tv.app;

import android.widget.PopupWindow;

/** Closes its dialog. */
class ExitCancelClickListener extends MoreCloseClickListener
{
	ExitCancelClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}
}
