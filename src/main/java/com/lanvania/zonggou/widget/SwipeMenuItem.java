/*
 * Holds one menu entry's background, icon, title and width, which SwipeMenuListView reads to build
 * the button. setIcon loads the drawable at once through the stored context. The width is a pixel
 * layout width and defaults to 0, which leaves the button with no width.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 左滑菜单中的一项
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    private String mTitle;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getWidth() {
        return mWidth;
    }
}
