/*
 * Shows a given failure message in the check_bank_error layout, sized to its content, and closes
 * when check_submit is tapped.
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
 * 添加银行卡失败的提示
 */
public class BankCheckErrorDialog extends Dialog implements View.OnClickListener {
	private String message;

	public BankCheckErrorDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_bank_error);
		// Width and height go to WRAP_CONTENT after setContentView, so the window fits the layout
		// instead of keeping its default size.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		// The text is set only here in onCreate; a null message leaves error_info empty.
		findViewById(R.id.check_submit).setOnClickListener(this);
		((TextView) findViewById(R.id.error_info)).setText(message);
	}

	@Override
	public void onClick(View v) {
		// The tap just dismisses; no result is reported to the caller.
		dismiss();
	}
}
