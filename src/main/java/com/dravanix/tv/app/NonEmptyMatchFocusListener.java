/*
 * Rechecks the watched field against a second field when focus leaves, but only once the second
 * field has text. An empty second field leaves the mark as it was, a mismatch shows it with the
 * rejection drawable, and a match hides it.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravanix.tv.R;

class NonEmptyMatchFocusListener implements View.OnFocusChangeListener
{
	private final EditText compareEdit;
	private final ImageView markView;
	final RegisterPage page;

	NonEmptyMatchFocusListener(final RegisterPage page, final ImageView imageView, final EditText etConfirm)
	{
		this.page = page;
		markView = imageView;
		compareEdit = etConfirm;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			markView.setVisibility(View.GONE);
		}
		else
		{
			final String sConfirm = compareEdit.getText().toString();
			final EditText et = (EditText) v;
			final String sPassword = et.getText().toString();

			// Skipping the empty case keeps the mark from appearing before the other field has
			// been filled.
			if (sConfirm.length() > 0)
			{
				if (!sConfirm.equals(sPassword))
				{
					markView.setBackgroundResource(R.drawable.userreg_ng);
					markView.setVisibility(View.VISIBLE);
				}
				else
					markView.setVisibility(View.GONE);
			}

		}
	}
}
