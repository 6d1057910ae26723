package com.mitevex.coupons.ui.coupons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * How a coupon is used (download it, bind it to bank cards, pay with the card), opened from CouponsParticular.
 */
public class CouponsDetailedIntroduce extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		TextView text = new TextView(this);
		text.setText(R.string.detailedintroduce_text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button back = (Button) findViewById(R.id.title_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponsDetailedIntroduce.this.finish();
			}
		});
		findViewById(R.id.title_right).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.detailedintroduce);
	}
}
