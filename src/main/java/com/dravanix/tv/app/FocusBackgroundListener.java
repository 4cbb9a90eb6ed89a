/*
 * Gives the view it watches a highlight background while focused and restores the regular
 * background when focus leaves.
 */
package com.dravanix.tv.app;

import android.view.View;

import com.dravanix.tv.R;

class FocusBackgroundListener implements View.OnFocusChangeListener
{
	final RegisterPage page;

	FocusBackgroundListener(final RegisterPage page)
	{
		this.page = page;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			view.setBackgroundResource(R.drawable.imageview_focuse);
		}
		else
		{
			view.setBackgroundResource(R.drawable.hv_bg);
		}
	}
}
