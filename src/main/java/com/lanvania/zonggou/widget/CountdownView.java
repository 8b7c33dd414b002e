/*
 * Custom view that counts down to an end time and draws what remains in red text. start fixes the
 * end time against SystemClock.elapsedRealtime, and a Runnable that posts itself again recomputes
 * the remainder from that end time every 10 ms, so late ticks do not make the display drift. When
 * time runs out it draws zero and calls the listener, and detaching the view cancels any pending
 * tick.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

//倒计时控件，显示 时:分:秒:毫秒
public class CountdownView extends View {
	/**
	 * Tick period in milliseconds, which matches the hundredths shown in the last field.
	 */
	private static final int INTERVAL = 10;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The value onDraw shows, never below zero.
	 */
	private long mRemain;
	private long mEndTime;
	private OnCountdownEndListener mOnCountdownEndListener;

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Computed from the fixed end time rather than by subtracting INTERVAL, so a delayed
			// tick catches up.
			long remain = mEndTime - SystemClock.elapsedRealtime();
			if (remain > 0) {
				updateShow(remain);
				postDelayed(this, INTERVAL);
			} else {
				updateShow(0);
				// The Runnable is not posted again on this branch, so the listener fires once per
				// start.
				if (mOnCountdownEndListener != null)
					mOnCountdownEndListener.onEnd(CountdownView.this);
			}
		}
	};

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.rgb(0xf2, 0x3c, 0x3c));
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
	}

	public void start(long millis) {
		// Cancels a tick still pending from an earlier start, so a restart never runs two loops at
		// once.
		removeCallbacks(mTick);
		mEndTime = SystemClock.elapsedRealtime() + millis;
		updateShow(millis);
		postDelayed(mTick, INTERVAL);
	}

	/**
	 * A value set here while the countdown runs is replaced at the next tick.
	 */
	public void updateShow(long millis) {
		mRemain = Math.max(0, millis);
		invalidate();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	private String getText() {
		long s = mRemain / 1000;
		// Example: mRemain 3,723,456 gives s = 3723, shown as 01:02:03:45; hours do not wrap at
		// 24.
		return String.format(Locale.US, "%02d:%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60, mRemain % 1000 / 10);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mTick);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// The width comes from a fixed sample text, so the view is not measured again every tick.
		int w = (int) Math.ceil(mPaint.measureText("00:00:00:00")) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so paddingTop - ascent puts the top of the text at the top padding.
		canvas.drawText(getText(), getPaddingLeft(), getPaddingTop() - fm.ascent, mPaint);
	}
}
