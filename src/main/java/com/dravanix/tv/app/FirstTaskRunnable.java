package com.dravanix.tv.app;

import com.dravanix.tv.ui.myControl.ControlTask;

/**
 * Wraps a ControlTask so it can be posted as a Runnable.
 */
class FirstTaskRunnable implements Runnable
{
	private final ControlTask task;
	final RegisterPage page;

	FirstTaskRunnable(final RegisterPage page, final ControlTask task)
	{
		this.page = page;
		this.task = task;
	}

	public void run()
	{
		task.execute();
	}
}
