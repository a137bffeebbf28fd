// Stand-in for the com.zzn library's ShowBigPictrue: a full-screen pager of the pictures it is given
// (extras: "flag" 0 with "goodsImageInfoList", 1 with "shopImageInfoList"), opened at "position".
package com.zzn.viewpagetest;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zenletix.client.R;
import com.zenletix.client.bean.GoodsImageInfo;
import com.zenletix.client.bean.ShopImageInfo;
import com.zenletix.client.util.MyImageLoader;
import com.zzn.utils.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPictrue extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		Bundle extras = getIntent().getExtras();
		final List<String> urls = new ArrayList<String>();
		if (extras.getInt("flag") == 0) {
			for (GoodsImageInfo info : (List<GoodsImageInfo>) extras.getSerializable("goodsImageInfoList")) {
				urls.add(info.getImageURL());
			}
		} else {
			for (ShopImageInfo info : (List<ShopImageInfo>) extras.getSerializable("shopImageInfoList")) {
				urls.add(info.getImageUrl());
			}
		}
		final MyImageLoader imageLoader = new MyImageLoader(this);
		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.scale_pic_item, container, false);
				imageLoader.DisplayImage(urls.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setCurrentItem(extras.getInt("position"));
	}
}
