package com.dravanix.tv.app;

import android.widget.Button;

/** Back on the retrieve dialog clicks its cancel button. */
class RegetPwKeyListener extends PasswordKeyListener
{
	RegetPwKeyListener(final StudyActivity activity, final Button cancelButton)
	{
		super(activity, cancelButton);
	}
}
