/*
 * The focus listener on the desk's avatar swaps its background.
 */
package com.dravanix.tv.app;

import android.view.View;

import com.dravanix.tv.R;

/** Frames the avatar while it has the focus. */
class PhotoFocusChangeListener implements View.OnFocusChangeListener
{
	final StudyActivity activity;

	PhotoFocusChangeListener(final StudyActivity activity)
	{
		this.activity = activity;
	}

	public void onFocusChange(final View v, final boolean hasFocus)
	{
		// Gaining focus sets the frame drawable, and losing focus clears the background entirely.
		if (hasFocus)
			v.setBackgroundResource(R.drawable.imageview_focuse);
		else
			v.setBackgroundDrawable(null);
	}
}
