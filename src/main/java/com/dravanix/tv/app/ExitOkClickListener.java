package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

import com.dravanix.common.utils.PrefsUtils;

/** Ends the app: the dialog closes, the exit is recorded, the app's processes end and the desk finishes. */
class ExitOkClickListener extends MoreCloseClickListener
{
	ExitOkClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}

	@Override
	public void onClick(final View v)
	{
		popupWindow.dismiss();
		PrefsUtils.putInt(activity.getApplicationContext(), "Exit_OK", 1);
		activity.killAppProcess();
		activity.finish();
	}
}
