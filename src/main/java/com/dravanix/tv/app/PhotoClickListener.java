package com.dravanix.tv.app;

import android.content.Intent;
import android.view.View;

/** The avatar opens the registration screen; the music goes on meanwhile. */
class PhotoClickListener implements View.OnClickListener
{
	final StudyActivity activity;

	PhotoClickListener(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(final View v)
	{
		activity.setResumeMusic(false);
		activity.startActivity(new Intent(activity, ItemListActivity.class));
	}
}
