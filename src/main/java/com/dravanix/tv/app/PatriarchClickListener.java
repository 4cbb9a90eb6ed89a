package com.dravanix.tv.app;

import android.view.View;
import android.widget.PopupWindow;

import com.dravanix.tv.R;

/** The parents' button: the password dialog takes the place of the more popup. */
class PatriarchClickListener extends MoreCloseClickListener
{
	PatriarchClickListener(final StudyActivity activity, final PopupWindow popupWindow)
	{
		super(activity, popupWindow);
	}

	@Override
	public void onClick(final View v)
	{
		popupWindow.dismiss();
		activity.showPasswordDialog(R.layout.study_password_dialog);
	}
}
