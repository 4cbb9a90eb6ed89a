/*
 * Starts the download screen from the desk activity whenever it runs.
 */
package com.dravanix.tv.app;

import android.content.Intent;

/** Opens the download screen. */
class DownloadRunnable implements Runnable
{
	final StudyActivity activity;

	DownloadRunnable(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		activity.startActivity(new Intent(activity, DownloadActivity.class));
	}
}
