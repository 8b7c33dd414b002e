/*
 * Adds pull-to-refresh at the top and pull-to-load at the bottom to ListView. overScrollBy lets
 * the list drag up to mMaxOverScrollY pixels past either edge, and through scrollDetection turns
 * the drag into a percent, sets the label and asks the listener whether to load. In the default
 * model, onTouchEvent starts the load on release, and heidOverScrollLoading ends it. onDraw paints
 * the indicator in the over-scrolled gap: a scaled icon filled from the bottom by the progress,
 * the label, and the last update time.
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
import android.widget.ListView;

import com.lanvania.zonggou.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ListViewEx extends ListView {
	/**
	 * In this model loading starts as soon as the drag qualifies, and every touch is swallowed
	 * while it runs.
	 */
	public static final int SCROLL_SHOW_LOADING_VIEW_ALL = 0;
	/**
	 * Default model: a qualifying drag only arms loading, and the load starts on release.
	 */
	public static final int SCROLL_SHOW_LOADING_TO_ACTION_UP = 1;

	/**
	 * Pixels of over-scroll allowed at each edge, and the drag distance that counts as 100
	 * percent.
	 */
	private int mMaxOverScrollY = 200;
	private int mMinOverScrollY = 0;
	private boolean isShowing = false;
	private int mProgress = 0;
	private int mScrollLoadingModel = SCROLL_SHOW_LOADING_TO_ACTION_UP;
	private Paint mPaintText = null;
	private Bitmap mBackBitmap,mForeBitmap;
	private Paint datePaintText = null;
	private OnOverScrollListener mOverScrollListener;
	private String text = "释放加载";
	private Rect mBounds = null;
	private boolean isShowBottom = false; 
	private Matrix mMatrix = new Matrix();
	private Date latestUpdateDate;
	ParsePosition pos1 = new ParsePosition(0);  
	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public interface OnOverScrollListener {
		/**
		 * 顶部拖转百分比
		 * @param progress 百分比
		 * @return 是否开始刷新
		 */
		public boolean onTopOverScrolling(int progress);
		
		public boolean onBottomOverScrolling(int progress);
		
		public boolean isShowBottom();
		
		/**
		 * 开始刷新
		 * @param isTop  顶部
		 * @param isBottom  底部
		 */
		public boolean onLoading(boolean isTop,boolean isBottom);

		public void onLoaded();

	}
	
	public ListViewEx(Context context) {
		super(context);
		init();
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		mBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading2);
		mForeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading1);
		mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size));
		mPaintText.setColor(Color.rgb(190, 190, 190));
		datePaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		datePaintText.setTextSize(getResources().getDimension(R.dimen.load_text_size)*0.5f);
		datePaintText.setColor(Color.rgb(190, 190, 190));			
		mBounds = new Rect();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) { 
		boolean isTriggered = true;
		int action = ev.getAction();
		// In the VIEW_ALL model every touch is consumed while a load is showing, which freezes the
		// list.
		if(isShowing){
			if(mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL)
				return isTriggered;
			else if(action == MotionEvent.ACTION_UP){
				if(mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP && mOverScrollListener!=null){
					int y = getScrollY();
					// The sign of the scroll gives the side: negative is the top, positive the
					// bottom. The listener's answer replaces isShowing, so a refusal drops the
					// armed state and the event falls through to ListView.
					isShowing = mOverScrollListener.onLoading(y<0, y>0);
					if (isShowing) {
						text = "正在加载..";
						return  isTriggered;
					}
				}
			}
		}		
		isTriggered = super.onTouchEvent(ev);
		return  isTriggered; 
	} 

	public void setScrollLoadingModel(int model){	
		mScrollLoadingModel = model;
	}
	
	public int getScrollLoadingModel() {
		return mScrollLoadingModel;
	}
	/**
	 * Keeps the maximum at least as large as the new minimum; example: passing 300 lifts the
	 * maximum from 200 to 300, while passing 100 leaves it at 200.
	 */
	public void setMinOverScrollY(int overScrollY){
		mMinOverScrollY = overScrollY;
		mMaxOverScrollY = Math.max(mMaxOverScrollY, mMinOverScrollY);
	}
   
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
	
		scrollDetection(deltaY, scrollY, scrollRangeY);	
		
		// The caller's maximum over-scroll is replaced by mMaxOverScrollY, so both edges allow the
		// same drag.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
				scrollRangeY, maxOverScrollX, mMaxOverScrollY, isTouchEvent);
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, isShowing ? false : clampedY);
	}
	
	private void scrollDetection(int deltaY, int scrollY, int scrollRangeY) {
		
		if(null != mOverScrollListener){
			boolean isLoading = false;
			// The position the list would reach after this move: below 0 is past the top, and
			// above scrollRangeY is past the bottom.
			int newScrollY = scrollY+deltaY;
			if(newScrollY < 0){
				text = "下拉刷新";
				// Example: with the default 200, a newScrollY of -160 gives 80 percent; -250 would
				// give 125 before the list is clamped.
				mProgress = (int) (newScrollY/(float)mMaxOverScrollY*-100f);
				isLoading = mOverScrollListener.onTopOverScrolling(mProgress);
			}
			else if(newScrollY > scrollRangeY){				
				// Asked on every bottom drag; when it says no, the method returns before the
				// loading logic and leaves isShowing unchanged.
				isShowBottom = mOverScrollListener.isShowBottom();	
				text = "上拉加载";
				mProgress = (int) ((newScrollY-scrollRangeY)/(float)mMaxOverScrollY*100f);
				if(isShowBottom){
					isLoading = mOverScrollListener.onBottomOverScrolling(mProgress);
				}else{
					return;
				}
			}else{
				mProgress = 0;
			}
			
			//全部显示模式下，达到加载条件或最大百分比就加载
			if((isLoading || mProgress >= 100) && mScrollLoadingModel == SCROLL_SHOW_LOADING_VIEW_ALL){
				text = "松手刷新";
				isShowing = mOverScrollListener.onLoading(newScrollY < 0, newScrollY > 0 ? true : false);
				if (isShowing) {
					text = "正在加载..";
				}
			}else if(isLoading && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP){
				text = "松手加载";
				isShowing = true;		
			}else if (!isLoading && mScrollLoadingModel == SCROLL_SHOW_LOADING_TO_ACTION_UP){
				isShowing = false;				
			}
		}
	}

	@SuppressWarnings("unused")
	private int getScrollRange() {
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


	public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
		mOverScrollListener = onOverScrollListener;
	}


	public boolean isShowing() {
		return isShowing;
	}
	
	/**
	 * 显示顶部下拉刷新
	 */
	public void showTopOverScrollLoading(){
		if (!isShowing) {
			// Scrolls by a fixed 200 pixels to reveal the header; it neither sets isShowing nor
			// calls the listener.
			scrollTo(0, -200);
		}
	}
	
	/**
	 * 隐藏下拉刷新
	 */
	public void heidOverScrollLoading(){
		// Does nothing unless a load is showing; otherwise it resets the scroll, stamps the time
		// shown in the header and calls onLoaded.
		if (isShowing) {
			isShowing = false;
			scrollTo(0, 0);
			latestUpdateDate = new Date();
			if(mOverScrollListener!=null)
				mOverScrollListener.onLoaded();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mMatrix.reset();
		if(mProgress==0)
			return;
		
		int y = getScrollY();
		// The bottom indicator is drawn only when the listener last allowed bottom loading.
		if(y > 0 && !isShowBottom)
			return;

		int backBitmapW,backBitmapH,textH;
		float scale=1,imgH,fillH,scrollH,imageX,imageY,textY=0,textX=getWidth()/2;
		
		imgH = mMaxOverScrollY;
		scrollH = mMaxOverScrollY;
		backBitmapH = mBackBitmap.getHeight();
		backBitmapW = mBackBitmap.getWidth();

		// Example: a width of 720 gives textX 360; a 400 by 400 icon gives a scale of 0.9, which
		// is capped at 0.5, so the icon is drawn at 200 by 200 at x = (360 - 200) / 2 = 80.
		if(textX < backBitmapW)
			scale = textX/backBitmapW;
		else if(imgH < backBitmapH)
			scale = imgH/backBitmapH;
		if (scale > 0.5) {
			scale = 0.5f;
		}
		mMatrix.setScale( scale, scale);
		if ((int)(backBitmapH * scale) == 0) {
			return;
		}
		Bitmap dBitmap = Bitmap.createBitmap(mBackBitmap, 0, 0, backBitmapW, backBitmapH, mMatrix, true);
		imageY = scrollH - (imgH - dBitmap.getHeight())/2f;
		imageX = (textX - dBitmap.getWidth())/2f;

		mPaintText.getTextBounds(text, 0, text.length(), mBounds);
		textH = mBounds.height();
		fillH = scrollH/2f - textH/2;
		
		// At the bottom the icon and label sit below the list height; at the top they sit at
		// negative y, inside the gap above the first row.
		if(y > 0){
			imageY = getHeight() + (imgH - dBitmap.getHeight())/2f;
			textY = scrollH/2f + textH/2 + getHeight();
		}
		else{
			imageY = -imageY;
			textY = -fillH;
		}
		canvas.drawBitmap(dBitmap, imageX, imageY, null);

		if(mProgress > 0){
			// Example: at 50 percent the lower half of the foreground bitmap is taken and drawn
			// aligned to the icon's bottom, so the fill rises as the drag grows.
			int foreH = (int) (backBitmapH * (mProgress/100f));
			if (foreH > backBitmapH) {
				foreH = backBitmapH;
			}
			if ((int)(foreH * scale) != 0) {
				Bitmap dest = Bitmap.createBitmap(mForeBitmap, 0, backBitmapH - foreH, backBitmapW, foreH, mMatrix, true);
				canvas.drawBitmap(dest, imageX, imageY + dBitmap.getHeight() - dest.getHeight(), null);
			}
		}
		canvas.drawText(text, textX,textY, mPaintText);
		
		String dateStieng = "首次更新";
		if(latestUpdateDate!=null){
			dateStieng = "上次更新时间 "+formatter1.format(latestUpdateDate);
		}
		Rect textBounds = new Rect();
		datePaintText.getTextBounds(dateStieng, 0, dateStieng.length(), textBounds);
		int h = textBounds.height();
		int x1 = (getWidth()- textBounds.width())/2;
		// Drawn at a negative y above the first row, so only a top pull reveals the update time.
		canvas.drawText(dateStieng, x1, -(h+10) , datePaintText);
		canvas.save();
	}
}
