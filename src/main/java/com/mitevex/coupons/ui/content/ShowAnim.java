/*
 * Plays a short confirmation animation and then closes itself. onCreate reads the url and BDNUM
 * extras and writes the bound-card count into img_pp. onStart chains three animations through
 * their end listeners. The AnimView fades from 0.3 to full opacity over 1500 ms and then shrinks
 * to nothing over 1200 ms. img_pp is then shown for a 1500 ms hold before finish() is called,
 * about 4.2 seconds in all.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.view.AnimView;

public class ShowAnim extends Activity {
	private ScaleAnimation mAnimationScale;
	private AlphaAnimation alphaAnim;
	private AnimView animview;
	/**
	 * Being static, url keeps the value from the latest launch after this activity ends.
	 */
	public static String url = "";

	private ImageView img_bg;
	private TextView img_pp;
	private int BDNUM = 0;
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		Log.v("ShowAnim", " onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.animview);
		animview = (AnimView) findViewById(R.id.img_anim);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		img_pp = (TextView) findViewById(R.id.img_pp);

		try {
			Intent intent = getIntent();
			url = intent.getStringExtra("url");
			// Without the extra, BDNUM stays 0 and the text reports 0 cards.
			BDNUM = intent.getIntExtra("BDNUM", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// With BDNUM 2 the text reads 您的2张卡已绑定了此优惠.
		img_pp.setText("您的"+BDNUM+"张卡已绑定了此优惠");
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Scales from 1 to 0 on both axes, around a point at 90% of the view's width and 95%
			// of its height.
			mAnimationScale = new ScaleAnimation(1, 0, 1, 0,
					Animation.RELATIVE_TO_SELF, 0.9f,
					Animation.RELATIVE_TO_SELF, 0.95f);// 设置缩放，0.9f和0.95f代表缩放的中心位置
			mAnimationScale.setDuration(1200);// 设置动画播放时间
			// fillAfter keeps the view at zero size after the shrink instead of snapping back.
			mAnimationScale.setFillAfter(true);
			mAnimationScale.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					img_pp.setVisibility(View.VISIBLE);
					img_pp.startAnimation(alphaAnim);
				}
			});

			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
			aa.setDuration(1500);
			// startAnimation only schedules the fade, so the listener attached next is in place
			// before the first frame runs.
			animview.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					animview.startAnimation(mAnimationScale);
				}
			});
			// Going from 1.0 to 1.0 changes nothing visible; it serves as a 1500 ms wait before
			// finish, and it is assigned long before the shrink's end listener reads it.
			alphaAnim = new AlphaAnimation(1.0f, 1.0f);
			alphaAnim.setDuration(1500);
			alphaAnim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});

		} catch (Exception e) {
		}

	}
}
