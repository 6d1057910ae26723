/*
 * Shows a static instruction screen with a fixed title. The content view is set before initview so
 * that its lookups find the title bar, and initdata then wires the back arrow, whose click
 * finishes the activity.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class UseInstructionsDetailActivity extends Activity implements View.OnClickListener{
	private UseInstructionsDetailActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_instructions_list);
		initview();
		initdata();
	}
	private void initview(){
		mContext=this;
		left_back=(ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title=(TextView) findViewById(R.id.tv_title_bar_name);
	}
	private void initdata(){
		tv_title.setText("如何使用现金券");
		left_back.setOnClickListener(mContext);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_title_bar_back:
				finish();
			break;
		}
	}

}
