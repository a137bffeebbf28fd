/*
 * Inflates the banner ImageView layout and starts loading the image at the given URL into it
 * through MyImageLoader.
 */
package com.zenletix.client.adViewPager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.zenletix.client.R;
import com.zenletix.client.util.MyImageLoader;

/**
 * 生成轮播广告的ImageView
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		new MyImageLoader(context).DisplayImage(url, imageView);
		return imageView;
	}
}
