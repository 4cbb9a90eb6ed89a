/*
 * Compares the watched field's text with a second field when focus leaves. Any difference shows
 * the mark image with the rejection drawable and equal text hides it. Gaining focus also hides the
 * mark.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravanix.tv.R;

class MatchFocusListener implements View.OnFocusChangeListener
{
	private final EditText compareEdit;
	private final ImageView markView;
	final RegisterPage page;

	MatchFocusListener(final RegisterPage page, final ImageView imageView, final EditText etPassword)
	{
		this.page = page;
		markView = imageView;
		compareEdit = etPassword;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			markView.setVisibility(View.GONE);
		}
		else
		{
			final String sPassword = compareEdit.getText().toString();
			final EditText et = (EditText) v;
			final String sConfirm = et.getText().toString();

			// The match is exact and case-sensitive: "abc" and "ABC" differ, while two empty
			// fields count as matching.
			if (!sPassword.equals(sConfirm))
			{
				markView.setBackgroundResource(R.drawable.userreg_ng);
				markView.setVisibility(View.VISIBLE);
			}
			else
				markView.setVisibility(View.GONE);
		}
	}
}
