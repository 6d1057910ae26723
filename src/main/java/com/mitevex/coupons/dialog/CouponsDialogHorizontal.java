/*
 * A loading dialog with a frame animation. The constructors set the content view, put the
 * progress_small_h drawable behind progressimg and keep it as rocketAnimation. show posts the
 * animation start to run 100 ms later on the dialog's handler. onStop clears that pending post and
 * stops the animation. The setMessage overloads set the label text and its color, both given as
 * resource ids, with zzy_black as the default color.
 */
package com.mitevex.coupons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

//loading view dialog
public class CouponsDialogHorizontal extends Dialog {
 
	Context   context;
	TextView progresstitle;
	private  final boolean ifuseanim=true;
	 private Handler    handler = new Handler();
	 ImageView    anim;
	 AnimationDrawable    rocketAnimation;
    public CouponsDialogHorizontal(Context context) {
        super(context);  
        this.context=context;
        this.setContentView(R.layout.dialoganim);  
        anim=(ImageView)this.findViewById(R.id.progressimg);
        anim.setBackgroundResource(R.anim.progress_small_h);
        // The cast needs the drawable set just above to be an AnimationDrawable, otherwise it
        // throws ClassCastException.
        rocketAnimation =(AnimationDrawable)anim.getBackground();
        progresstitle=(TextView)this.findViewById(R.id.progresstitle);
    }  
  
    public CouponsDialogHorizontal(Context context, int theme) {
        super(context, theme);  
        this.context=context;
        this.setContentView(R.layout.dialoganim);  
        anim=(ImageView)this.findViewById(R.id.progressimg);
        anim.setBackgroundResource(R.anim.progress_small_h);
        rocketAnimation =(AnimationDrawable)anim.getBackground();
        progresstitle=(TextView)this.findViewById(R.id.progresstitle);
    }  
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
    }  
  
    @Override  
    protected void onStart() {  
        super.onStart();
    }  
  
    @Override  
    protected void onStop() {  
    	if(ifuseanim){
    	 // Removing all callbacks drops a start still pending from show, so a dialog stopped
    	 // within 100 ms does not start its animation afterward.
    	 handler.removeCallbacksAndMessages(null);
    	 rocketAnimation.stop();
    	}
        super.onStop();  
    }  
    
    public void show(){
    	super.show();
	    
	    if(ifuseanim){
	    	 // The start waits 100 ms after super.show, so it runs once the dialog window is
	    	 // already showing.
	    	 handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	rocketAnimation.start();
		            }
		        }, 100);
	    }
    }
    
    public void setMessage(String message,int color){
    	progresstitle.setText(message);;
    	progresstitle.setTextColor(context.getResources().getColor(color));
    }
    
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
