/*
 * Draws an "N%" label whose horizontal place follows a 0–100 value. setPosition stores the value
 * and requests a redraw from any thread, and onDraw measures the text to keep it aligned to that
 * point.
 */
package com.torbelor.android.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.torbelor.android.privateuserapp.R;

public class ViewText extends View {
	private Paint paint;
	private int positon=0;
	private float textSize;
	private Context context;

	public ViewText(Context context) {
		this(context, null);
	}

	public ViewText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// Text size is read from index 4 of the RoundProgressBar styleable, falling back to 15
		// when the attribute is absent.
		textSize=typedArray.getDimension(4, 15);
		typedArray.recycle();
		this.paint=new Paint();
		this.context=context;
	}

	public ViewText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public synchronized void setPosition(int progress) {
		positon = progress;
		this.postInvalidate();//刷新,重绘
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(0f);
		paint.setTypeface(Typeface.DEFAULT);//典型风格
		paint.setTextSize(this.textSize);
		paint.setAntiAlias(true);
		// The product is computed in integers before it becomes a float, so width 199 at 50 gives
		// 99, not 99.5.
		float left=this.getWidth()* positon/100;
		float height=this.getHeight();
		float textLen=paint.measureText(positon + "%");
		// At 90 and above, the text's right edge sits on the point; from 11 to 89, or below 0, it
		// is centred; from 0 to 10, its left edge starts there. For example, width 200, value 50
		// and text width 30 give left 85.
		if (positon>=90) {
			left-=textLen;
		}else if (positon<0||positon>10) {
			left-=textLen/2;
		}
		paint.setColor(context.getResources().getColor(R.color.grey));
		// The y coordinate is the view height, so the text baseline lies on the bottom edge.
		canvas.drawText(positon+"%", left, height, paint);
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * The new size applies at the next draw, because no redraw is requested here.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
