/*
 * A loading dialog whose content view and message label are set up in the constructor, so
 * setMessage works before or after show. Both constructors do the same setup, one of them with a
 * theme. A click listener on dialoglinear consumes taps on that area. Each setMessage overload
 * sets the label text from a string or a string resource id, and sets its color from a color
 * resource id, defaulting to zzy_black.
 */
package com.mitevex.coupons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

//loading view的dialog class
public class CouponsDialog extends Dialog {
 
	private static final boolean ifuseanim = false;
	Context   context;
	TextView progresstitle;
	private LinearLayout dialoglinear;
	 /**
	  * The Handler binds to the Looper of the thread that constructs the dialog, so construction
	  * needs a Looper thread such as the main thread.
	  */
	 private Handler    handler = new Handler();
	 ImageView    anim;
	 AnimationDrawable    rocketAnimation;
	 
    public CouponsDialog(Context context) {
        super(context);  
        this.context=context;
        // Setting the content view here, not in onCreate, makes progresstitle available right
        // after construction.
        this.setContentView(R.layout.dialog);  
        dialoglinear=(LinearLayout)this.findViewById(R.id.dialoglinear);
        dialoglinear.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// swallow clicks on the loading area
			}
		});
        progresstitle=(TextView)this.findViewById(R.id.progresstitle);
        
    }  
  
    public CouponsDialog(Context context, int theme) {
        // The theme is a style resource id passed straight to Dialog, and the setup below repeats
        // the first constructor's.
        super(context, theme);  
        this.context=context;
        this.setContentView(R.layout.dialog);  
        dialoglinear=(LinearLayout)this.findViewById(R.id.dialoglinear);
        dialoglinear.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// swallow clicks on the loading area
			}
		});
        progresstitle=(TextView)this.findViewById(R.id.progresstitle);
    }  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
    }  
  
    //dialog显示
    @Override  
    protected void onStart() {  
        super.onStart();
    }  
  
    @Override  
    protected void onStop() {  
        super.onStop();  
    }  
    
    public void show(){
    	super.show();
    }
    
    /**
     * color is a resource id resolved through the context's Resources, not an ARGB value. An id
     * that does not exist throws Resources.NotFoundException.
     */
    public void setMessage(String message,int color){
    	progresstitle.setText(message);;
    	progresstitle.setTextColor(context.getResources().getColor(color));
    }
    
    /**
     * message is a string resource id, so setText looks up its text rather than showing the
     * number.
     */
    public void setMessage(int message,int color){
    	progresstitle.setText(message);
    	progresstitle.setTextColor(context.getResources().getColor(color));
    }
    
    public void setMessage(String message){
    	progresstitle.setText(message);
    	progresstitle.setTextColor(context.getResources().getColor(R.color.zzy_black));
    }
    
    public void setMessage(int message){
    	progresstitle.setText(message);
    	progresstitle.setTextColor(context.getResources().getColor(R.color.zzy_black));
    }
}
