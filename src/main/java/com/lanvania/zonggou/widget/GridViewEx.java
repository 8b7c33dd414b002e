/*
 * Extends GridView so that pulling past the top or bottom edge drives a refresh or load-more flow
 * through an OnOverScrollListener. Every vertical overscroll passes through overScrollBy, where
 * scrollDetection turns the pull distance into a progress value, updates the label text and the
 * shared isShowing flag, and asks the listener whether loading may start. onTouchEvent then either
 * swallows touches or confirms the load on finger release, depending on the loading mode. onDraw
 * paints a loading image, a foreground cropped by progress, the label and a last-update line in
 * the area the overscroll reveals. The host ends a load with heidOverScrollLoading, which scrolls
 * back, records the update time and calls onLoaded.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lanvania.zonggou.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 增强的GridView，支持下拉与上拉刷新加载功能
 */
public class GridViewEx extends GridView {
    // 最大可拉过的距离
    private int mMaxOverScrollY = 200;
    // 最小可拉过的距离
    private int mMinOverScrollY = 0;
    // 是否正在显示下拉时显示的Loading对话框
    private boolean isShowing = false;
    // 下拉加载的进度
    private int mProgress = 0;
    // 滚动加载处理方式
    private int mScrollLoadingModel = SCROLL_SHOW_LOADING_TO_ACTION_UP;

    /**
     * 加载时(上拉与下拉)显示的模式：显示时无法进行滚动
     */
    public final static int SCROLL_SHOW_LOADING_VIEW_ALL = 0;
    /**
     * 加载时(上拉与下拉)显示的模式：显示时可以滚动到释放的地方露出Loading库动画,这时用户如果再次释放手指时会进行加载
     */
    public final static int SCROLL_SHOW_LOADING_TO_ACTION_UP = 1;

    /**
     * Paint画笔类，用于处理文字
     */
    private Paint mPaintText = null;
    /**
     * Paint for the last-update line, drawn at half the label text size.
     */
    private Paint datePaintText = null;
    /**
     * Label drawn in the loading area; scrollDetection and onTouchEvent overwrite it to match the
     * current pull or loading state.
     */
    private String text = "释放加载";

    /**
     * 显示等待Loading图片
     */
    private Bitmap mBackBitmap;
    /**
     * Drawn over mBackBitmap and revealed from the bottom up in proportion to mProgress.
     */
    private Bitmap mForeBitmap;

    /**
     * Reused on every frame to measure the label's text height.
     */
    private Rect mBounds = null;

    /**
     * 标识是否显示底部加载
     */
    private boolean isShowBottom = false;
    /**
     * Reset and given the draw scale on every onDraw, then applied to both the background and the
     * cropped foreground bitmaps.
     */
    private Matrix mMatrix = new Matrix();

    ParsePosition pos1 = new ParsePosition(0);
    /**
     * Formats latestUpdateDate for the last-update line; that date is set only when
     * heidOverScrollLoading ends a load.
     */
    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //上一次更新时间
    private Date latestUpdateDate;


    /**
     * While this is null, scrollDetection returns at once, so progress, label and isShowing stay
     * as they are.
     */
    private OnOverScrollListener mOverScrollListener;

    public GridViewEx(Context context) {
        super(context);
        init();
    }

    public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 设置突破边缘的处理方式，always，即刚好滑动至边缘也可以继续拉动
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        // 设置等待动画的资源图片
        mBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading2);
        mForeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading1);
        // 创建画笔，用于文字的显示
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size));
        mPaintText.setColor(Color.rgb(190, 190, 190));

        datePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        datePaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size) / 2);
        datePaintText.setColor(Color.rgb(190, 190, 190));

        mBounds = new Rect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Touch handling changes only while a load is shown or armed; otherwise every event goes
        // straight to the superclass.
        if (isShowing) {
            if (mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL) {
                // 不允许滚动，直接返回true
                return true;
            } else if (action == MotionEvent.ACTION_UP && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP) {
                // 若手指放开后停止移动，则根据滚动加载选项判断是否进行刷新操作
                if (mOverScrollListener != null) {
                    // The sign of the current offset gives the direction: negative means the top
                    // was pulled down, positive means the bottom was pulled up.
                    int scrollY = getScrollY();
                    // If the listener returns false, isShowing clears and the release falls
                    // through to the superclass, which lets the grid settle back.
                    isShowing = mOverScrollListener.onLoading(scrollY < 0, scrollY > 0);
                    if (isShowing) {
                        text = "正在加载..";
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置滚动加载处理方式，包括{@link #SCROLL_SHOW_LOADING_VIEW_ALL}或{@link #SCROLL_SHOW_LOADING_TO_ACTION_UP}
     *
     * @param scrollLoadingModel 取值范围
     * @ SCROLL_SHOW_LOADING_VIEW_ALL
     * @ SCROLL_SHOW_LOADING_TO_ACTION_UP
     */
    public void setScrollLoadingModel(int scrollLoadingModel) {
        this.mScrollLoadingModel = scrollLoadingModel;
    }

    /**
     * 获取当前滚动加载处理方式
     */
    public int getScrollLoadingModel() {
        return mScrollLoadingModel;
    }

    /**
     * 设置手指松开限定的最小滚动距离
     */
    public void setMinOverScrollY(int overScrollY) {
        this.mMinOverScrollY = overScrollY;
        // Keeps the maximum at least the minimum; for example, a minimum of 300 with the default
        // maximum of 200 raises the maximum to 300, which also widens the overscroll allowance and
        // changes the progress divisor.
        this.mMaxOverScrollY = Math.max(mMaxOverScrollY, mMinOverScrollY);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent
    ) {
        // Runs before the superclass applies the scroll, so the label, progress and isShowing
        // already reflect this delta when the next frame draws.
        scrollDetection(deltaY, scrollY, scrollRangeY);

        // The vertical limit the caller passed is replaced by mMaxOverScrollY, so the list can be
        // pulled that many pixels past either edge.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While a load is showing, the vertical clamp flag reaches the superclass as false;
        // otherwise it is passed on unchanged.
        super.onOverScrolled(scrollX, scrollY, clampedX, isShowing ? false : clampedY);
    }

    /**
     * 滚动监测，根据监测结果的所处区域判断是上拉还是下拉操作
     *
     * @param deltaY
     * @param scrollY
     * @param scrollRangeY
     */
    private void scrollDetection(int deltaY, int scrollY, int scrollRangeY) {
        if (mOverScrollListener == null) {
            return;
        }
        boolean result = false;
        // The position the scroll would reach after this delta, used to decide which edge, if any,
        // is being pulled.
        float newScrollY = scrollY + deltaY;
        if (newScrollY < 0) {
            text = "下拉刷新";
            // 表示是顶部处理动作
            mProgress = (int) (newScrollY / mMaxOverScrollY * -100F);
            result = mOverScrollListener.onTopOverScrolling(mProgress);
        } else if (newScrollY > scrollRangeY) {
            // The listener is asked on each bottom overscroll, and onDraw reads the stored answer
            // to decide whether to paint the bottom area.
            isShowBottom=mOverScrollListener.isShowBottom();
            text = "上拉加载";
            // 表示是底部处理
            mProgress = (int) ((newScrollY - scrollRangeY) / mMaxOverScrollY * 100F);
            // This early return leaves isShowing unchanged, while mProgress still holds the bottom
            // value computed above.
            if (!isShowBottom)
                // 不显示底部加载时不做处理
                return;
            result = mOverScrollListener.onBottomOverScrolling(mProgress);
        } else {
            // Inside the normal scroll range the progress is zero, so onDraw paints nothing.
            mProgress = 0;
        }
        // 监听要求加载或已拉动到位时，在不可滚动模式下立即加载
        if ((result || mProgress >= 100) && mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL) {
            text = "松手刷新";
            isShowing = mOverScrollListener.onLoading(newScrollY < 0, newScrollY > 0);
            if (isShowing)
                text = "正在加载..";
        } else if (result && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP) {
            text = "松手加载";
            isShowing = true;
        } else if (!result && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP) {
            isShowing = false;
        }
    }

    /**
     * 返回第一个子View的高度
     *
     * @return 没有子View时为0
     */
    private int getScrollRange() {
        // Returns the height of the first child, or 0 when the grid has no children.
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null) {
                scrollRange = Math.max(0, child.getHeight());
            }
        }
        return scrollRange;
    }

    public OnOverScrollListener getOnOverScrollListener() {
        return mOverScrollListener;
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.mOverScrollListener = listener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 显示上部滚动loading对话框
     */
    public void showTopOverScrollLoading() {
        // Uses a fixed 200 px upward offset, equal to the default maximum, and does not set
        // isShowing itself.
        if (!isShowing)
            scrollTo(0, -200);
    }

    /**
     * 隐藏滚动loading对话框
     */
    public void heidOverScrollLoading() {
        // Acts only while a load is showing, so repeated calls notify onLoaded only once.
        if (isShowing) {
            isShowing = false;
            scrollTo(0, 0);
            latestUpdateDate=new Date();
            if (mOverScrollListener != null)
                mOverScrollListener.onLoaded();
        }
    }

    public interface OnOverScrollListener {
        /**
         * 在加载时监听,该方法用户如果想自己显示对话框自己请返回false，取消事件拦截处理 注意：如果重称返回false那么用户需要自己调用
         * {@link #heidOverScrollLoading()}方法来隐藏Loading加载对话框。
         *
         * @param topOverScroll    是否为顶部拉动（下拉）
         * @param bottomOverScroll 是否为底部拉动（上拉）
         */
        abstract boolean onLoading(boolean topOverScroll, boolean bottomOverScroll);

        /**
         * 加载完成后的通知回调
         */
        abstract void onLoaded();

        /**
         * 顶部拉动时监听方法
         *
         * @param loadProgress 拉动进度
         */
        abstract boolean onTopOverScrolling(int loadProgress);

        /**
         * 底部拉动时监听方法
         * <p/>
         * 注意：如果你的Adapter使用的是EndlessAdapter类型，那么当加载完成后当前View并不是处于底部的，这时应该只有在加载完成后才能是的用户滑动底部的Loading对话框
         *
         * @param loadProgress 拉动进度
         */
        abstract boolean onBottomOverScrolling(int loadProgress);

        /**
         * 是否显示底部加载
         *
         * @return
         */
        abstract boolean isShowBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMatrix.reset();
        // Nothing is painted while no pull is in progress.
        if (mProgress != 0) {
            int y = getScrollY();
            // 顶部下拉，或允许显示底部时才绘制
            if (y <= 0 || isShowBottom) {
                // cx is half the view width and cy is the height of the loading band, equal to the
                // maximum overscroll.
                float cx = getWidth() / 2;
                float cy = mMaxOverScrollY;

                int mH = mBackBitmap.getHeight();
                int mW = mBackBitmap.getWidth();
                float tmpScale = 1;
                // 图片超出可用区域时按比例缩小
                if (cx < mW) {
                    tmpScale = cx / mW;
                } else if (cy < mH) {
                    tmpScale = cy / mH;
                }
                if (tmpScale > 0.5)
                    tmpScale = 0.5f;
                float mScale = tmpScale;
                mMatrix.setScale(mScale, mScale);

                // Returns when the scaled height rounds to zero pixels, so no bitmap is created
                // with an empty size.
                if ((int) (mH * mScale) == 0)
                    return;
                Bitmap dBitmap = Bitmap.createBitmap(mBackBitmap, 0, 0, mW, mH, mMatrix, true);

                // Centres the image in the band; e.g. band 200 and image 150 give 200 - 25 = 175,
                // which the top case below negates to -175, above the content's top edge.
                float mY = cy - ((cy - dBitmap.getHeight()) / 2f);
                float mX = (cx - dBitmap.getWidth()) / 2f;
                mPaintText.getTextBounds(text, 0, text.length(), mBounds);
                int textHeight = mBounds.height();
                float floatText = cy / 2f - textHeight / 2;
                if (y > 0) {
                    // For a bottom pull, the image and label are placed just below the view's
                    // height, in the area a positive scroll reveals.
                    mY = getHeight() + (cy - dBitmap.getHeight()) / 2f;
                    floatText = cy / 2f + textHeight / 2 + getHeight();
                } else {
                    mY = -mY;
                    floatText = -floatText;
                }
                // 背景图片
                canvas.drawBitmap(dBitmap, mX, mY, null);
                if (mProgress > 0) {
                    // 前景图片按进度裁剪
                    int h = (int) (mH * ((float) mProgress / 100f));
                    if (h > mH)
                        h = mH;
                    if ((int) (h * mScale) != 0) {
                        // Takes the bottom h rows of the foreground and draws them aligned to the
                        // bottom of the background, so the fill rises as the pull grows.
                        Bitmap mbBitmap = Bitmap.createBitmap(mForeBitmap, 0, mH - h, mW, h, mMatrix, true);
                        canvas.drawBitmap(mbBitmap, mX, dBitmap.getHeight() - mbBitmap.getHeight() + mY, null);
                    }
                }

                canvas.drawText(text, cx, floatText, mPaintText);
                String str;
                if (null != latestUpdateDate)
                    str = "上次更新时间 " + formatter1.format(latestUpdateDate);
                else
                    str = "首次更新";
                Rect bounds = new Rect();
                datePaintText.getTextBounds(str, 0, str.length(), bounds);
                int th = bounds.height();

                // The last-update line is centred horizontally and drawn just above the top edge,
                // so it shows only on a downward pull.
                float x = (getWidth() - bounds.width()) / 2;
                canvas.drawText(str, x, -(th + 10), datePaintText);
                canvas.save();
            }
        }
    }
}
