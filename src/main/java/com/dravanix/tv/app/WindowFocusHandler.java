package com.dravanix.tv.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** On the desk's first window focus (message 1) it turns the pager to the selected module's page. */
class WindowFocusHandler extends Handler
{
	final StudyActivity activity;

	WindowFocusHandler(final StudyActivity activity)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		if (msg.what == 1 && activity.viewPager.getAdapter() != null)
		{
			activity.viewPager.setCurrentItem(activity.selectedIndex / DataHandler.CELLS_PER_PAGE);
		}
	}
}
