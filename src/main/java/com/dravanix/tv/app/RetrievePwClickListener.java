package com.dravanix.tv.app;

import android.view.View;

import com.dravanix.tv.R;

/** Opens the dialog that mails the password to the registered account. */
class RetrievePwClickListener implements View.OnClickListener
{
	final StudyActivity activity;

	RetrievePwClickListener(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(final View v)
	{
		activity.showRetrievePasswordDialog(R.layout.study_retrieve_dialog);
	}
}
