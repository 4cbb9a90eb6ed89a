package com.dravanix.tv.ui.myControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracing pad of the writing practice (描红): laid over the word, it takes the child's strokes by
 * touch and shows them in red. Each stroke, a drag of a twentieth of its width at least (a tap is
 * none), is a step it tells its next-step listener of; the listener knows how many the word has.
 */
public class TztMiaoHong extends View {
	private final List<Path> strokes = new ArrayList<Path>();
	private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Runnable onNextStep;
	private float length;
	private float lastX;
	private float lastY;

	public TztMiaoHong(Context context) {
		super(context);
		pen.setColor(0xFFFF0000);
		pen.setStyle(Paint.Style.STROKE);
		pen.setStrokeCap(Paint.Cap.ROUND);
		pen.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnNextStep(Runnable onNextStep) {
		this.onNextStep = onNextStep;
	}

	/** A new tracing: the strokes of the last one go. */
	public void start() {
		strokes.clear();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			strokes.add(new Path());
			strokes.get(strokes.size() - 1).moveTo(x, y);
			length = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			strokes.get(strokes.size() - 1).lineTo(x, y);
			length += (float) Math.hypot(x - lastX, y - lastY);
			break;
		case MotionEvent.ACTION_UP:
			if (length < getWidth() / 20f) {
				strokes.remove(strokes.size() - 1);
			} else {
				onNextStep.run();
			}
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		pen.setStrokeWidth(getWidth() / 25f);
		for (Path stroke : strokes) {
			canvas.drawPath(stroke, pen);
		}
	}
}
