/*
 * Lets the user pick one of two options through a radio group and returns the choice to the
 * calling activity as the int extra "id" (0 or 1). Two text labels act as extra tap targets that
 * check the matching radio button, and the radio group listener maps the checked button to id. The
 * confirm and cancel buttons both return the current id and finish; only the result code differs,
 * RESULT_OK versus RESULT_CANCELED.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;

public class CouponsChoose  extends Activity {
	
	private TextView textButton1,textButton2;
	private RadioGroup radiogroup;
	private RadioButton radiobutton;
	/**
	 * Selected option sent back to the caller; 0 matches radio_button0 and 1 matches
	 * radio_button1.
	 */
	private int id=0;
	private Button button_cancel,button_true;
	/**
	 * Set false after the first checked-change callback; while it is true, that callback does not
	 * touch id.
	 */
	private boolean ifstart=true;
	
	/**
	 * Cancel handler: still sends back the current id, but with RESULT_CANCELED so the caller can
	 * tell the two exits apart.
	 */
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("id", id);

			CouponsChoose.this.setResult(RESULT_CANCELED, intent);
			CouponsChoose.this.finish();

			
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.radiobutton);
		
		textButton1 = (TextView) findViewById(R.id.textView1);
		textButton2 = (TextView) findViewById(R.id.textView2);
		
		button_cancel=(Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(right_click);
		
		button_true=(Button) findViewById(R.id.button_sure);
		button_true.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("id", id);

				CouponsChoose.this.setResult(RESULT_OK, intent);
				CouponsChoose.this.finish();

			}
			
		});
		
		radiogroup = (RadioGroup) findViewById(R.id.main_radio);
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("select ID", "---------------"+checkedId);
				if(ifstart){
				}else{
					switch(checkedId){
					case R.id.radio_button0:id=0;break;
					case R.id.radio_button1:id=1;break;
					}
				}
				ifstart=false;
			}
			
		});
		
		
		radiobutton = (RadioButton) findViewById(R.id.radio_button0);
		// Checking radio_button0 here fires the listener once while ifstart is still true, so the
		// default id of 0 stays as is.
		radiobutton.setChecked(true);
		
		
		textButton1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				radiogroup.check(R.id.radio_button0);
			}
		});
		textButton2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				radiogroup.check(R.id.radio_button1);
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	

	public void init() {
		
	}
	
	public void refresh(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
	
	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void refreshobj(Object... objs) {
	}
	

}
