/*
 * Pages through the images whose paths arrive comma-separated in the "path" extra, one ImageView
 * per page on a black ViewPager. Each page decodes its file on the UI thread through
 * MyImageLoader.getBitmap, using the screen size as the target, and any tap on an image finishes
 * the activity.
 */
package com.mitevex.coupons.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 全屏查看选中的图片：extra "path" 为以逗号分隔的图片路径，左右滑动切换，点击关闭
 */
public class ShowImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A path that contains a comma is split apart, and a missing extra throws here.
		final String[] paths = getIntent().getStringExtra("path").split(",");
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewPager viewPager = new ViewPager(this);
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are their own keys, since instantiateItem returns the view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ShowImageActivity.this);
				// Using the screen size as the target keeps each decode near screen resolution
				// rather than full resolution.
				imageView.setImageBitmap(MyImageLoader.getInstance().getBitmap(paths[position], dm.widthPixels,
						dm.heightPixels));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removed pages are dropped and their bitmap is not cached, so returning to a page
				// decodes the file again.
				container.removeView((View) object);
			}
		});
		setContentView(viewPager);
	}
}
