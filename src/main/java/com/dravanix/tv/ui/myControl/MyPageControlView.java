/*
 * Draws pageCount circles in a centred row: filled white for currentPage, outlined
 * half-transparent for the rest. setPages stores both values and asks for a redraw.
 */
package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The dots under the desk's pager: one per page, the current one filled. */
public class MyPageControlView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount;
	private int currentPage;

	public MyPageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPages(int count, int current) {
		pageCount = count;
		currentPage = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 5f;
		// Centres are 4 radii apart, in a row 4 radii per page. For example, height 20, width 100
		// and 3 pages give radius 4 and a 48-wide row from 26 to 74. left = 26 + 8 = 34, so the
		// centres are at 34, 50 and 66.
		float left = (getWidth() - pageCount * radius * 4) / 2 + radius * 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x80FFFFFF);
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}
}
