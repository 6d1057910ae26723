/*
 * Lets the user link or unlink two weibo accounts with a pair of checkboxes whose checked state
 * mirrors whether ConfigHelper holds USERINFO_SINA or USERINFO_TENCENT. Checking a box with no
 * stored user starts that service's authorization and records which service in the static
 * AUTHORIZE_TYPE. Unchecking asks for confirmation before clearing the stored user. onResume
 * re-syncs both boxes with ConfigHelper when the activity comes back, and the two ifshow flags
 * keep the code's own unchecks from reopening the confirmation dialog.
 */
package com.mitevex.coupons.ui.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.weibo.ConfigHelper;
import com.mitevex.weibo.tengxun.AuthorizeActivity;
import com.mitevex.weibo.tengxun.MyWeiboSync;
import com.mitevex.weibo.tengxun.WeiboContext;
import com.mitevex.weibo.xinlang.XinlangWeibo;

public class SynchronySetting extends Activity implements CouponsActivity{
	private CheckBox xinlang,tengxun;
	/**
	 * Set to 1 just before Sina authorization and to 2 just before Tencent authorization; it is
	 * public static so code outside this activity can read which flow was started.
	 */
	public static int AUTHORIZE_TYPE = 0;
	private MyWeiboSync weibo;
	private static final boolean iftest = false;
	/**
	 * Each flag is true when the next uncheck of its box should show the confirmation dialog; code
	 * that unchecks a box itself sets the flag false first, and the listener sets it back to true
	 * afterwards.
	 */
	private boolean ifshowxinadialog = true,ifshowtengxundialog = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.synchronysetting);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,    
                R.layout.threeviewtitle); 
		Button title_left = (Button)this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SynchronySetting.this.finish();
			}			
		});
		
		Button title_right = (Button)this.findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView titles = (TextView)this.findViewById(R.id.title);
		titles.setText(R.string.synchronysetting);
	  xinlang = (CheckBox)SynchronySetting.this.findViewById(R.id.checkxinlang);
	  // The saved state is restored before the listener is attached, so checking the box here does
	  // not start authorization.
	  if(ConfigHelper.USERINFO_SINA!= null)
	  {
		  xinlang.setChecked(true);
	  }	
	  
		// Checking while a Sina user is already stored does nothing, so the re-check done by the
		// dialog's back button does not restart authorization.
		xinlang.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 if(isChecked)
				{//auto login
				  if(ConfigHelper.USERINFO_SINA == null){
					  AUTHORIZE_TYPE = 1;
					  XinlangWeibo weibo = XinlangWeibo.getInstance();
					  // The consumer key, secret and redirect URL from CouponsAuthorize must be
					  // set on the shared XinlangWeibo instance before authorize is called.
					  weibo.setupConsumerConfig(CouponsAuthorize.getE(SynchronySetting.this), CouponsAuthorize.getF(SynchronySetting.this));
					  weibo.setRedirectUrl(CouponsAuthorize.getG(SynchronySetting.this));
					  weibo.authorize(SynchronySetting.this, new Main.zzySinaDialogListener(SynchronySetting.this));
				  }
				}
				else
				{ 
					if(ifshowxinadialog)
					{
						showexitxinadialog();						
					}
					// Reset after every uncheck, so that a later uncheck by the user shows the
					// dialog again even if this one skipped it.
					ifshowxinadialog = true;
				}
			}
		});
	  
	  
	  tengxun = (CheckBox)SynchronySetting.this.findViewById(R.id.checktengxun);
	  if(ConfigHelper.USERINFO_TENCENT!= null)
	  {
		  tengxun.setChecked(true);
	  }	
	  
		tengxun.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 if(isChecked)
				{//auto login
				  if(ConfigHelper.USERINFO_TENCENT == null){
					  AUTHORIZE_TYPE = 2;
					  // Kept in a field so that both the background thread and the UI runnable
					  // below use the same instance.
					  weibo = WeiboContext.getInstance(SynchronySetting.this);
					  // The request token is fetched off the UI thread before the authorize URL is
					  // read and handed to AuthorizeActivity.
					  new Thread(){
						  public void run(){
							  weibo.getRequestToken();
							  // The intent is built on the UI thread and only after
							  // getRequestToken has returned, so getAuthorizeUrl reads the URL for
							  // the token just fetched.
							  runOnUiThread(new Runnable(){
								  public void run(){
									  Intent intent = new Intent();  
									  Bundle bundle = new Bundle();
									  intent.setClass(SynchronySetting.this, AuthorizeActivity.class);
									  bundle.putString("url", weibo.getAuthorizeUrl());
									  intent.putExtras(bundle);  
									  SynchronySetting.this.startActivity(intent); 
								  }
							  });
						  }
					  }.start();
				  }
				}
				else
				{
					if(ifshowtengxundialog)
					{
						showexittengxundialog();						
					}
					ifshowtengxundialog = true;
				}
			}
		});
	}
	
	/**
	 * Runs again when the user returns from AuthorizeActivity or the Sina dialog. For example, if
	 * the user checks Tencent and then backs out of authorization, USERINFO_TENCENT is still null,
	 * so the box is unchecked with the flag false and no dialog appears.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		if(ConfigHelper.USERINFO_TENCENT == null){
			ifshowtengxundialog = false;
			tengxun.setChecked(false);
		}else{
			ifshowtengxundialog = true;
		}
		
		if(ConfigHelper.USERINFO_SINA == null){
			ifshowxinadialog = false;
			xinlang.setChecked(false); 
		}else{
			ifshowxinadialog = true;
		}
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("zzy", " onDestroy");
    }
	private void printmsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	@Override
	public void init() {
		
	}
	@Override
	public void refresh(Message msg) { 
		 switch (msg.what) { 
         default: 
             break; 
         } 
	}
	@Override
	public void refreshobj(Object... param) {
		
	}
	
	/**
	 * The positive button clears the stored Sina user and unchecks the box without a second
	 * dialog. The neutral button checks it again, which the listener ignores because the user is
	 * still stored.
	 */
	private void showexitxinadialog(){
        final Dialog dialog = new AlertDialog.Builder(this)
        .setTitle(this.getResources().getString(R.string.app_name))
        .setMessage(getResources().getString(R.string.askxinaquit))
        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int whichButton) { 
            	ConfigHelper.USERINFO_SINA = null;
            	ifshowxinadialog = false;
                xinlang.setChecked(false);
            } 
        }).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() { 
             
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
            	xinlang.setChecked(true);
            } 
        }).create();
        dialog.show();
    }
	/**
	 * Mirrors showexitxinadialog for the Tencent box, USERINFO_TENCENT and ifshowtengxundialog.
	 */
	private void showexittengxundialog(){
        final Dialog dialog = new AlertDialog.Builder(this)
        .setTitle(this.getResources().getString(R.string.app_name))
        .setMessage(getResources().getString(R.string.asktengxunquit))
        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int whichButton) { 
            	ConfigHelper.USERINFO_TENCENT=null;
            	ifshowtengxundialog = false;
                tengxun.setChecked(false);
            } 
        }).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() { 
             
            @Override 
            public void onClick(DialogInterface dialog, int which) { 
            	tengxun.setChecked(true);
            } 
        }).create();
        dialog.show();
    }
}
