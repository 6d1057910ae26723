/*
 * Lets the user edit a detailed address of at most 40 characters and returns it to the caller.
 * onCreate fills the field from the "address" extra and attaches mTextWatcher, which cuts back
 * input over the limit and shows a toast. The submit button returns the text under ADDRESS with
 * RESULT_OK. When the field is empty it shows a toast and returns RESULT_CANCELED instead, and the
 * screen finishes either way. It reuses the changename layout, whose input field has the id
 * txtNumber.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.ui.R;

public class ChangeAddress extends Activity implements CouponsActivity {
	/**
	 * Extra key under which the edited address is returned.
	 */
	public static String ADDRESS = "ADDRESS";

	private EditText address = null;
	private Button btnsubmiss;

	private TextWatcher mTextWatcher = new TextWatcher() {//这是监听时间
		private CharSequence temp;// 监听前的文本  
		private int editStart;// 光标开始位置  
		private int editEnd;// 光标结束位置 
		private final int curcount = 40;// 字符的最大限制  
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			// Keeps the text object handed in, whose length afterTextChanged compares with the
			// limit.
			temp = s;  
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		public void afterTextChanged(Editable s) {
			// 这部分是处理当输入的字数大于最大的限制数的时候动作  
			editStart = address.getSelectionStart();
			editEnd = address.getSelectionEnd(); 
			// The limit is the literal 40 written here, not curcount.
			if (temp.length() > 40) {  
				editTextPrint(getResources().getString(R.string.outofinput));
				// Removes the character just before the cursor together with any selection, then
				// writes the shortened text back into the field.
				s.delete(editStart - 1, editEnd);  
				int tempSelection = editStart;  
				address.setText(s);  
				address.setSelection(tempSelection);  
				} 
		}
		};

	private void editTextPrint(String str) {

		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.changename);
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
		title.setText(R.string.detailedaddress);
		address = (EditText) findViewById(R.id.txtNumber);
		address.addTextChangedListener(mTextWatcher);
		try {
			Intent intent = getIntent();
			String myaddress = intent.getStringExtra("address");
			// A missing extra gives null, which leaves the field empty.
			address.setText(myaddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnsubmiss = (Button) findViewById(R.id.submission);
		btnsubmiss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The text is not trimmed, so an address made only of spaces is accepted.
				if (!address.getText().toString().equals("")) {
					Intent intent = new Intent();
					intent.putExtra(ADDRESS, address.getText().toString());

					setResult(RESULT_OK, intent);
				} else {
					Toast.makeText(ChangeAddress.this,
							getResources().getString(R.string.nothing), Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					setResult(RESULT_CANCELED, intent);
				}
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

	public void refresh(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}

	public void refreshobj(Object... args) {

	}
}
