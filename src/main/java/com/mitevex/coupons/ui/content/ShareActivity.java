/*
 * Shows a share screen for one coupon. onCreate parses a ShopInfoModel from the "particmodel"
 * extra, fills an editable share text from its first shop and first coupon, and shows only the
 * target button chosen by the "weibo" extra. Each button either offers authorization when the
 * matching ConfigHelper user info is null, or posts the text on a worker thread. Workers and
 * request listeners report back through handler: what 1 shows the progress dialog, and what 2
 * hides it and toasts the outcome held in arg1. The activity adds itself to
 * CouponsService.allActivity in onCreate and removes itself in onDestroy.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.UserLogin;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.weibo.SynchronySetting;
import com.mitevex.coupons.view.AutoScrollTextView;
import com.mitevex.ulpos.model.BranchStoreModel;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.weibo.ConfigHelper;
import com.mitevex.weibo.tengxun.AuthorizeActivity;
import com.mitevex.weibo.tengxun.MyWeiboSync;
import com.mitevex.weibo.tengxun.WeiboContext;
import com.mitevex.weibo.xinlang.AsyncWeiboRunner;
import com.mitevex.weibo.xinlang.WeiboException;
import com.mitevex.weibo.xinlang.WeiboParameters;
import com.mitevex.weibo.xinlang.XinlangWeibo;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a CouponsActivity it also receives task results in refresh, where a successful
 * TASK_ADD_SHOP_COMMENT sets IFADDCOMMENT and closes the screen.
 */
public class ShareActivity extends Activity implements CouponsActivity {
	private Button right;	
	private Button checkxinlang,checktengxun,checkweixin,submiss;
	private IWXAPI api;
	private CheckBox isTimelineCb ;
	/**
	 * Static, so it outlives this instance; within this class it is set to true only in refresh,
	 * when the comment result has state 1.
	 */
	public static boolean IFADDCOMMENT = false;
	private EditText shopcontent;
	private AutoScrollTextView share_title;
	/**
	 * Every share path reads index 0 of both the shop list and the coupon list, so both lists must
	 * be non-empty.
	 */
	private ShopInfoModel particualcoupons = null;
	private long shopid = 0 ;
	private  CouponsAplication app = null;
	private CouponsDialog pd = null;
	private LinearLayout checklinear;
	/**
	 * Shop link built from the first shop's id and appended to every posted text.
	 */
	private String caption = null;
	/**
	 * Target selector from the intent: 0 keeps only checkxinlang, 1 keeps only checktengxun, 2
	 * keeps checkweixin and creates api; any other value hides none of the three buttons and
	 * leaves api null.
	 */
	private int weibo;
	/**
	 * onResume resets these to 0 whenever the matching ConfigHelper user info is null.
	 */
	private int ifsina = 0;
	private int iftengxun =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set after it, so
		// these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);   
		setContentView(R.layout.share);   
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(android.view.View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.shareweibo);
		shopcontent = (EditText) findViewById(R.id.sugg_edit);
		shopcontent.addTextChangedListener(mTextWatcher);
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(ShareActivity.this,R.style.CouponsDialog);
		// Not cancelable, so back cannot close it while a post runs; only handler what 2 or
		// refresh closes it.
		pd.setCancelable(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		// Any exception while reading extras or parsing is caught and ignored, leaving
		// particualcoupons null and shopid and weibo at their default of 0.
		try {
			Intent intent = this.getIntent();
			shopid = intent.getLongExtra("shopid",0);
			String particmodel = intent.getStringExtra("particmodel");
			// TypeToken supplies gson with the full Type of ShopInfoModel for fromJson.
			Type userType = new TypeToken<ShopInfoModel>() {}.getType();
			particualcoupons = app.gson.fromJson(particmodel, userType);
			weibo = intent.getIntExtra("weibo", 0);
	
		}
		catch (Exception e) {

		}
		share_title = (AutoScrollTextView) findViewById(R.id.share_title);
		share_title.setText("["+particualcoupons.getShop().get(0).getShopname()+"]"+particualcoupons.getCoupons().get(0).getCouname());
		caption = "http://www.shop.example/Shop"+particualcoupons.getShop().get(0).getShopid()+"/Coupons/";
		// Default text from the first shop's city and name and the first coupon's discount; the
		// user may edit it, and mTextWatcher caps its length at 140.
		shopcontent.setText("【"+particualcoupons.getShop().get(0).getCity()+"】"+particualcoupons.getShop().get(0).getShopname()+"优惠券："+particualcoupons.getCoupons().get(0).getDiscount()+"。放入银联卡，刷卡消费自动享优惠。");		
		checkxinlang = (Button) findViewById(R.id.checkxinlang);
		checktengxun = (Button) findViewById(R.id.checktengxun);
		checkweixin = (Button) findViewById(R.id.checkweixin);
		checklinear = (LinearLayout) findViewById(R.id.checklinear);
		isTimelineCb = (CheckBox) findViewById(R.id.is_timeline_cb);
		isTimelineCb.setChecked(false);
		// Example: weibo 1 hides checkxinlang, checkweixin and the checkbox row, leaving only
		// checktengxun and the title set to the tengxun name.
		if(weibo == 0){
			checktengxun.setVisibility(View.GONE);
			checkweixin.setVisibility(View.GONE);
			checklinear.setVisibility(View.GONE);
			title.setText("新浪微博");
		}
		else if(weibo == 1){
			checkxinlang.setVisibility(View.GONE);
			checkweixin.setVisibility(View.GONE);
			checklinear.setVisibility(View.GONE);
			title.setText("腾讯微博");
		}
		else if(weibo == 2){
			checkxinlang.setVisibility(View.GONE);
			checktengxun.setVisibility(View.GONE);
			title.setText("微信");
			// api is created and registered only in this branch, which is also the only branch
			// that leaves checkweixin visible.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
			api.registerApp("YOUR_WEIXIN_APP_ID");
		}
		
		
		submiss = (Button) findViewById(R.id.submiss);
		submiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		checkxinlang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Null user info is treated as not authorized: a dialog offers to start
				// authorization instead of posting.
				if(ConfigHelper.USERINFO_SINA == null){
					Dialog dialog = new AlertDialog.Builder(ShareActivity.this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(getResources().getString(R.string.ifauthsina))
					.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Stores 1 in SynchronySetting.AUTHORIZE_TYPE before starting; the
							// tengxun path stores 2. The client is configured from
							// CouponsAuthorize, and the result goes to Main.zzySinaDialogListener.
							SynchronySetting.AUTHORIZE_TYPE = 1;
							XinlangWeibo weibo = XinlangWeibo.getInstance();
							weibo
									.setupConsumerConfig(
											CouponsAuthorize.getE(ShareActivity.this),
											CouponsAuthorize.getF(ShareActivity.this));
							weibo.setRedirectUrl(CouponsAuthorize
									.getG(ShareActivity.this));
							weibo.authorize(ShareActivity.this, new Main.zzySinaDialogListener(ShareActivity.this));
						}
					})
					.setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.create();
					dialog.show();	
				}
				else{				
					final String text = shopcontent.getText().toString();
					// getText().toString() does not return null, so in practice this rejects only
					// an empty text, which gets the R.string.nothing toast.
					if(text != null && !text.equals("") ){
						// what 1 opens the progress dialog on the main thread before the network
						// thread starts.
						handler.sendMessage(Message.obtain(handler, 1, 0, 0, null));
						 new Thread() {	
				                @Override
				                public void run() {
				                	XinlangWeibo weibo = XinlangWeibo.getInstance();
				                	try {
				                		
				                		MainDb myDBdb = new MainDb(ShareActivity.this);
				                		// queryImgFile maps the first coupon's pic to a local
				                		// path. Null or a missing file leads to a text-only
				                		// update, while an existing file goes to upload with that
				                		// path. Each text gets " #app name# " plus caption
				                		// appended.
				                		String filename = myDBdb.queryImgFile(particualcoupons.getCoupons().get(0).getPic());
				                		if( filename == null ){	        										
											// ifouth is false, so the app key is sent as "source";
											// lon and lat are empty and are left out of the
											// request.
											update(weibo,XinlangWeibo.getAppKey(),text+" #"+getResources().getString(R.string.app_name)+"# "+caption,"","",false);
										} else {
											File f=new File(filename);
											if(f.exists()){
												upload(weibo,XinlangWeibo.getAppKey(),filename,text+" #"+getResources().getString(R.string.app_name)+"# "+caption,"","");
											}
											else{
												update(weibo,XinlangWeibo.getAppKey(),text+" #"+getResources().getString(R.string.app_name)+"# "+caption,"","",false);
											}
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (WeiboException e) {
										e.printStackTrace();
									}
				                    
				                }
				         }.start();							
					}
					else {
						printmsg(getResources().getString(R.string.nothing));
					}				
				}				
			}
		});
		checktengxun.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Same authorization check as the xinlang button, using USERINFO_TENCENT.
				if(ConfigHelper.USERINFO_TENCENT == null){
					Dialog dialog = new AlertDialog.Builder(ShareActivity.this)
					.setTitle(getResources().getString(R.string.app_name))
					.setMessage(getResources().getString(R.string.ifauthtengxun))
					.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SynchronySetting.AUTHORIZE_TYPE = 2;
							// getRequestToken runs off the main thread. The authorize URL is then
							// opened in AuthorizeActivity from the main thread through
							// runOnUiThread.
							new Thread() {
								@Override
								public void run() {
									final MyWeiboSync weibo =WeiboContext.getInstance(ShareActivity.this);
								    weibo.getRequestToken();
								    runOnUiThread(new Runnable() {
										@Override
										public void run() {
										    Intent intent =  new Intent(ShareActivity.this,AuthorizeActivity.class);
										    Bundle bundle = new Bundle();
										    bundle.putString("url",weibo.getAuthorizeUrl());
										    intent.putExtras(bundle);
										    startActivity(intent);
										}
									});
								}
							}.start();
						}
					})
					.setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.create();
					dialog.show();
				}
				else{				
					final String text = shopcontent.getText().toString();
					if(text != null && !text.equals("") ){
						handler.sendMessage(Message.obtain(handler, 1, 0, 0, null));
						 new Thread() {	
				                @Override
				                public void run() {
				                	   String returnStr =null;
				                	   MyWeiboSync weibo =WeiboContext.getInstance(ShareActivity.this);				                	   
				                	   MainDb myDBdb = new MainDb(ShareActivity.this);
								       String getpic = particualcoupons.getCoupons().get(0).getPic();					
								       String filename = myDBdb.queryImgFile(getpic);
								       // The publishMsg overload taking filename sends the local
								       // image. A null path or a missing file falls back to the
								       // text-only overload, which uses the same access token key
								       // and secret.
								       if (filename == null) {	       	   
								    	   returnStr = weibo.publishMsg(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect(), text+" #"+getResources().getString(R.string.app_name)+"# "+caption);								
						        	   }
								       else{
								    	   File f=new File(filename);
								    	   if(f.exists()){
								    		   returnStr = weibo.publishMsg(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect(), text+" #"+getResources().getString(R.string.app_name)+"# "+caption,filename);
								    	   }
								    	   else{
								    		   returnStr = weibo.publishMsg(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect(),text+" #"+getResources().getString(R.string.app_name)+"# "+caption);
								    	   }
								       }
								       // Stays 0 when the response cannot be parsed as JSON or
								       // lacks "msg"; handler then closes the dialog without a
								       // toast, because arg1 0 has no case.
								       int tengxunrt = 0;
								       try {
											final JSONObject jsonObject = new JSONObject(returnStr);
											// A "msg" of "ok" maps to 1 (success toast) and any
											// other value to 2 (failure toast).
											if("ok".equals(jsonObject.getString("msg"))){
												tengxunrt = 1;
											}
											else{
												tengxunrt = 2;
											}											
										} catch (JSONException e) {
											e.printStackTrace();
										}
								        // handler was created with the activity on the main
								        // thread, so this message from the worker is handled
								        // there, where the dialog and toasts may be touched.
								        handler.sendMessage(Message.obtain(handler, 2, tengxunrt, 0, null));
				                }
				         }.start();							
					}
					else {
						printmsg(getResources().getString(R.string.nothing));
					}				
				}				
			}
		});
		checkweixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String text = shopcontent.getText().toString();
				if(text != null && !text.equals("") ){
//*******************************分享文字
					WXTextObject textObj = new WXTextObject();
					// The text is sent as text plus caption, without the app-name tag that the
					// other two targets add.
					textObj.text = text+caption;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = text+caption;
//*******************************分享文字
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = WEIXIN.buildTransaction("text");
					req.message = msg;
					// The checkbox picks the timeline scene over the default chat session.
					req.scene =  isTimelineCb.isChecked() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
					// No progress dialog or handler message is used here; the request is handed to
					// api directly on the main thread.
					api.sendReq(req);
				}
				else {
					printmsg(getResources().getString(R.string.nothing));
				}
			}
		});
		// This registration is undone in onDestroy, which keeps allActivity from holding a
		// finished activity.
		CouponsService.allActivity.add(this);
	}
	/**
	 * Enforces a 140-character limit on shopcontent by trimming after each edit and warning with
	 * R.string.outofinput.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
	       private CharSequence temp;//监听前的文本   
	       private int editStart;//光标开始位置   
	       private int editEnd;//光标结束位置   
	       private final int curcount = 140;
	  
	       @Override   
	       public void beforeTextChanged(CharSequence s, int start, int count,   
	               int after) {   
	           temp = s;   
	       }   
	  
	       @Override   
	       public void onTextChanged(CharSequence s, int start, int before,   
	               int count) {
	       }   
	  
	       @Override   
	       public void afterTextChanged(Editable s) {   
	           editStart = shopcontent.getSelectionStart();   
	           editEnd = shopcontent.getSelectionEnd();   
	           // Example: typing a 141st character with the cursor right after it gives editStart
	           // and editEnd of 141; delete(140, 141) removes that character and brings the length
	           // back to 140.
	           if (temp.length() > curcount) {   
	               printmsg(getResources().getString(R.string.outofinput));
	               s.delete(editStart - 1, editEnd);   
	               int tempSelection = editStart;   
	               // setText fires this watcher again, but the length is now within curcount, so
	               // no further deletion happens.
	               shopcontent.setText(s);   
	               shopcontent.setSelection(tempSelection);   
	           }   
	       }   
	   };
	/**
	 * Clears ifsina and iftengxun on each return to the screen when the matching user info has
	 * been cleared.
	 */
	protected void onResume() {
		super.onResume();
		if(ConfigHelper.USERINFO_TENCENT ==null){
			iftengxun = 0;
		}
		if(ConfigHelper.USERINFO_SINA == null){
			ifsina = 0;
		}
	}
	private View.OnClickListener right_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();	
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		Log.v("ShareActivity", " onDestroy");
	}	
	/**
	 * what 1 shows pd with R.string.getcouponsinfo. what 2 closes it, then arg1 1 and 2 give the
	 * tengxun result toasts, 3 the xinlang success toast and 4 the xinlang failure toast. Any
	 * other arg1, such as 0, only closes the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case 1:
				   pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				   pd.show();
				break;
			case 2:			
				try {
					// Wrapped in try so an exception from closing the dialog is printed instead of
					// escaping the message handler.
					if (pd.isShowing()) {
						pd.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch(msg.arg1){
				case 1:
					Toast.makeText(ShareActivity.this, getResources().getString(R.string.tengxunsuccess), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(ShareActivity.this, getResources().getString(R.string.tengxunfail), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ShareActivity.this, getResources().getString(R.string.sinasuccess), Toast.LENGTH_LONG).show();
					break;
				case 4:
					// obj carries the WeiboException message from sinaIssueListener.onError; it is
					// put after a colon behind the sinafail text.
					String e = (String) msg.obj;
					Toast.makeText(ShareActivity.this, 
								String.format(getResources().getString(R.string.sinafail)+":%s", e), 
								Toast.LENGTH_LONG).show();
					break;
				}
				break;
			}
		}		
	};
	private void printmsg(String msg){		
		Toast.makeText(ShareActivity.this,msg,Toast.LENGTH_LONG).show();
	}
	@Override
	public void init() {
	}
	@Override
	public void refreshobj(Object... param) {

	}
	/**
	 * Closes pd first, then handles only TASK_ADD_SHOP_COMMENT. State 1 shows statetxt, sets
	 * IFADDCOMMENT and finishes. Another state shows statetxt only. A null user or
	 * TASK_RETURN_FAIL shows serverwrong, and TASK_NET_FAIL shows checknet.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			if (pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
			case CouponsTask.TASK_ADD_SHOP_COMMENT:{
				switch (msg.arg1) {
					case CouponsTask.TASK_RETURN_SUCCESS:
						UserLogin user = (UserLogin) msg.obj;
						if (user != null) {
							if (user.getState() == 1) {
								printmsg(user.getStatetxt());
								IFADDCOMMENT = true;
								finish();
							} else {
								printmsg(user.getStatetxt());
							}
						} else {
							printmsg(getResources().getString(R.string.serverwrong));
						}				
						break;
					case CouponsTask.TASK_RETURN_FAIL:
						printmsg(getResources().getString(R.string.serverwrong));
						break;
					case CouponsTask.TASK_NET_FAIL:
						printmsg(getResources().getString(R.string.checknet));
						break;
				}
			}
		}	
	}
	
     //***********************新浪微博**********************
	private String upload(XinlangWeibo weibo,String source, String file, String status, String lon, String lat) throws WeiboException {
		   // Builds the upload request from the app key as "source", the local file path as "pic"
		   // and the status text; lon and lat are added only when non-empty. The returned rlt is
		   // always "", so the outcome arrives only through sinaIssueListener.
		   WeiboParameters bundle = new WeiboParameters();
	       bundle.add("source", source);
	       bundle.add("pic", file);
	       bundle.add("status", status);
	       if (!TextUtils.isEmpty(lon)) {
	    	   bundle.add("lon", lon);
	       }
	       if (!TextUtils.isEmpty(lat)) {
	    	   bundle.add("lat", lat);
        }
        String rlt = "";
        // Target is XinlangWeibo.SERVER plus the upload path, sent as a POST.
        String url = XinlangWeibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", new sinaIssueListener());
        return rlt;
    }
	/**
	 * ifouth decides whether source is sent as "access_token" or as "source"; the calls in this
	 * class pass false.
	 */
	private String update(XinlangWeibo weibo,String source, String status, String lon, String lat,boolean ifouth) throws MalformedURLException, IOException, WeiboException {
		   WeiboParameters bundle = new WeiboParameters();
		   if(ifouth){
		       bundle.add("access_token", source);
		   }
		   else{
			   bundle.add("source", source);
		   }
		   bundle.add("status", status);
	       if (!TextUtils.isEmpty(lon)) {
	    	   bundle.add("lon", lon);
	       }
	       if (!TextUtils.isEmpty(lat)) {
	    	   bundle.add("lat", lat);
        }
        String rlt = "";
        String url = XinlangWeibo.SERVER + "statuses/update.json";
        // The response is not returned to the caller; sinaIssueListener turns it into handler
        // messages that close the dialog.
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", new sinaIssueListener());
        return rlt;
    }
	/**
	 * Maps xinlang request outcomes onto handler what 2: onComplete sends arg1 3, onError sends
	 * arg1 4 with the exception message, and onIOException sends arg1 0, which closes the dialog
	 * with no toast.
	 */
	public class sinaIssueListener implements AsyncWeiboRunner.RequestListener {
		@Override
		public void onComplete(String response) {
			ShareActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(Message.obtain(handler, 2, 3, 0, null));
				}
			});
		}
		@Override
		public void onIOException(IOException e) {
			// Unlike the other two callbacks this sends directly rather than through
			// runOnUiThread; handler still processes the message on the main thread.
			handler.sendMessage(Message.obtain(handler, 2, 0, 0, null));
		}
		@Override
		public void onError(final WeiboException e) {
			ShareActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(Message.obtain(handler, 2, 4, 0, e.getMessage()));
				}
			});
		}
	}
}
