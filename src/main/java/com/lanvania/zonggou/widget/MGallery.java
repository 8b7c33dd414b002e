/*
 * Image carousel: a ViewPager fills the frame and a row of dots sits at its bottom centre.
 * setImageUrls builds one ImageViewEx page and one dot for each URL, and each page change
 * highlights the dot at the selected position. The adapter reads mImages directly, so that list
 * must change only together with notifyDataSetChanged, as setImageUrls does.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvania.zonggou.R;

import java.util.ArrayList;
import java.util.List;

//商品图片轮播：ViewPager + 底部圆点
public class MGallery extends FrameLayout {
	private final ViewPager mPager;
	private final LinearLayout mDots;
	/**
	 * Page views are created once per URL, and the adapter hands out these same views instead of
	 * building new ones.
	 */
	private final List<ImageView> mImages = new ArrayList<ImageView>();

	public MGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mImages.get(position));
				// The page view itself serves as the key object, which isViewFromObject compares
				// by identity.
				return mImages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop every page on notifyDataSetChanged, so a new
				// URL list replaces the old pages.
				return POSITION_NONE;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setImageUrls(List<String> urls) {
		// An empty list leaves no pages and no dots.
		mImages.clear();
		mDots.removeAllViews();
		for (String url : urls) {
			ImageViewEx image = new ImageViewEx(getContext());
			image.setImageURL(url);
			mImages.add(image);
			ImageView dot = new ImageView(getContext());
			// Padding is in raw pixels, not dp.
			dot.setPadding(4, 4, 4, 8);
			mDots.addView(dot);
		}
		mPager.getAdapter().notifyDataSetChanged();
		// The new dots have no image yet, so the dot for the current page is set here instead of
		// waiting for a page change.
		showDot(mPager.getCurrentItem());
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++)
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.mipmap.page_now : R.mipmap.page);
	}
}
