/*
 * A full-screen dialog of three buttons, each of which sends an empty message to the caller's
 * Handler and then dismisses the dialog. button1 sends what 11, button2 sends 12 and button3 sends
 * 13. The handler must be non-null, since the clicks use it without a check.
 */
package com.mitevex.coupons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mitevex.coupons.ui.R;

public class MapRouteDialog extends Dialog {

	private Button selfDButton;
	private Button busButton;
	private Button walkButton;
	/**
	 * theme is a style resource id passed to Dialog. The views are looked up only later, in
	 * onCreate.
	 */
	public MapRouteDialog(Context context, int theme,Handler handler) {
		super(context, theme);
		this.handler=handler;
	}
	private Handler handler;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_dialog);
		 
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		 
		// FILL_PARENT on both axes stretches the window over the whole screen.
		localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		  
		getWindow().setAttributes(localLayoutParams);
		selfDButton=(Button) findViewById(R.id.button1);
		busButton=(Button) findViewById(R.id.button2);
		walkButton=(Button) findViewById(R.id.button3);
		selfDButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 handler.sendEmptyMessage(11);
			 dismiss();
				
			}
		});
		busButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(12);
				dismiss();
				
			}
		});
		walkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(13);
				dismiss();
				
			}
		});
	}
 

}
