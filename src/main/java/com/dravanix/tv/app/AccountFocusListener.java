/*
 * Validates an account field when focus leaves it. While the field is focused the mark image stays
 * hidden. After focus leaves, the mark shows with the rejection drawable only when the text passes
 * neither the page's email test nor its QQ-number test.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravanix.tv.R;

class AccountFocusListener implements View.OnFocusChangeListener
{
	private final ImageView markView;
	final RegisterPage page;

	AccountFocusListener(final RegisterPage page, final ImageView imageView)
	{
		this.page = page;
		markView = imageView;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			markView.setVisibility(View.GONE);
		}
		else
		{
			// The cast holds only when this listener is attached to an EditText.
			final EditText et = (EditText) v;
			final String sAccount = et.getText().toString();
			if (!page.isEmail(sAccount))
			{
				if (!page.isQQNumber(sAccount))
				{
					markView.setBackgroundResource(R.drawable.userreg_ng);
					markView.setVisibility(View.VISIBLE);
				}
				else
					markView.setVisibility(View.GONE);
			}
			else
				markView.setVisibility(View.GONE);
		}

	}
}
