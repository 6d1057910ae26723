/*
 * Small dialog that reuses the bank-check error layout to show a fixed network-failure message,
 * with one button that closes it. It sizes itself to its content and needs no data from the caller
 * beyond the context and theme.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class CheckAppVersionERRORDialog  extends Dialog implements
View.OnClickListener {
	private TextView submit;
	private Context mContext;
	private TextView error_info;
	
	public CheckAppVersionERRORDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_bank_error);
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		initview();
		initdata();
	}
	
	private void initview() {
		submit = (TextView) findViewById(R.id.check_submit);
		error_info=(TextView) findViewById(R.id.error_info);
	}

	private void initdata() {
		submit.setOnClickListener(this);
		// The text is fixed here, so any message passed in elsewhere never reaches this dialog.
		error_info.setText("网络不给力哦，请重新刷新！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_submit:
			 // The button only dismisses the dialog; it triggers no retry.
			 CheckAppVersionERRORDialog.this.dismiss();
			break;
		default:
			break;
		}
	
	}
}
