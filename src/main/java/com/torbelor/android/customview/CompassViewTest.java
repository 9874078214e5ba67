package com.torbelor.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The speed gauge's pointer: an ImageView that draws its image turned clockwise by the last
 * direction given, about the view's centre.
 */
public class CompassViewTest extends ImageView {
	private float mDirection;

	public CompassViewTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateDirection(float direction) {
		mDirection = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(mDirection, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
