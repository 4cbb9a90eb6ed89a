package com.dravanix.tv.app;

import android.view.View;

/** The learning plan button: it shows the plan of the current time again. */
class XmsClickListener implements View.OnClickListener
{
	final StudyActivity activity;

	XmsClickListener(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(final View v)
	{
		activity.updateTimePlan();
	}
}
