/*
 * Checks the typed password against activity.queryPassword.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravanix.tv.R;

/** Closes the password dialog for the registered password; otherwise its prompt says why not. */
class PasswordOkClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	private final EditText passwordEdit;
	private final PopupWindow popupWindow;

	PasswordOkClickListener(final StudyActivity activity, final EditText passwordEdit, final PopupWindow popupWindow)
	{
		this.activity = activity;
		this.passwordEdit = passwordEdit;
		this.popupWindow = popupWindow;
	}

	public void onClick(final View v)
	{
		// The text is compared as typed, without trimming, unlike the account in
		// RegetPwOkClickListener.
		final String password = passwordEdit.getText().toString();
		final TextView prompt = (TextView) popupWindow.getContentView().findViewById(R.id.prompt);
		// An empty entry gets its own prompt and is never compared. A wrong entry leaves the
		// dialog open with a new prompt, and a match only dismisses it.
		if (password.length() == 0)
			prompt.setText(R.string.password_empty);
		else if (password.equals(activity.queryPassword()))
			popupWindow.dismiss();
		else
			prompt.setText(R.string.password_wrong);
	}
}
