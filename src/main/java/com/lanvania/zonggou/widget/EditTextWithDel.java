/*
 * Text field that shows the platform delete icon as its right compound drawable whenever it holds
 * text, and clears the text when a touch is released over that icon. A TextWatcher refreshes the
 * icon after every change, and the constructor refreshes it once for text already set from XML.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

//有内容时右侧显示删除图标，点击图标清空内容
public class EditTextWithDel extends EditText {
	private Drawable mDelDrawable;

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDelDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws with the bounds already on the drawable, so without this the
		// icon would have no size.
		mDelDrawable.setBounds(0, 0, mDelDrawable.getIntrinsicWidth(), mDelDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateDelDrawable();
			}
		});
		updateDelDrawable();
	}

	private void updateDelDrawable() {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(d[0], d[1], length() > 0 ? mDelDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
