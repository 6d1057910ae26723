/*
 * Announces a newer version from a VersionData: it reuses the error layout and relabels
 * check_submit as a download button. On tap it opens the download address through an ACTION_VIEW
 * request, then closes.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.VersionData;

/**
 * 有新版本：显示版本号和更新说明，点击后用浏览器打开下载地址
 */
public class CheckAppVersionDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private VersionData versionData;

	public CheckAppVersionDialog(Context context, int theme, VersionData versionData) {
		super(context, theme);
		this.mContext = context;
		this.versionData = versionData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_bank_error);
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		TextView submit = (TextView) findViewById(R.id.check_submit);
		submit.setText("下载新版本");
		submit.setOnClickListener(this);
		// A null infor adds nothing, otherwise it goes on a new line; e.g. ver "2.1" with infor
		// "fixes" shows "发现新版本2.1\nfixes", and with null shows "发现新版本2.1".
		String infor = versionData.getInfor() == null ? "" : "\n" + versionData.getInfor();
		((TextView) findViewById(R.id.error_info)).setText("发现新版本" + versionData.getVer() + infor);
	}

	@Override
	public void onClick(View v) {
		// Started from the context given at construction and before dismiss, so the dialog closes
		// only after the request is sent.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionData.getDownurl())));
		dismiss();
	}
}
