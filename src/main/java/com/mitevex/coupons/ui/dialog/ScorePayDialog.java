/*
 * Shows a fixed notice in the check_bank_error layout that paying with points is not open yet,
 * with a single button that only closes it.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * 积分支付：尚未开通，只提示
 */
public class ScorePayDialog extends Dialog implements View.OnClickListener {

	public ScorePayDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_bank_error);
		// Resized to WRAP_CONTENT after the content is set, with the same steps as
		// BankCheckErrorDialog.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		findViewById(R.id.check_submit).setOnClickListener(this);
		((TextView) findViewById(R.id.error_info)).setText("积分支付暂未开通，敬请期待");
	}

	@Override
	public void onClick(View v) {
		// Dismissal is the only effect of the button.
		dismiss();
	}
}
