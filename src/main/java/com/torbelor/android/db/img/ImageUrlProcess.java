package com.torbelor.android.db.img;

import android.content.Context;

import com.torbelor.android.db.procee.TableProcess;

/**
 * DAO of table imageurl.
 */
public class ImageUrlProcess extends TableProcess<ImageUrl> {

	public ImageUrlProcess(Context context) {
		super(context, "imageurl", null, ImageUrl.class);
	}
}
