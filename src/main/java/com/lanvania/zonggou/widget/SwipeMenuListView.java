/*
 * Wraps any adapter so that each row becomes a MenuRow, holding the original view plus a menu laid
 * out just past its right edge, and scrolls a row sideways to reveal that menu. On a down event
 * onInterceptTouchEvent picks the touched row and closes any other open row. checkSwipe then uses
 * the first move past the touch slop to decide whether the gesture is a swipe or a list scroll.
 * Swipes are handled in onTouchEvent, which snaps the row open or shut on release, and mOpenRow
 * tracks the one open row.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表项可左滑显示菜单的ListView：每一行为 [原来的行 | 菜单项]，横向拖动时滚动该行
 */
public class SwipeMenuListView extends ListView {
    /**
     * Gesture direction, fixed at the first move past the slop and reset on each down event and
     * when a swipe ends.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuRow mTouchRow; // 正在拖动的行
    private MenuRow mOpenRow;  // 已打开菜单的行
    private float mDownX, mDownY;
    /**
     * The touched row's scroll at the down event, so dragging an already open row continues from
     * its open offset.
     */
    private int mDownScrollX;
    private int mTouchState;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        // Stops the previous wrapper from relaying changes from its inner adapter.
        if (old instanceof MenuAdapter) ((MenuAdapter) old).mAdapter.unregisterDataSetObserver(((MenuAdapter) old).mObserver);
        // A null adapter is passed through without wrapping.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_NONE;
            // pointToPosition returns -1 when no row is under the finger, which makes the index
            // negative, so getChildAt returns null and no row is tracked.
            View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            // Touching anywhere other than the open row closes it.
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                mOpenRow.scrollTo(0, 0);
                mOpenRow = null;
            }
            mDownScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
        }
        return checkSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    // 先横向拖过阈值则开始滑动菜单，先纵向则交给ListView滚动
    private boolean checkSwipe(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && mTouchRow != null) {
            // Vertical movement is tested first, so a move past the slop on both axes counts as a
            // scroll; example with a slop of 16: dx 20 and dy 5 is a swipe, while dx 20 and dy 18
            // is a scroll.
            if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                mTouchState = TOUCH_Y;
            } else if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                mTouchState = TOUCH_X;
                // 取消ListView自己的点击/长按跟踪
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The cancel makes ListView drop its press and long-press tracking, so the swipe
                // does not also click the row.
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return mTouchState == TOUCH_X;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!checkSwipe(ev)) {
            return super.onTouchEvent(ev);
        }
        int menuWidth = mTouchRow.mMenuView.getWidth();
        // The offset is the starting scroll plus the leftward finger travel, clamped to the menu
        // width; example: a 300-pixel menu on a closed row, with the finger moving from 500 to
        // 380, gives 120.
        int x = (int) Math.max(0, Math.min(menuWidth, mDownScrollX + mDownX - ev.getX()));
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            mTouchRow.scrollTo(x, 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The row snaps open only past half the menu width: 120 of 300 closes it, 180 opens
            // it.
            boolean open = x > menuWidth / 2;
            mTouchRow.scrollTo(open ? menuWidth : 0, 0);
            mOpenRow = open ? mTouchRow : null;
            mTouchState = TOUCH_NONE;
        }
        return true;
    }

    /**
     * 包装原Adapter，把每一行放进带菜单的MenuRow
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private DataSetObserver mObserver;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is a MenuRow, so a recycled view can be cast to one.
            MenuRow row = convertView == null ? new MenuRow(getContext()) : (MenuRow) convertView;
            // The inner adapter gets the row's previous content as its convertView, so its own
            // recycling still works; view types pass through unchanged, so that content is of a
            // matching type.
            row.setContent(mAdapter.getView(position, row.mContent, row));
            row.mPosition = position;
            // A recycled row may have been left open, so it is closed before reuse.
            row.scrollTo(0, 0);
            return row;
        }
    }

    /**
     * 一行：内容占满宽度，菜单排在右侧屏幕外，scrollX拉出菜单
     */
    private class MenuRow extends ViewGroup {
        private final SwipeMenu mMenu = new SwipeMenu();
        private final LinearLayout mMenuView;
        private View mContent;
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            // The menu creator must be set before the adapter builds rows; each row gets its own
            // SwipeMenu filled by it.
            mMenuCreator.create(mMenu);
            mMenuView = new LinearLayout(context);
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundDrawable(item.getBackground());
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(item.getIcon());
                view.addView(icon);
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setTextColor(Color.WHITE);
                title.setGravity(Gravity.CENTER);
                view.addView(title);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an item closes this row and reports the row's current position,
                        // its menu and the item's index.
                        scrollTo(0, 0);
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null)
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                    }
                });
                // Each button is as wide as its item's width and as tall as the row.
                mMenuView.addView(view, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content != mContent) {
                removeView(mContent);
                mContent = content;
                // Index 0 keeps the content ahead of the menu view.
                addView(content, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content takes the full row width and sets the row height; the menu is then
            // measured at its natural width and that height.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            mContent.layout(0, 0, r - l, b - t);
            // The menu starts at the row's right edge, outside its bounds, so a scrollX equal to
            // the menu width shows it fully.
            mMenuView.layout(r - l, 0, r - l + mMenuView.getMeasuredWidth(), b - t);
        }
    }
}
