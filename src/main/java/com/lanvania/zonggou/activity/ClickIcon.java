/*
 * A LinearLayout that makes itself clickable on creation, so it receives and consumes taps as a
 * clickable view.
 */
package com.lanvania.zonggou.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 商品格子上的"参与"购买按钮区域，点击弹出数量选择
 */
public class ClickIcon extends LinearLayout {
	public ClickIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
