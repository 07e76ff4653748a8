/*
 * Draws a ring: a full background circle, a clockwise progress arc from the top, and centred text
 * that subclasses replace through centreText. Style is read once in the constructor; the
 * synchronized setters call postInvalidate, so progress may be set from any thread.
 */
package com.galnovik.wireless.eastlake.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnovik.wireless.eastlake.R;

/**
 * A ring that fills clockwise with progress/max (max 100 by default) and shows the percentage
 * in its centre. Colours, ring width and max can be set in the layout (attrs_widgets.xml).
 */
public class RoundProgressBar extends View {

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF oval = new RectF();
	protected int roundColor, roundProgressColor, textColor;
	protected float roundWidth, textSize;
	protected int max, progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default ring width and text size are in dp scaled by density, so 5 dp is 10 px at
		// density 2.
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0x2b, 0x9c, 0xe8));
		textColor = a.getColor(R.styleable.RoundProgressBar_roundTextColor, Color.DKGRAY);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * dp);
		textSize = a.getDimension(R.styleable.RoundProgressBar_roundTextSize, 14 * dp);
		max = a.getInt(R.styleable.RoundProgressBar_roundMax, 100);
		a.recycle();
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A max of zero or less is ignored, which keeps the divisions by max in centreText and
		// onDraw from dividing by zero.
		if (max > 0) {
			this.max = max;
			postInvalidate();
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Values outside 0..max are drawn as 0 or max. */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	/** The text drawn in the centre. */
	protected String centreText() {
		// Computed in long so 100 * progress cannot overflow int; progress 3 of max 8 gives 37%,
		// truncated rather than rounded.
		return (int) (100L * progress / max) + "%";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Half the stroke width is taken off the radius so the stroke stays inside the view; a
		// view too small for it draws nothing.
		float r = Math.min(cx, cy) - roundWidth / 2;
		if (r <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(roundProgressColor);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// The arc starts at -90 degrees, twelve o'clock, and sweeps clockwise; progress 25 of 100
		// gives a quarter ring.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(centreText(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
