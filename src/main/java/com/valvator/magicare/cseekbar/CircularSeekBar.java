/*
 * Draws a grey full ring, a green arc from 12 o'clock covering progress/45 of the turn, and a
 * one-decimal number in the centre. The arc and the number come from two separate setters, so they
 * need not agree. Each setter only stores its value and calls invalidate, and onDraw does all the
 * sizing.
 */
package com.valvator.magicare.cseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to its progress (out of 45, the highest BMI the profile dial steps to), with
 * the exact value written in its middle.
 */
public class CircularSeekBar extends View {
	private static final int MAX_PROGRESS = 45;

	private int progress;
	private float floatProgress;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.rgb(0, 128, 0));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamped to 0..45 so the sweep never passes one turn: 60 becomes 45 (a full ring) and -3
		// becomes 0.
		this.progress = Math.max(0, Math.min(progress, MAX_PROGRESS));
		invalidate();
	}

	public void setFloatProgress(float floatProgress) {
		this.floatProgress = floatProgress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// All sizes scale from the smaller side, and everything is drawn in the top-left square of
		// that size.
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		ringPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		textPaint.setTextSize(size / 5);
		oval.set(stroke, stroke, size - stroke, size - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Starts at -90 degrees, which is the top; progress 30 sweeps 360*30/45 = 240 degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
		// The baseline sits size/15 below the centre so the digits look roughly centred
		// vertically.
		canvas.drawText(String.format("%.1f", floatProgress), size / 2, size / 2 + size / 15, textPaint);
	}
}
