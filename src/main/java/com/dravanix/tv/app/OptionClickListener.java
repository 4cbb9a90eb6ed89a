/*
 * Treats tagged views as a radio group. Clicking an unchecked one gives it the pressed background
 * and resets the previously checked sibling, found by tag. It then updates the page's checked tag
 * and option.
 */
package com.dravanix.tv.app;

import android.view.View;
import android.widget.RelativeLayout;

import com.dravanix.tv.R;

class OptionClickListener implements View.OnClickListener
{
	final RegisterPage page;

	OptionClickListener(final RegisterPage page)
	{
		this.page = page;
	}

	// 选项点击事件
	public void onClick(View clickedView)
	{
		final int nCheckedTag = page.checkedTag;

		// 选中其他按钮的时候才转换
		if ((Integer) clickedView.getTag() != nCheckedTag)
		{
			// 颜色切换
			clickedView.setBackgroundResource(R.drawable.radiobtn_press);
			((RelativeLayout) clickedView.getParent()).findViewWithTag(nCheckedTag).setBackgroundResource(R.drawable.radiobtn);

			page.checkedTag = (Integer) clickedView.getTag();
			// The option is the tag halved with integer division, e.g. tag 4 or 5 gives option 2.
			page.checkedOption = page.checkedTag / 2;
		}
	}
}
