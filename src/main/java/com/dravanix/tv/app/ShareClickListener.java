package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

/** Shares the app through the system chooser; the music goes on meanwhile. */
class ShareClickListener extends MoreCloseClickListener
{
	ShareClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}

	@Override
	public void onClick(final View v)
	{
		popupWindow.dismiss();
		activity.setResumeMusic(false);
		activity.shareApp(false, null, false);
	}
}
