/*
 * A two-page first-run guide: a ViewPager shows one full-size image per page, while a row of dots
 * marks the pages and a separate selected dot slides over them during swipes. The images and the
 * dots are built in one loop, so their counts always match. On the last page a button appears.
 * Pressing it records in CacheUtils that the guide was seen, opens MainActivity and closes the
 * guide.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideUIActivity extends Activity implements OnPageChangeListener, OnClickListener {

	private GuideUIActivity mContext;
	private ViewPager mPager;
	private List<ImageView> imageViews;
	private LinearLayout llPointGroup;
	private View selectedPoint;
	/**
	 * The distance in pixels between neighbouring dots, recomputed on each scroll callback from
	 * the laid-out dot positions; it is -1 until the first scroll.
	 */
	private int basicWidth = -1;
	private Button test_now;
	
	/**
	 * 引导页是否已查看的缓存键
	 */
	public static final String IS_OPEN_MAIN_PAGER = "IS_OPEN_MAIN_PAGER";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		mPager = (ViewPager) findViewById(R.id.viewpager_guide);
		llPointGroup = (LinearLayout) findViewById(R.id.ll_guide_point_group);
		selectedPoint = findViewById(R.id.v_guide_selected_point);
		test_now = (Button) findViewById(R.id.bt_test_now);
	}

	private void initdata() {
		// 加载适配器数据
		imageViews = new ArrayList<ImageView>();
		int[] views = {R.drawable.guide_01, R.drawable.guide_02};
		for (int i = 0; i < views.length; i++) {
			// 添加Viewpager的View视图存放
			ImageView view = new ImageView(mContext);
			// 设置背景图片
			view.setBackgroundResource(views[i]);
			// 保存
			imageViews.add(view);
			
			// 添加点的视图
			View v = new View(mContext);
			// Each dot is 30 by 30 pixels, and every dot after the first gets a 10-pixel left
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
			if (i != 0) {
				// 给每个点加一个左外边距
				params.leftMargin = 10;
			}
			
			v.setLayoutParams(params);
			v.setBackgroundResource(R.drawable.proint_normal_bg);
			llPointGroup.addView(v);
		}
		
		GuideAdapter adapter = new GuideAdapter();
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(mContext);
		test_now.setOnClickListener(this);
	}
	
	class GuideAdapter extends  PagerAdapter {

		@Override
		public int getCount() {
			// Pages come straight from the prebuilt imageViews list, so each ImageView is reused
			// whenever its page is added again.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the exact view that instantiateItem added for this position, which matches
			// the identity test in isViewFromObject.
			container.removeView(imageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 获取当前的视图是位于container
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 更新视图的位置
		//两点之间的间距
		basicWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();
		
		// 更新当前原点的左边距 = 默认间距 * (当前位置+偏移位置)
		int leftMargin = (int) ((position+positionOffset) * basicWidth);
		// Built fresh on each callback with the same 30 by 30 size as the page dots, so only the
		// left margin changes.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30, 30);
		// 更新位置
		params.leftMargin = leftMargin;
		// 为选中点视图更新参数
		selectedPoint.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		// With two images the button shows only at index 1, and it hides again if the user swipes
		// back.
		if (position == imageViews.size() - 1) {
			test_now.setVisibility(View.VISIBLE);
		} else {
			test_now.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_test_now:
			// 写入引导页状态已查看
			CacheUtils.putBoolean(mContext, IS_OPEN_MAIN_PAGER, true);
			
			Intent it = new Intent(mContext, MainActivity.class);
			mContext.startActivity(it);
			finish();
			break;
		}
	}

}
