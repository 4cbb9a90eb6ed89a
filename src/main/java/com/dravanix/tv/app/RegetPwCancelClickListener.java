/*
 * Adds nothing to its base class: a click only dismisses the given popup.
 */
package com.dravanix.tv.app;

import android.widget.PopupWindow;

/** Closes its dialog. */
class RegetPwCancelClickListener extends MoreCloseClickListener
{
	RegetPwCancelClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}
}
