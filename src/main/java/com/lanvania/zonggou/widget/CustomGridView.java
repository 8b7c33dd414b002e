/*
 * Measures to its full content height by using an AT_MOST spec of Integer.MAX_VALUE >> 2; the
 * shift keeps the size clear of the two mode bits in a MeasureSpec.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

//展开全部高度的GridView，用于ScrollView中
public class CustomGridView extends GridView {
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
