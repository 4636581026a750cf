/*
 * Draws one string twice at the same spot, first filled and then stroked as an outline, through a
 * matrix that touch gestures edit. One finger translates the text; a second finger switches to
 * zoom mode, where the pinch distance scales about the fingers' midpoint and the change in their
 * angle rotates about the view centre. Each move event rebuilds the matrix from savedMatrix,
 * snapshotted when the gesture begins, so it applies the total change since then rather than
 * adding increments. setTextStyle replaces text and paint settings and redraws.
 */
package com.dalrotix.pipcameraforphotos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClassicView extends View {

	/**
	 * Applied to the whole view through setAlpha, not to the paints.
	 */
	private float alpha;
	private float startAngle;
	private int strokeWidth;
	private int shadowColor;
	private int fillColor;
	private int strokeColor;
	private Paint fillPaint, outlinePaint;
	private String text;
	/**
	 * Current text transform; draw() installs it on the canvas.
	 */
	Matrix matrix = new Matrix();
	
	/**
	 * Transform at the start of the current gesture; every ACTION_MOVE starts again from it.
	 */
	Matrix savedMatrix = new Matrix();
	Matrix lastMatrix = new Matrix();

	
	// We can be in one of these 3 states
	final int modeNone = 0;
	final int modeDrag = 1;
	final int modeZoom = 2;
	int mode = modeNone;
	
	
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	
	/**
	 * Finger spacing when the second finger went down; the divisor for the pinch scale.
	 */
	float oldDist = 1f;
	/**
	 * Non-null only during a two-finger gesture, and used here only as the condition for applying
	 * rotation.
	 */
	float[] pointerCoords = null;
	
	
	public ClassicView(Context context) {
		super(context);
		text = " ";
		shadowColor = Color.TRANSPARENT;
		fillColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1.0f;

		initPaints();

	}

	public ClassicView(Context context, AttributeSet attrs) {
		super(context, attrs);

		text = " ";
		shadowColor = Color.TRANSPARENT;
		fillColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1.0f;

		initPaints();

	}

	public ClassicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		text = " ";
		shadowColor = Color.TRANSPARENT;
		fillColor = Color.WHITE;
		strokeColor = 1;
		alpha = 1.0f;

		initPaints();
	}

	Typeface typeface;

	/**
	 * typeface is still null when the constructors call this, so both paints start with the
	 * default typeface until setTextStyle supplies one.
	 */
	void initPaints() {

		setAlpha(alpha);

		fillPaint = new Paint();
		fillPaint.setTypeface(typeface);
		fillPaint.setColor(fillColor);
		fillPaint.setTextSize(100f);
		fillPaint.setShadowLayer(0, 0, 0, shadowColor);

		outlinePaint = new Paint();
		outlinePaint.setTypeface(typeface);
		outlinePaint.setTextSize(100f);
		outlinePaint.setColor(strokeColor);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(strokeWidth);
		outlinePaint.setShadowLayer(0, 0, 0, shadowColor);
	}

	
	// One finger drags the text, two fingers scale and rotate it
	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
	    super.onTouchEvent(rawEvent);
	    float change;
	    // Masking drops the pointer-index bits so ACTION_POINTER_DOWN matches whichever finger is
	    // added.
	    switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	        savedMatrix.set(matrix);
	        startPoint.set(rawEvent.getX(), rawEvent.getY());
	        mode = modeDrag;
	        pointerCoords = null;
	        break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	        oldDist = getPointerDistance(rawEvent);
	        savedMatrix.set(matrix);
	        computeMidpoint(midPoint, rawEvent);
	        mode = modeZoom;
	        pointerCoords = new float [4];
	        pointerCoords[0] = rawEvent.getX(0);
	        pointerCoords[1] = rawEvent.getX(1);
	        pointerCoords[2] = rawEvent.getY(0);
	        pointerCoords[3] = rawEvent.getY(1);
	        startAngle = getRotationAngle(rawEvent);
	        break;
	    case MotionEvent.ACTION_POINTER_UP:
	        // Lifting either finger ends the gesture; the remaining finger moves nothing until
	        // every finger is up and a new ACTION_DOWN arrives.
	        mode = modeNone;
	        pointerCoords = null;
	        break;
	    case MotionEvent.ACTION_MOVE:
	        if (mode == modeDrag) {
				matrix.set(savedMatrix);
				// Down at (100,200) and now at (130,180) gives a translation of (30,-20) applied
				// to the saved transform.
				matrix.postTranslate(rawEvent.getX() - startPoint.x,
						rawEvent.getY() - startPoint.y);
				lastMatrix.set(matrix);
			} else if (mode == modeZoom) {
				if (rawEvent.getPointerCount() == 2) {
					float newDist = getPointerDistance(rawEvent);

					matrix.set(savedMatrix);
					// Spacing of 10px or less skips scaling; otherwise, e.g. oldDist 100 and
					// newDist 150 scales by 1.5 about the midpoint.
					if (newDist > 10f) {
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);

					}
	                if (pointerCoords != null) {
	                    change = getRotationAngle(rawEvent) - startAngle;
	                    // Rotation pivots on the view centre, not the finger midpoint; an angle
	                    // that started at 30° and is now 75° rotates by 45°.
	                    matrix.postRotate(change, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
	                }
				}
			}

	        
	        break;
	    }
	    invalidate();
	    // Returning true keeps this view receiving the rest of the gesture's events.
	    return true;
	}

	/**
	 * atan2 gives the direction of the line from pointer 1 to pointer 0, converted to degrees in
	 * the range -180 to 180.
	 */
	private float getRotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float getPointerDistance(MotionEvent event) {
		float delta_x = event.getX(0) - event.getX(1);
		float delta_y = event.getY(0) - event.getY(1);
		// Euclidean distance, e.g. offsets of 30 and 40 give 50.
		return (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
	}

	private void computeMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		canvas.save();
        
		// setMatrix replaces the canvas matrix; save and restore put the previous one back for
		// later drawing.
		canvas.setMatrix(matrix);
		// Baseline at one eighth of the canvas width and y=300, before the matrix moves it.
		canvas.drawText(text, canvas.getWidth() / 8, 300, fillPaint);
		canvas.drawText(text, canvas.getWidth() / 8, 300, outlinePaint);
		canvas.restore();
	}

	/**
	 * shadowOffset is used for both the x and y shadow shift, with a fixed blur radius of 1.5.
	 */
	public void setTextStyle(String text, Typeface typeface, int color,
			int shadowColor, int strokeColor, int strokeWidth, int shadowOffset,
			float alpha) {
		this.text = text;

		this.typeface = typeface;
		this.fillColor = color;
		this.shadowColor = shadowColor;
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.alpha = alpha;
		this.setAlpha(alpha);
		fillPaint.setTypeface(this.typeface);
		outlinePaint.setTypeface(this.typeface);

		fillPaint.setColor(this.fillColor);
		fillPaint.setShadowLayer(1.5f, shadowOffset, shadowOffset,
				this.shadowColor);

		outlinePaint.setColor(this.strokeColor);
		outlinePaint.setStrokeWidth(this.strokeWidth);
		invalidate();
	}
}
