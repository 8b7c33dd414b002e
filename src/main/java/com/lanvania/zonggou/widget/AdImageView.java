/*
 * An ImageView for ad images that shows local URIs directly and fetches http or https images
 * asynchronously through Universal Image Loader, fading them in for 500 ms when they arrive.
 * setImageURL and setImageURI route each request by its scheme. The last web URL and the bitmap it
 * produced are kept, so a repeated URL reuses that bitmap instead of loading again. A placeholder
 * resource is shown for empty URLs or null bitmaps, but only while showDef is true.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvania.zonggou.R;

public class AdImageView extends ImageView {

	/**
	 * Placeholder resource, also given to the loader as its image for failed loads and empty URIs.
	 */
	private int defaultBG = R.drawable.none_data;

	private String webImageUrl = null;
	private Bitmap mBitmap = null;
	private boolean showDef = false;


	public AdImageView(Context context) {
		super(context);
		init(context);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void disableDef(){
		showDef = false;
	}
	/**
	 * Shows the new placeholder at once, subject to showDef.
	 */
	public void setDefaultBG(int rid){
		defaultBG = rid;
		showDefaultImage();
	}

	private void init(Context context) {
		getDrawable();
	}

	public void showDefaultImage() {
		if(showDef){
			this.setScaleType(ScaleType.FIT_CENTER);
			this.setImageResource(defaultBG);
		}
	}

	public void setImageURL(String url) {
		if(url!=null && !url.isEmpty()){
			Uri uri = Uri.parse(url);
			setImageURI(uri);
		}
		else
			showDefaultImage();	
	}

	@Override
	public void setImageURI(Uri uri) {
		// A null URI leaves the current image unchanged.
		if(uri==null)
			return;
		
		this.setAdjustViewBounds(true);
		String scheme = uri.getScheme();
		if(scheme!=null && (scheme.equals("http") || scheme.equals("https"))){
			// For a repeated web URL, reuse the stored bitmap; a null bitmap makes showWebImage
			// fall back to the placeholder.
			if(webImageUrl!=null && webImageUrl.equals(uri.toString()))
				showWebImage(mBitmap);
			else{
				// The URL is recorded before the asynchronous load starts, so a repeat call made
				// during loading reuses mBitmap rather than starting a second request.
				webImageUrl = uri.toString();
				loadImage(webImageUrl);
			}
		}else
			super.setImageURI(uri);
	}

	private void loadImage(String url){
		if(TextUtils.isEmpty(url))
			return;

		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(defaultBG)
			.showImageForEmptyUri(defaultBG)
			.showImageOnFail(defaultBG)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

			// No target view is passed, so the listener applies the bitmap when loading completes.
			ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					showWebImage(loadedImage);
				}
			});
		} catch (Exception e) {
		}
	}

	private void showWebImage(Bitmap bitmap){
		if(bitmap!=null){
			mBitmap = bitmap;
			AdImageView.this.setImageBitmap(mBitmap);
			FadeInBitmapDisplayer.animate(AdImageView.this, 500);
		}
		else
			showDefaultImage();
	}
}
