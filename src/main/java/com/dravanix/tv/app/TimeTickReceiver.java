package com.dravanix.tv.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Each minute: the plan label, and with time management on, the studied minutes and their limit. */
class TimeTickReceiver extends BroadcastReceiver
{
	final StudyActivity activity;

	TimeTickReceiver(final StudyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		activity.updateTimePlan();
		// Minutes spent under the rest prompt are not study.
		if (activity.timeManagementOn && !activity.restPromptShown)
		{
			activity.studiedMinutes++;
			activity.checkTimeManagement();
		}
	}
}
