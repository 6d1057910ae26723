/*
 * Shows the get_score layout under a title bar whose back arrow closes the screen.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class GetScore extends Activity implements OnClickListener {

	private GetScore mContext;
	private ImageView left_back;
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_score);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		title_name = (TextView) findViewById(R.id.tv_title_bar_name);
	}

	private void initdata() {
		title_name.setText(R.string.get_score);
		// The back arrow is the only view wired to onClick, so it is the only id the switch below
		// needs.
		left_back.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through the switch with no action.
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}
}
