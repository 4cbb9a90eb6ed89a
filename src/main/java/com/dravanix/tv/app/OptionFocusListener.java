/*
 * Draws a focus border on the tab layout child one index after the focused view's tag, and clears
 * that border when focus leaves.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.RelativeLayout;

import com.dravanix.tv.R;

class OptionFocusListener implements View.OnFocusChangeListener
{
	private final RelativeLayout tabLayout;
	final RegisterPage page;

	OptionFocusListener(final RegisterPage page, final RelativeLayout rlTab)
	{
		this.page = page;
		this.tabLayout = rlTab;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		View view = null;
		// 标签后面的子视图用于显示焦点边框
		if (hasFocus)
		{
			// For example, a view tagged 2 highlights child 3, so each tag needs a child right
			// after it.
			view = tabLayout.getChildAt(((Integer) v.getTag()) + 1);
			view.setBackgroundResource(R.drawable.biankuang);
		}
		else
		{
			view = tabLayout.getChildAt(((Integer) v.getTag()) + 1);
			view.setBackgroundDrawable(null);
		}
	}
}
