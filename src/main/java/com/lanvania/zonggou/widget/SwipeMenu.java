/*
 * Holds one row's menu items in the order they were added; getMenuItems returns the backing list
 * itself, not a copy.
 */
package com.lanvania.zonggou.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项左滑后显示的菜单
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
