package com.lanvania.zonggou.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自绘的进度条：灰色底条上画出 currentValue / maxValue 比例的红色进度
 */
public class DownLoadProgressbar extends View {

	private float maxValue = 100;
	private float currentValue = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public DownLoadProgressbar(Context context) {
		super(context);
	}

	public DownLoadProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownLoadProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setCurrentValue(float currentValue) {
		this.currentValue = currentValue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
		canvas.drawRoundRect(rect, radius, radius, paint);

		float ratio = maxValue > 0 ? Math.min(currentValue / maxValue, 1f) : 0f;
		if (ratio > 0) {
			rect.right = getWidth() * ratio;
			paint.setColor(Color.rgb(0xf2, 0x3c, 0x3c));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
