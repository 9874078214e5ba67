/*
 * Helpers that show a placeholder drawable in an ImageView and queue the real image URL on the
 * shared ImageLoader, plus direct bitmap lookups through that loader. The display variants differ
 * only in scale type.
 */
package com.torbelor.android.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ImageViewDownLoad{
	private ImageLoader imageLoader;
	private Context context;
	
	public ImageViewDownLoad(Context context){
		this.context = context;
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * Creates a fresh ImageView on the stored context and uses FIT_XY so the image fills its
	 * bounds.
	 */
	public View addImageByUrl(String url,Integer Rid) {
		ImageView iv = new ImageView(context);
		loadBitmap(url, iv, Rid);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}

	/**
	 * The placeholder is set before the task is queued so the view shows something until the
	 * loader delivers; Rid must be non-null because it is unboxed.
	 */
	public void loadBitmap(String imageUrl, ImageView imageView,Integer Rid) {
		imageView.setImageResource(Rid);
		imageLoader.addTask(imageUrl, imageView);
	}
	
	public void getImageUrl(ImageView img,String url,Integer rid){
		loadBitmap(url, img, rid);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
	
	public void getImageUrlFIT(ImageView img,String url,Integer rid){
		loadBitmap(url, img, rid);
		img.setScaleType(ImageView.ScaleType.FIT_XY); 
	}
	
	public Bitmap getBitmap(String url){
		return imageLoader.getImgBitmap(url);
	}
	
	public Bitmap getBitmapTitle(String url){
		return imageLoader.getBitmap(url);
	}

}
