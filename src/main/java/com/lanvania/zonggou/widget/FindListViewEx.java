/*
 * A list view that replaces the height it is given with a near-unbounded AT_MOST limit, so it
 * reports the full height of its rows instead of scrolling within a fixed height.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.util.AttributeSet;

public class FindListViewEx extends ListViewEx {
	public FindListViewEx(Context context) {
		super(context);
	}

	public FindListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in the remaining
		// 30; MAX_VALUE >> 2 is 536870911, which fits with room to spare.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);	
		super.onMeasure(widthMeasureSpec, expandSpec);
	}  
}
