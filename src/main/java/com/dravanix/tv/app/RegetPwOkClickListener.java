package com.dravanix.tv.app;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravanix.tv.MailSender;
import com.dravanix.tv.MyApplication;
import com.dravanix.tv.R;
import com.dravanix.tv.db.StudyProvider;

/**
 * Mails the stored password to the typed account when it is the registered one (the mail of the
 * last userinfo row, as queryPassword reads its password); a QQ number gets its qq.com address.
 * The prompt says where it went, or that the account is not the registered one.
 */
class RegetPwOkClickListener implements View.OnClickListener
{
	final StudyActivity activity;
	private final EditText accountEdit;
	private final PopupWindow popupWindow;

	RegetPwOkClickListener(final StudyActivity activity, final EditText accountEdit, final PopupWindow popupWindow)
	{
		this.activity = activity;
		this.accountEdit = accountEdit;
		this.popupWindow = popupWindow;
	}

	private String registeredAccount()
	{
		String account = "";
		final Cursor cursor = activity.getContentResolver().query(StudyProvider.userInfoUri, new String[]{"mail"}, null, null, null);
		if (cursor.moveToLast() && cursor.getString(0) != null)
			account = cursor.getString(0);
		cursor.close();
		return account;
	}

	public void onClick(final View v)
	{
		final String account = accountEdit.getText().toString().trim();
		final TextView prompt = (TextView) popupWindow.getContentView().findViewById(R.id.prompt);
		if (account.length() == 0 || !account.equals(registeredAccount()))
		{
			prompt.setText(R.string.account_not_registered);
			return;
		}
		final String address = account.matches("[1-9][0-9]{4,10}") ? account + "@qq.com" : account;
		final MyApplication app = MyApplication.getInstance();
		new MailSender(app.getMailHost(), app.getMailPort(), app.getMailUser(), app.getMailPassword()).send(address,
				activity.getString(R.string.retrieve_subject), activity.getString(R.string.retrieve_body, activity.queryPassword()));
		prompt.setText(activity.getString(R.string.retrieve_sent, address));
	}
}
