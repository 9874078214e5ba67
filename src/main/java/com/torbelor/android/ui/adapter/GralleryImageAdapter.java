package com.torbelor.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torbelor.android.privateuserapp.R;

import java.util.List;

/**
 * 应用详情的截图画廊，每项按地址异步加载图片
 */
public class GralleryImageAdapter extends ListBaseAdapter<String> {

	public GralleryImageAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setAdjustViewBounds(true);
		} else {
			imageView = (ImageView) convertView;
		}
		imageDownLoad.getImageUrl(imageView, list.get(position), R.drawable.gralleryloading);
		return imageView;
	}
}
