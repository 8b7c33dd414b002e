package com.lanvania.zonggou.widget;

/**
 * Describe creator by an Object of {@link SwipeMenu}.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Create the items of the given menu.
     * 
     * @param menu the object to create menu.
     */
    void create(SwipeMenu menu);

}
