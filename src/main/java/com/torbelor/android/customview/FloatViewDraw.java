/*
 * Draws a filled bar whose width tracks a 0–100 value. setPosition may be called from any thread:
 * it sends the value as a message to a handler, which stores it in position and asks for a redraw.
 */
package com.torbelor.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class FloatViewDraw extends View {
	private Paint paint;
	private Context context;
	public int position; //进度，宽

	public FloatViewDraw(Context context) { 
		super(context);
		this.paint=new Paint();
	}

	public FloatViewDraw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatViewDraw(final Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		this.paint=new Paint();
	}

	public synchronized void setPosition(int progress) {
		handler.sendEmptyMessage(progress);
	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that created the view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			position = msg.what;
			postInvalidate();	//重绘
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width=this.getWidth();
		float height=this.getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(230, 43, 132));//染色
		// Width is the view width times position/100; for example, width 400 and position 25 give
		// a 100-pixel bar from the left edge.
		canvas.drawRect(0,0 , width * (position/100.f), height, this.paint);
	}
}
