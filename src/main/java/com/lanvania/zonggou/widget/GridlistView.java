/*
 * Adds only a constructor to CustomGridView, so all its behaviour comes from CustomGridView.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.util.AttributeSet;

//展开全部高度的GridView，用于列表子项中
public class GridlistView extends CustomGridView {
	public GridlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
