package com.dravanix.tv.app;

import android.os.Handler;
import android.os.Looper;

/** The desk's handler for loading work on the main thread. */
class LoadHandler extends Handler
{
	final StudyActivity activity;

	LoadHandler(final StudyActivity activity)
	{
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
