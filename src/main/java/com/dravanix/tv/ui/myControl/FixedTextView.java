package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text item of the word pages (a word or the sentence), which the word study shakes as it reads it. */
public class FixedTextView extends TextView {

	public FixedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
