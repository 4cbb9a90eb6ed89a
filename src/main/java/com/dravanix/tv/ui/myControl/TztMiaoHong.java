package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.view.View;

/** The tracing pad of the writing practice; "Word study, part 2" makes it work. */
public class TztMiaoHong extends View {

	public TztMiaoHong(Context context) {
		super(context);
	}

	public void setOnNextStep(Runnable onNextStep) {
	}

	public void start() {
	}
}
