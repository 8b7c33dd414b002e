/*
 * Plain mutable holder that pairs a text with an int resource id; drawableRes stays 0 until it is
 * set.
 */
package com.lanvania.zonggou.response;

public class GridItemModel {
    private String content;
    private int drawableRes;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
