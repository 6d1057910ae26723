package com.mitevex.coupons.ui.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * A screen of one text under the three-view title bar (its left button goes back, the right one is
 * hidden): Help and the introductions of coupons, points and the pocket.
 */
public class TextPage extends Activity {
	private final int title;
	private final int text;

	protected TextPage(int title, int text) {
		this.title = title;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		TextView view = new TextView(this);
		view.setText(text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(view);
		setContentView(scroll);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button back = (Button) findViewById(R.id.title_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(title);
	}
}
