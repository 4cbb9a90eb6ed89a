package com.dravanix.tv.app;

/** Puts the focus on the selected module once the desk shows. */
class DelayedFocusRunnable implements Runnable
{
	final StudyActivity activity;

	DelayedFocusRunnable(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		if (activity.selectedIndex < activity.moduleViews.size())
		{
			activity.moduleViews.get(activity.selectedIndex).requestFocus();
		}
	}
}
