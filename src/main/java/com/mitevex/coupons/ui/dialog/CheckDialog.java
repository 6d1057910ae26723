/*
 * A LoadDialog whose progressBar1 plays the given animation resource every time the dialog starts.
 */
package com.mitevex.coupons.ui.dialog;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.mitevex.coupons.ui.R;

/**
 * 检查更新时的等待框：LoadDialog，显示时进度条播放anim动画
 */
public class CheckDialog extends LoadDialog {
	private int anim;

	public CheckDialog(Context context, String text, int anim, int theme) {
		// This constructor takes text before theme but passes theme before text to LoadDialog.
		super(context, theme, text);
		this.anim = anim;
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.progressBar1).startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
	}
}
