/*
 * A click removes the rest prompt view from the window manager and marks the prompt as gone.
 */
package com.dravanix.tv.app;

import android.view.View;

/** Takes the rest prompt off the screen. */
class TimeGoCloseClickListener implements View.OnClickListener
{
	final StudyActivity activity;

	TimeGoCloseClickListener(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(final View v)
	{
		activity.windowManager.removeView(activity.timeGoView);
		// Clearing the flag lets TimeTickReceiver count studied minutes again.
		activity.restPromptShown = false;
	}
}
