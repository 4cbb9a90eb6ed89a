/*
 * Reads the name field from the given content view into the page's nickName. When the name is
 * non-empty the page continues via onNickNameEntered, and otherwise a long toast is shown.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dravanix.tv.R;

class NickNameClickListener implements View.OnClickListener
{
	private final View contentView;
	final RegisterPage page;

	NickNameClickListener(final RegisterPage page, final View view)
	{
		this.page = page;
		contentView = view;
	}

	public void onClick(View clickedView)
	{
		final EditText etName = (EditText) contentView.findViewById(R.id.etName_userRegister);

		page.nickName = etName.getText().toString();

		// Whitespace counts, so a single space passes this check.
		if (page.nickName.length() > 0)
		{
			page.onNickNameEntered();
		}
		else
		{
			Toast.makeText(page.activity, "昵称不正确", Toast.LENGTH_LONG).show();
		}

	}
}
