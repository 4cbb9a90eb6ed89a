/*
 * Dismisses the given ControlTask when run, so the dismissal can be posted or scheduled as a
 * Runnable.
 */
package com.dravanix.tv.app;

import com.dravanix.tv.ui.myControl.ControlTask;

class ControlTaskRunnable implements Runnable
{
	private final ControlTask task;
	final RegisterPage page;

	ControlTaskRunnable(final RegisterPage page, final ControlTask task)
	{
		this.page = page;
		this.task = task;
	}

	public void run()
	{
		task.dismiss();
	}
}
