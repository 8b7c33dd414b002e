/*
 * ImageView that shows a default placeholder resource, loads http and https addresses
 * asynchronously through Universal Image Loader with memory and disk caching, and can paint a
 * small resource icon in its bottom-right corner. setImageURL and setImageURI route web addresses
 * to loadImage, which fades in the first result for a new address and keeps the loaded bitmap so
 * that setting the same address again reuses it. setWAndH makes the height measure against the
 * width spec.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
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

//支持异步加载网络图片的ImageView

public class ImageViewEx extends ImageView  {
	/**
	 * Resource id of the current corner icon, compared in addResourceIco to skip decoding the same
	 * id again.
	 */
	private int rightBIco;

	/**
	 * Turns off the placeholder for later calls and shows a plain white resource instead.
	 */
	public void disableDef()  {
		showDef=false;
		setImageResource(R.drawable.white);
	}
	public void setDefaultBG(int rid)  {
		defaultBG=rid;
	}
	/**
	 * Placeholder resource, also given to the loader as the image for a failed load or an empty
	 * address.
	 */
	private int defaultBG=R.mipmap.icon_no_image;
	private void init(Context context)  {
		showDefaultImage();
	}
	public void showDefaultImage()  {
		setScaleType(ScaleType.FIT_CENTER);
		if(showDef)  setImageResource(defaultBG);
	}

	private boolean isShowImageAnimate=true;
	public void isShowImageAnimate(boolean b)
	{
		isShowImageAnimate=b;
	}
	
	/**
	 * A null or empty address shows the placeholder; any other string is parsed and handled by
	 * setImageURI.
	 */
	public void setImageURL(String file)  {
		if(file==null||file.isEmpty())  {
			showDefaultImage();
			return;
		}
		Uri u=Uri.parse(file);
		setImageURI(u);
	}
	protected void onDraw(Canvas canvas)   
    {  	    	
        	super.onDraw(canvas);
        	if(rightBitmap!=null)  {
	        	// The icon fills a 40 x 55 px box inset 5 px from the right and bottom of the clip
	        	// bounds.
	        	Rect r=canvas.getClipBounds();
	        	canvas.drawBitmap(rightBitmap, null, 
	        			new RectF(r.right-45, r.bottom-60,  r.right-5,  r.bottom-5), null);
        }
	 }
	private Bitmap rightBitmap=null;
	
	/**
	 * Passing 0 clears the icon; any other id is decoded only when it differs from the current
	 * one.
	 */
	public void addResourceIco(int ico)  {
		if(ico==0&&rightBitmap!=null)  {
			rightBitmap=null;
			rightBIco=ico;
			invalidate();
		}
		else if(ico!=rightBIco)  {
    		 rightBIco=ico;
    		 rightBitmap=BitmapFactory.decodeResource(getResources(), ico);
    		 invalidate();
    	}
    }
	@SuppressWarnings("deprecation")
	public void setImageURI(Uri uri)  {
		if(uri!=null)    {
			String t=uri.getScheme();
			if(t!=null&&(t.equals("http")||t.equals("https")))
			{
				// If the address matches the previous web request, the bitmap kept from the last
				// completed load is set directly, and no new load starts.
				if(webImageUrl!=null&&webImageUrl.equals(uri.toString()))  {
			   		setImageBitmap(mBitmap);
			   		showWebImage(mBitmap);
			   	}
			   	else  {
			   		// A new address re-enables the fade-in for its first completed load.
			   		isFirst=true;
			   		webImageUrl=uri.toString();
			   		loadImage(webImageUrl);
			   	}
				return;
			}
			// Non-web schemes go to the standard ImageView handling; a null uri is ignored.
			super.setImageURI(uri);
		}
    }
	public ImageViewEx(Context context) {
		super(context);
		init(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

//设置网络图片会用到的成员变量
	private String webImageUrl=null;
	private Bitmap mBitmap =null;
	private boolean showDef=true;
	private void loadImage(String url)  {
		// Any exception thrown while starting the load is caught and ignored.
		if(!TextUtils.isEmpty(url))  try {
		   		DisplayImageOptions options= new DisplayImageOptions.Builder()
		   		.showImageOnFail(defaultBG)
		        .showImageForEmptyUri(defaultBG)
		        .cacheInMemory()
		        .cacheOnDisc()
		        .build(); 
		   		ImageLoader.getInstance().displayImage(url, this, options, new SimpleImageLoadingListener() {
		   			@Override
		   			public void onLoadingComplete(String imageUri, View view,
		   					Bitmap loadedImage) {
		   				
		   				if(loadedImage!=null)    {
		   					// The fade runs only on the first completion after an address change,
		   					// and only if animation is enabled.
		   					if(isFirst&&isShowImageAnimate){
		   						FadeInBitmapDisplayer.animate((ImageView) view, 500);
			   				}
		   					isFirst=false;
				   			showWebImage(loadedImage);
		   				}
		   			}
		   	    });   		
		   } catch (Exception e) {	}
	}
	private boolean widthAndHeight=false;
	public void setWAndH()  {
		widthAndHeight=true;
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   {
		if(widthAndHeight)   {
			// The width spec is used for both dimensions, so the height is measured against the
			// width.
			super.onMeasure(widthMeasureSpec,  widthMeasureSpec);
		}
		else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	private boolean isFirst=true;
	private void showWebImage(final Bitmap bitmap)    {
		if(bitmap!=null)    {
			// A null bitmap leaves the previously kept one in place.
			mBitmap=bitmap;
		}
	};
}
