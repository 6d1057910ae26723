/*
 * Offers three head-image sources and returns the choice to the caller through setResult. Each
 * option layout puts a code under CUR_SELECTED and finishes with RESULT_OK: 1 for systemphoto, 2
 * for myphoto, 3 for tcardphoto. The back button finishes without setting a result, so the caller
 * gets RESULT_CANCELED and no CUR_SELECTED extra. Every message passed to refresh is ignored.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.ui.R;

public class AddPhoto extends Activity implements CouponsActivity {
	/**
	 * Extra key for the chosen option; a caller reads an int from 1 to 3 under it.
	 */
	public static String CUR_SELECTED = "CUR_SELECTED";
	
	private LinearLayout systemphoto = null, myphoto = null, tcardphoto = null;
	/**
	 * The image views are looked up in onCreate, but nothing in this class changes them
	 * afterwards.
	 */
	private ImageView img_myself = null, img_default = null, img_tcard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.addphoto);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.setheadimg);
		systemphoto = (LinearLayout) findViewById(R.id.systemphoto);
		tcardphoto = (LinearLayout) findViewById(R.id.tcardphoto);
		myphoto = (LinearLayout) findViewById(R.id.myphoto);
		img_myself = (ImageView) findViewById(R.id.img_myself);
		img_default = (ImageView) findViewById(R.id.img_default);
		img_tcard = (ImageView) findViewById(R.id.img_tcard);
		systemphoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The codes must match what the caller checks: 1 here, 2 for myphoto, 3 for
				// tcardphoto.
				intent.putExtra(CUR_SELECTED, 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		myphoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(CUR_SELECTED, 2);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tcardphoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(CUR_SELECTED, 3);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("zzy", " onDestroy");
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

	}

	public void init() {

	}

	/**
	 * Every message falls to the empty default branch.
	 */
	public void refresh(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	public void refreshobj(Object... args) {

	}
}
