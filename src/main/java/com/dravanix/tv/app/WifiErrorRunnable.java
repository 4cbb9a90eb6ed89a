/*
 * When run, it dismisses the control task it was built with, which closes the notice that task
 * shows.
 */
package com.dravanix.tv.app;

import com.dravanix.tv.ui.myControl.ControlTask;

/** Closes the "network inactive" notice. */
class WifiErrorRunnable implements Runnable
{
	final StudyActivity activity;
	private final ControlTask task;

	WifiErrorRunnable(final StudyActivity activity, final ControlTask task)
	{
		this.activity = activity;
		this.task = task;
	}

	public void run()
	{
		task.dismiss();
	}
}
