/*
 * A ScrollView that turns pulling past the top or bottom into refresh and load-more states
 * reported to an OnOverScrollListener. Each scroll delta goes through overScrollBy into
 * scrollDetection, which turns the projected over-scroll into a percentage of mMaxOverScrollY,
 * updates the prompt text and asks the listener whether loading should start. Depending on the
 * loading model, loading starts during the drag or is confirmed in onTouchEvent when the finger
 * lifts, and touches are held while isShowing is set. onDraw paints a growing indicator bitmap,
 * the prompt and the last update time in the over-scrolled area. The caller ends a load with
 * heidOverScrollLoading, which scrolls back into range and calls onLoaded.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lanvania.zonggou.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScrollViewEx extends ScrollView
{

    /**
     * 直接滑动结束后显示全部加载布局
     */
    public static final int SCROLL_SHOW_LOADING_VIEW_ALL = 0;

    /**
     * 滑动到顶部或底部后，手指弹开时显示加载布局
     */
    public static final int SCROLL_SHOW_LOADING_TO_ACTION_UP = 1;

    /**
     * Told of every scroll position change by onScrollChanged; null means nobody is notified.
     */
    private OnScrollListener mScrollListener;

    /**
     * Over-scroll distance in pixels that counts as 100 percent progress, and the limit passed to
     * overScrollBy; init replaces the default 100 with a fifth of the screen height.
     */
    private int mMaxOverScrollY = 100;

    /**
     * Only read by setMinOverScrollY, which lifts mMaxOverScrollY to at least this value.
     */
    private int mMinOverScrollY = 0;

    /**
     * True while loading is armed or running; while set, onTouchEvent may consume touches and
     * onOverScrolled never reports vertical clamping.
     */
    private boolean isShowing = false;

    /**
     * Over-scroll as a percentage of mMaxOverScrollY, not capped at 100; zero means onDraw paints
     * no indicator.
     */
    private int mProgress = 0;

    private OnOverScrollListener mOverScrollListener;

    private int mScrollLoadingModel = SCROLL_SHOW_LOADING_TO_ACTION_UP;

    private Paint mPaintText = null;

    private Paint datePaintText = null;

    /**
     * Full indicator image, drawn scaled behind the partial foreground image.
     */
    private Bitmap mBackBitmap;

    /**
     * Revealed from its bottom upward in proportion to mProgress.
     */
    private Bitmap mForeBitmap;

    /**
     * Prompt painted by onDraw, rewritten by scrollDetection and onTouchEvent as the state
     * changes.
     */
    private String text = "释放加载";

    private Rect mBounds = null;

    /**
     * Last answer of the listener's isShowBottom(); onDraw uses it to paint while scrolled past
     * the bottom.
     */
    private boolean isShowBottom = false;

    /**
     * Set by fling and cleared later by flingHandler; while true, overScrollBy allows no
     * over-scroll.
     */
    private boolean isFling = false;

    /**
     * Stamped when a load ends; null makes onDraw show the first-update label.
     */
    private Date latestUpdateDate;

    /**
     * When false, onTouchEvent consumes every touch, so the view does not scroll.
     */
    private boolean mIsScroll = true;

    /**
     * @param context 上下文
     */
    public ScrollViewEx(Context context)
    {
        super(context);
        // Each constructor calls init, so bitmaps and paints exist whichever constructor inflates
        // the view.
        init();
    }

    /**
     * @param context 上下文
     * @param attrs 属性
     */
    public ScrollViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 类型
     */
    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        int screenH = display.heightPixels;
        // For example, a 1920 px tall screen gives a 384 px over-scroll limit.
        mMaxOverScrollY = screenH / 5;

        // Without ALWAYS, over-scroll is blocked when the content is too short to scroll, so
        // pulling would do nothing.
        this.setOverScrollMode(OVER_SCROLL_ALWAYS);
        mBackBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.loading2);
        mForeBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.loading1);

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextSize(getResources()
                .getDimension(R.dimen.load_text_size));
        mPaintText.setColor(Color.rgb(190, 190, 190));
        datePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The date line uses half the prompt text size.
        datePaintText.setTextSize(getResources().getDimension(
                R.dimen.load_text_size) * 0.5f);
        datePaintText.setColor(Color.rgb(190, 190, 190));
        mBounds = new Rect();
    }

    public void setEnabledScroll(boolean isScroll)
    {
        this.mIsScroll = isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!mIsScroll)
        {
            return true;
        }
        final int action = ev.getAction();
        if (isShowing)
        {
            // In this model onLoading already ran during the drag, so every touch is swallowed
            // while loading and the view stays put.
            if (mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL)
            {
                return true;
            }
            else if (action == MotionEvent.ACTION_UP
                    && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP)
            {
                // On release in this model the armed state is confirmed by onLoading: top when
                // scrolled above zero (negative scrollY), bottom when positive.
                if (mOverScrollListener != null)
                {
                    int scrollY = getScrollY();
                    // If the listener declines, isShowing drops to false and the release goes to
                    // ScrollView as usual.
                    isShowing = mOverScrollListener.onLoading(scrollY < 0,
                            scrollY > 0);
                    if (isShowing)
                    {
                        text = "正在加载..";
                        // Consuming the release keeps ScrollView from handling it, so the view
                        // stays over-scrolled while loading.
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollLoadingModel(int model)
    {
        mScrollLoadingModel = model;
    }

    public int getScrollLoadingModel()
    {
        return mScrollLoadingModel;
    }

    public void setMinOverScrollY(int overScrollY)
    {
        this.mMinOverScrollY = overScrollY;
        // Keeps the maximum at or above the minimum.
        mMaxOverScrollY = Math.max(mMaxOverScrollY, mMinOverScrollY);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {

        // Runs before super applies the delta, so detection sees the position the delta is about
        // to produce.
        scrollDetection(deltaY, scrollY, scrollRangeY);

        // While a fling is active the limit is zero, so flings stop at the edges instead of
        // pulling open a loading area.
        return super
                .overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX,
                        !isFling ? mMaxOverScrollY : 0, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
            boolean clampedY)
    {
        // While loading shows, reporting no clamping keeps ScrollView from springing back from the
        // over-scrolled position.
        super.onOverScrolled(scrollX, scrollY, clampedX,
                isShowing ? false : clampedY);
    }

    @Override
    public void fling(int velocityY)
    {
        super.fling(velocityY);
        isFling = true;
        velocityY = Math.abs(velocityY);
        // isFling stays set for |velocity|/10 ms, e.g. velocity -4000 gives 400 ms.
        long delay = velocityY / 10;
        // Dropping any pending message restarts the timer, so only the latest fling's delay clears
        // the flag.
        flingHandler.removeMessages(100);
        flingHandler.sendEmptyMessageDelayed(100, delay);
    }

    /**
     * Runs on message 100 from fling and clears isFling, allowing over-scroll again.
     */
    Handler flingHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            isFling = false;
        }
    };

    /**
     * Does nothing without a listener; otherwise derives mProgress and the prompt from the
     * projected position and moves isShowing according to the loading model.
     */
    private void scrollDetection(int deltaY, int scrollY, int scrollRangeY)
    {
        if (mOverScrollListener != null)
        {
            float newScrollY = scrollY + deltaY;
            boolean isLoading = false;
            if (newScrollY < 0)
            {
                text = "下拉刷新";
                // For example, newScrollY -192 with a limit of 384 gives (-0.5) * -100 = 50.
                mProgress = (int) ((newScrollY / mMaxOverScrollY) * -100);
                isLoading = mOverScrollListener.onTopOverScrolling(mProgress);
            }
            else if (newScrollY > scrollRangeY)
            {
                // If the listener refuses a bottom indicator, the method returns after updating
                // text and progress, leaving isShowing unchanged.
                isShowBottom = mOverScrollListener.isShowBottom();
                text = "上拉加载";
                // For example, range 1000, projected 1096 and limit 384 give 96 / 384 * 100 = 25.
                mProgress = (int) (((newScrollY - scrollRangeY) / mMaxOverScrollY) * 100);

                if (!isShowBottom)
                {
                    return;
                }
                isLoading = mOverScrollListener.onBottomOverScrolling(mProgress);
            }
            else
            {
                // Back inside the content, progress is zero, so onDraw skips the indicator.
                mProgress = 0;
            }
            // In VIEW_ALL mode loading starts mid-drag when the listener agrees or progress
            // reaches 100.
            if ((isLoading || (mProgress >= 100))
                    && mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL)
            {
                text = "松手刷新";
                isShowing = mOverScrollListener.onLoading(newScrollY < 0,
                        newScrollY > 0);
                if (isShowing)
                {
                    text = "正在加载..";
                }
            }
            else if (isLoading
                    && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP)
            {
                // In ACTION_UP mode this only arms loading; onTouchEvent confirms it on release.
                text = "松手加载";
                isShowing = true;
            }
            else if (!isLoading
                    && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP)
            {
                // Dragging back below the threshold disarms loading in ACTION_UP mode.
                isShowing = false;
            }
        }
    }

    /**
     * Height of the first child, or 0 with no child; heidOverScrollLoading uses it as the upper
     * bound.
     */
    private int getScrollRange()
    {
        int scrollRange = 0;
        if (getChildCount() > 0)
        {
            View child = getChildAt(0);
            if (child != null)
            {
                scrollRange = Math.max(0, child.getHeight());
            }
        }

        return scrollRange;
    }

    public OnOverScrollListener getOnOverScrollListener()
    {
        return mOverScrollListener;
    }

    public void setOnOverScrollListener(
            OnOverScrollListener onOverScrollListener)
    {
        this.mOverScrollListener = onOverScrollListener;
    }

    public boolean isShowing()
    {
        return isShowing;
    }

    /**
     * 滚动到顶部，显示下拉加载区域
     */
    public void showTopOverScrollLoading()
    {
        // Ignored while loading is already shown.
        if (isShowing)
        {
            return;
        }
        this.scrollTo(0, -mMaxOverScrollY);
    }

    /**
     * Acts only while isShowing. It clears the flag first so clamping works again, then scrolls to
     * a clamped position, e.g. -200 becomes 0 and anything past the range becomes the range.
     * Finally it stamps the update time and calls onLoaded.
     */
    public void heidOverScrollLoading()
    {
        if (isShowing)
        {
            isShowing = false;
            int scrollY = getScrollY();
            int range = getScrollRange();
            if (scrollY <= 0)
            {
                scrollY = 0;
            }
            else if (scrollY > range)
            {
                scrollY = range;
            }
            this.smoothScrollTo(0, scrollY);
            latestUpdateDate = new Date();
            if (mOverScrollListener != null)
            {
                mOverScrollListener.onLoaded();
            }
        }
    }

    /**
     * Scale matrix shared by both bitmaps and reset on every draw.
     */
    private Matrix mMatrix = new Matrix();
    ParsePosition pos1 = new ParsePosition(0);
    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no progress nothing is drawn beyond the normal content.
        super.onDraw(canvas);
        mMatrix.reset();
        if (mProgress == 0)
        {
            return;
        }
        int y = getScrollY();
        // Paints above the top, or below the bottom when the listener allowed the bottom
        // indicator.
        if (y <= 0 || isShowBottom)
        {
            // The indicator area is half the view width wide and mMaxOverScrollY tall.
            float maxWidth = getWidth() / 2;
            float maxHeight = mMaxOverScrollY;
            int mH = mBackBitmap.getHeight();
            int mW = mBackBitmap.getWidth();
            float sx = 1, sy = 1;
            // Fits the image to the area, checking width first; height is considered only when the
            // width fits. For example, a 600 px wide image in a 540 px area gives 0.9.
            if (maxWidth < mW)
            {
                sx = maxWidth / mW;
            }
            else if (maxHeight < mH)
            {
                sx = maxHeight / mH;
            }
            // The scale grows with progress and is capped at half size, e.g. 1.0 at 80 percent
            // gives 0.8, which becomes 0.5.
            sx *= (mProgress / 100F);
            if (sx > 0.5)
            {
                sx = 0.5f;
            }
            sy = sx;
            mMatrix.setScale(sx, sy);
            // A scaled height that rounds to zero would make createBitmap fail, so drawing stops
            // here.
            if ((int) (mH * sy) == 0)
            {
                return;
            }
            Bitmap dBitmap = Bitmap.createBitmap(mBackBitmap, 0, 0, mW, mH,
                    mMatrix, true);
            // Centres the image vertically in the area; for the top it is negated below. For
            // example, a 384 area and a 100 px image give 242, so the image spans -242 to -142.
            float imgY = maxHeight - (maxHeight - dBitmap.getHeight()) / 2;
            float imgX = (maxWidth - dBitmap.getWidth()) / 2;

            mPaintText.getTextBounds(text, 0, text.length(), mBounds);
            int textHeight = mBounds.height();
            float textY = (maxHeight / 2) - (textHeight / 2);
            float textX = maxWidth;
            // Past the bottom, image and text are offset by the view height instead of placed
            // above zero.
            if (y > 0)
            {
                imgY = getHeight() + (maxHeight - dBitmap.getHeight()) / 2;
                textY = (maxHeight / 2) + (textHeight / 2) + getHeight();
            }
            else
            {
                imgY = -imgY;
                textY = -textY;
            }
            canvas.drawBitmap(dBitmap, imgX, imgY, null);
            if (mProgress > 0)
            {
                // The foreground takes the bottom h rows of its source, e.g. mH 200 at 30 percent
                // gives rows 140 to 200. It is drawn bottom-aligned on the back image, so the fill
                // rises with progress.
                int h = (int) (mH * (mProgress / 100F));
                if (h > mH)
                {
                    h = mH;
                }
                if ((int) (h * sy) != 0)
                {
                    Bitmap dest = Bitmap.createBitmap(mForeBitmap, 0, mH - h, mW, h,
                            mMatrix, true);
                    canvas.drawBitmap(dest, imgX,
                            dBitmap.getHeight() - dest.getHeight() + imgY, null);
                }
            }

            // textX is half the width, so the prompt starts at the horizontal centre.
            canvas.drawText(text, textX, textY, mPaintText);

            String dateString = "首次更新";
            if (latestUpdateDate != null)
            {
                dateString = "上次更新时间 " + formatter1.format(latestUpdateDate);
            }
            Rect dateBounds = new Rect();
            datePaintText.getTextBounds(dateString, 0, dateString.length(),
                    dateBounds);
            int dateTextH = dateBounds.height();
            // Centres the date line horizontally; its baseline sits its own height plus 10 px
            // above the content top.
            float dateTextX = (getWidth() - dateBounds.width()) / 2;

            canvas.drawText(dateString, dateTextX, -(dateTextH + 10),
                    datePaintText);
            canvas.save();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null)
        {
            // Forwards each new scroll position to the listener.
            mScrollListener.onScrollChanged(l, t);
        }
    }

    /**
     * 设置 OnScrollListener
     * 
     * @param onScrollListener
     *            设置的 OnScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        this.mScrollListener = onScrollListener;
    }

    /**
     * 
     * <滚动监听>
     */
    public interface OnScrollListener
    {
        /**
         * 滚动改变时通知
         * 
         * @param scrollX
         *            x轴滚动位置
         * @param scrollY
         *            y轴滚动位置
         */
        void onScrollChanged(int scrollX, int scrollY);
    }

    /**
     * <滚动超出监听>
     */
    public interface OnOverScrollListener
    {

        /**
         * 开始加载时通知
         * 
         * @param isTop
         *            是否顶部刷新标识 true：顶部刷新
         * @param isBottom
         *            是否底部加载标识 true：底部加载更多
         * @return 是否加载
         */
        boolean onLoading(boolean isTop, boolean isBottom);

        /**
         * 超出顶部大小百分比
         * 
         * @param progerss
         *            进度
         * @return 是否达到加载条件
         */
        boolean onTopOverScrolling(int progerss);

        /**
         * 超出底部大小百分比
         * 
         * @param progerss
         *            进度
         * @return 是否达到加载条件
         */
        boolean onBottomOverScrolling(int progerss);

        /**
         * @return 是否显示底部加载
         */
        boolean isShowBottom();

        /**
         * 加载完成后通知
         */
        void onLoaded();
    }
}
