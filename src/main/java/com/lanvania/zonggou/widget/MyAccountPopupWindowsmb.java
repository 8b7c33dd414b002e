/*
 * Full-width popup with two action buttons and a cancel button. The two action buttons share the
 * caller's listener, which must tell them apart by view id, while cancel only dismisses. The popup
 * takes focus, animates with AnimBottom and sits on a translucent dark background, and a touch
 * released above the inner panel also closes it.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvania.zonggou.R;

/**
 * 更换头像：拍照 / 从相册选择
 */
public class MyAccountPopupWindowsmb extends PopupWindow {
    private View mMenuView;

    public MyAccountPopupWindowsmb(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.photo_popup_mb_layout, null);
        // Nothing here dismisses the popup on these two buttons; the caller's listener must call
        // dismiss if it should close.
        mMenuView.findViewById(R.id.btn_photo_upload).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_photo_pick).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_photo_cance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // ARGB colour: black with alpha 0xb0, about 69% opaque, which dims what lies behind.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // 点击弹窗外区域关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top is in mMenuView coordinates, the same frame as event.getY()
                // because the listener sits on mMenuView.
                int height = mMenuView.findViewById(R.id.pt_linpopupw).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture, so the ACTION_UP reaches this listener.
                return true;
            }
        });
    }
}
