/*
 * Screen where the user writes a comment on a shop and can also post it to Sina and Tencent weibo.
 * onCreate reads the shop model, shop id and caller code from the intent, builds the header text
 * and a weibo caption, and wires checkboxes that ask for weibo authorization when no account info
 * is stored. Submitting queues an add-comment task on CouponsService and, for each checked weibo,
 * starts a background thread that posts the text plus caption. The comment task's result comes
 * back through refresh, while weibo results arrive as what-2 messages on handler and are shown as
 * toasts. The int flags ifsina and iftengxun carry checkbox state from the listeners and onResume
 * to addShopComment.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.weibo.SynchronySetting;
import com.mitevex.coupons.view.AutoScrollTextView;
import com.mitevex.ulpos.model.BranchStoreModel;
import com.mitevex.ulpos.model.CommentsContentModel;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.Model;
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

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function
 * 添加评论界面
 */
public class IssueCritique extends Activity implements CouponsActivity{

	/**
	 * Static flag set to true after a comment is accepted when the screen was not opened from the
	 * detail page (curactivity not 1); nothing in this class resets it.
	 */
	public static boolean IFADDCOMMENT = false;
	/**
	 * Shop and coupon data parsed from the particmodel extra; its first shop and first coupon feed
	 * the header and the caption.
	 */
	private ShopInfoModel particualcoupons = null;
	private long shopid = 0;
	private CouponsAplication app = null;
	private CouponsDialog pd = null;
	private Button right;
	private EditText shopcontent;
	private Button submiss;
	private AutoScrollTextView share_title;
	private String caption = null;
	private CheckBox checkxinlang;
	private CheckBox checktengxun;
	/**
	 * 1 while the Sina box is checked and 0 otherwise; addShopComment posts to Sina only when it
	 * is 1, and iftengxun works the same way for Tencent.
	 */
	private int ifsina = 0;
	private int iftengxun = 0;
	/*更新微薄的最大长度*/
	private TextWatcher mTextWatcher = new TextWatcher() {
		    private CharSequence temp;
		    private int editStart ;
		    private int editEnd ;
		    // Length limit used by afterTextChanged.
		    private final int curcount = 140;

		    
		    // Keeps the sequence passed in before each edit; afterTextChanged compares its length
		    // to the limit.
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) { 
		                temp = s; 
		            } 
		            
		    public void onTextChanged(CharSequence s, int start, int before, int count) { 

		            } 
		            
		    public void afterTextChanged(Editable s) { 

		                editStart = shopcontent.getSelectionStart(); 
		                editEnd = shopcontent.getSelectionEnd(); 
		                // Over 140 characters, a toast is shown and the range from one before the
		                // selection start to the selection end is deleted; typing a 141st
		                // character at the end gives editStart 141 and deletes range 140 to 141.
		                if (temp.length() > curcount) { 
		                    printmsg(getResources().getString(R.string.outofinput));
		                    s.delete(editStart-1,editEnd); 
		                    int	tempSelection = editStart; 
		                    // The trimmed text is written back and the cursor is set to the saved
		                    // editStart.
		                    shopcontent.setText(s); 
		                    shopcontent.setSelection(tempSelection); 
		                } 
		            } 
		        };
	
	       private View.OnClickListener right_click = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();		
				}
	       };
	       
	       /*当前为那个页面跳转而来 1为详情页 0为全部评论页面*/
	       private int curactivity = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView, and setFeatureInt after it,
			// for the custom title layout to be applied.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.issuecritique);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);
			Button title_left = (Button) this.findViewById(R.id.title_left);
			title_left.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();		
				} 
				});
			Button title_right = (Button) this.findViewById(R.id.title_right);
			// Only the left button and the title text are used on this screen.
			title_right.setVisibility(View.GONE);
			
			TextView title = (TextView) this.findViewById(R.id.title);
			title.setText(R.string.issuecritique);
			
			app = (CouponsAplication) getApplication();
			pd = new CouponsDialog(this, R.style.CouponsDialog);
			// 对话框取消时关闭当前网络请求
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						app.closeCurrentHttp();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// Expected extras are particmodel as ShopInfoModel JSON, shopid as a long (default 0)
			// and curactivity as an int (default 0); parse errors are only printed.
			try{
				Intent intent = getIntent();
				String particmodel = intent.getStringExtra("particmodel");
		    	Type usertype  = new TypeToken<ShopInfoModel>(){}.getType();
		    	particualcoupons = app.gson.fromJson(particmodel, usertype);
		    	shopid = intent.getLongExtra("shopid", 0);
		    	curactivity  = intent.getIntExtra("curactivity", 0);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			shopcontent = (EditText) this.findViewById(R.id.sugg_edit);
			shopcontent.addTextChangedListener(mTextWatcher);
			share_title = (AutoScrollTextView) findViewById(R.id.share_title); 
			// Header reads the first shop's name in square brackets followed by the first coupon's
			// name.
			share_title.setText("["+particualcoupons.getShop().get(0).getShopname()+"]"
					+particualcoupons.getCoupons().get(0).getCouname());
			
			// Caption appended to the comment for weibo posts: the shop's city in brackets, the
			// app and shop name as a hashtag, then a link built from the shop id.
			caption = "【"+particualcoupons.getShop().get(0).getCity()+"】 #"+
			getResources().getString(R.string.app_name)+" "+
					particualcoupons.getShop().get(0).getShopname()+
					"#  "+"http://www.shopdeals.example"+"/Shop"+
					particualcoupons.getShop().get(0).getShopid()+"/Coupons/";
			    
			checkxinlang = (CheckBox) findViewById(R.id.checkxinlang);
			checktengxun = (CheckBox) findViewById(R.id.checktengxun);
			
			submiss = (Button) findViewById(R.id.submiss);
			submiss.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Text is passed on unchanged; empty input is rejected in addShopComment.
						String commentstring = shopcontent.getText().toString();
						addShopComment(commentstring);
					}
				});
			
			checkxinlang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if(isChecked){
						
						// Without stored Sina user info the user is asked whether to authorize;
						// ifsina becomes 1 either way, and onResume clears it if no user info is
						// stored by then.
						if(ConfigHelper.USERINFO_SINA == null){
							Dialog dialog = new AlertDialog.Builder(IssueCritique.this).setTitle(getResources().getString(R.string.app_name))
					        .setMessage(getResources().getString(R.string.ifauthsina)).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
					        {
					            public void onClick(DialogInterface dialog,int whichButton){
					            	// AUTHORIZE_TYPE is set to 1 on the Sina path and 2 on the
					            	// Tencent path.
					            	SynchronySetting.AUTHORIZE_TYPE = 1;
									XinlangWeibo weibo = XinlangWeibo.getInstance();
									weibo.setupConsumerConfig(CouponsAuthorize.getE(IssueCritique.this),CouponsAuthorize.getF(IssueCritique.this));
									weibo.setRedirectUrl(CouponsAuthorize.getG(IssueCritique.this));
									weibo.authorize(IssueCritique.this, new Main.zzySinaDialogListener(IssueCritique.this));		
					            	

					            }
					        }).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener()
					        {
					            public void onClick(DialogInterface dialog, int whichButton) {
					             // Unchecking fires this listener again with isChecked false,
					             // which resets ifsina to 0.
					             checkxinlang.setChecked(false);
					            }
					        }).create();
					        dialog.show();
						}
						ifsina = 1;
							
					}else{
						
						ifsina = 0;
						
					}
				}
				});
			checktengxun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						
						if(ConfigHelper.USERINFO_TENCENT == null){
							
			                Dialog dialog = new AlertDialog.Builder(IssueCritique.this).setTitle(getResources().getString(R.string.app_name))
			                .setMessage(getResources().getString(R.string.ifauthtengxun)).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener(){
			                    public void onClick(DialogInterface dialog, int whichButton)
			                    {
			                    	SynchronySetting.AUTHORIZE_TYPE = 2;
		        					// The request token is fetched on a worker thread, then
		        					// AuthorizeActivity is started on the UI thread with the
		        					// authorize URL in the url extra.
		        					new Thread(){
		        						public void run(){
		        							final MyWeiboSync  weibo = WeiboContext.getInstance(IssueCritique.this);
		        							weibo.getRequestToken();
		        							runOnUiThread(new Runnable(){
		        								public void run(){
		        									Intent intent = new Intent(IssueCritique.this, AuthorizeActivity.class);
		        									Bundle bundle = new Bundle();
		        									bundle.putString("url", weibo.getAuthorizeUrl());
		        									intent.putExtras(bundle);
		        									startActivity(intent);
		        								}
		        							});
		        						}
		        					}.start();
			                    }
			                }).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener()
			                {
			                    public void onClick(DialogInterface dialog, int whichButton)
			                    {
			                     // Unchecking re-enters the listener and resets iftengxun to 0.
			                     checktengxun.setChecked(false);
			                    }
			                }).create();
			                dialog.show();
						
						}
						
						
						iftengxun  = 1;
					}else{

						iftengxun = 0;
					}
				}
				});
			
			
			// Registers in CouponsService.allActivity; onDestroy removes it again.
			CouponsService.allActivity.add(this);
	}

	
	/**
	 * Validates the text, shows the progress dialog and queues TASK_ADD_SHOP_COMMENT with shop id,
	 * stored user id and text, whose result arrives later in refresh. Each checked weibo is then
	 * posted on its own thread, independently of the comment task.
	 */
	private void addShopComment(final String text)
	{
		// Null or empty text only shows a toast; no task is queued and nothing is posted.
		if(text == null||text.equals("")){
			printmsg(getResources().getString(R.string.nothing));
			return ;
		}
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		// Saved so refresh can build the comment model once the server accepts it.
		commentstring = text;
		ShareData account = new ShareData(this);
	    long userid = account.getUserID();
	    account.close();
		Map map = new HashMap();
		map.put("activity", "IssueCritique");
		map.put("shopid", shopid);
		map.put("userid", userid);
		map.put("txtcomment", text);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_ADD_SHOP_COMMENT, map);
		CouponsService.newTask(task1);
		if(ifsina == 1){
			
			new Thread(){
				public void run(){
					
					XinlangWeibo weibo = XinlangWeibo.getInstance();
					try {
						// The app key is sent as the source parameter (last argument false) with
						// no coordinates; update returns at once and the outcome arrives through
						// sinaIssueListener.
						update(weibo, XinlangWeibo.getAppKey(), text+caption, "", "",false);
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
		
		if(iftengxun == 1){
			
        	new Thread(){
        		public void run(){
				int tengxunrt = 0;
				MyWeiboSync  weibo = WeiboContext.getInstance(IssueCritique.this);
				// publishMsg runs synchronously on this worker thread and its reply is parsed as
				// JSON.
				String returnStr = weibo.publishMsg(weibo.getAccessTokenKey(), weibo.getAccessTokenSecrect(), text+caption);
				try {
					// msg equal to ok gives 1 (success toast) and any other value 2 (failure
					// toast); if parsing throws, tengxunrt stays 0 and the message only dismisses
					// the dialog.
					if("ok".equals(new JSONObject(returnStr).getString("msg"))){
						tengxunrt = 1;
					}else{
						tengxunrt = 2;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// what 2 with the result in arg1 hands the outcome to handler on the UI thread.
				handler.sendMessage(Message.obtain(handler,2,tengxunrt,0,null));
        		}
        	}.start();
		}
		
	}
	private String commentstring = "";
	/**
	 * Created with the activity on the UI thread, so its messages run there. what 1 shows the
	 * progress dialog; what 2 dismisses it and picks a toast by arg1: 1 and 2 for Tencent success
	 * and failure, 3 and 4 for Sina, with 4 carrying the error text in obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case 1:
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();

				break;
			case 2:
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.arg1) {
                case 1:
                	Toast.makeText(IssueCritique.this, getResources().getString(R.string.tengxunsuccess),
							Toast.LENGTH_SHORT).show();
                	break;
                case 2:
                	Toast.makeText(IssueCritique.this, getResources().getString(R.string.tengxunfail),
    						Toast.LENGTH_SHORT).show();
					break;
                case 3:
                	Toast.makeText(IssueCritique.this, getResources().getString(R.string.sinasuccess),
    						Toast.LENGTH_LONG).show();
                	break;
                case 4:
            		String e = (String) msg.obj;
            		Toast.makeText(IssueCritique.this,String.format(getResources().getString(R.string.sinafail)+":%s", e ),Toast.LENGTH_LONG).show();
                	break;

				}
				
		
				break;	

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a box that was checked but whose authorization left no stored user info, so no
		// post is attempted for that account.
		if (ConfigHelper.USERINFO_TENCENT == null) {
			iftengxun = 0;
			checktengxun.setChecked(false);
		}
		if (ConfigHelper.USERINFO_SINA == null) {
			ifsina = 0;
			checkxinlang.setChecked(false);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		    Log.v("IssueCritique"," onDestroy");
	}


	@Override
	public void init() {
		
	}
	
	
    private void printmsg(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

	@Override
	public void refreshobj(Object... obj) {
		
	}
	
	/**
	 * Serializes the new comment to JSON with the app's Gson and queues
	 * TASK_HANDLE_PARTIVULAR_CRITIQUE tagged with activity name CouponsParticular.
	 */
	private void flushParticularCritique(CommentsContentModel critiquemodel){
		Map map = new HashMap();
		Type  usertype  = new TypeToken<CommentsContentModel>(){}.getType();
		String model = app.gson.toJson(critiquemodel,usertype);
		map.put("activity", "CouponsParticular");
		map.put("model", model);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE, map);
		CouponsService.newTask(task1);
	}
	
	/**
	 * Callback for CouponsService task results. The progress dialog is closed first for any
	 * result, and only TASK_ADD_SHOP_COMMENT is handled.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			if (pd.isShowing()) {
				// cancel rather than dismiss, so the cancel listener set in onCreate also calls
				// closeCurrentHttp.
				pd.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {

			case CouponsTask.TASK_ADD_SHOP_COMMENT:
				Model user = null;
				switch (msg.arg1) {
	
				case CouponsTask.TASK_NET_FAIL:
					// Network and server failures only show a toast and keep the screen open for
					// another try.
					printmsg(getResources().getString(R.string.checknet));
	
					break;
				case CouponsTask.TASK_RETURN_FAIL:
					printmsg(getResources().getString(R.string.serverwrong));
					
					break;
	
				case CouponsTask.TASK_RETURN_SUCCESS:
					user = (Model) msg.obj;
					if (user != null) {
						// ret 0 means accepted: the server message is shown and the screen closes.
						// Opened from the detail page (curactivity 1), a model with the text and
						// user id is queued; otherwise IFADDCOMMENT is set for the all-comments
						// page.
						if (user.getRet() == 0) {
							printmsg(user.getMsg());
							if(curactivity == 1){
								CommentsContentModel critiquemodel = new CommentsContentModel();
								critiquemodel.setComcontent(commentstring);
								ShareData account = new ShareData(this);
								long userid = account.getUserID();
								account.close();
								critiquemodel.setUserid(userid);
								flushParticularCritique(critiquemodel);
							}else{
								IFADDCOMMENT = true;
							}
							finish();
						} else{
							// A nonzero ret shows the server's message and leaves the typed text
							// in place.
							printmsg(user.getMsg());
						}	
					} else {
						// A null result is treated as a server error.
						printmsg(getResources().getString(R.string.serverwrong));
					}
					break;
				default:
					break;

				}
				break;
	
				
	
			}

		
	}

	
	private String upload(XinlangWeibo weibo,String source, String file, String status, String lon, String lat) throws WeiboException {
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
        String url = XinlangWeibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", new sinaIssueListener());
        return rlt;
    }
	
	 /**
	  * Both callbacks route through handler with what 2 on the UI thread. An IOException is
	  * reported the same way as an error.
	  */
	 public class sinaIssueListener implements AsyncWeiboRunner.RequestListener {

			/**
			 * The response body is ignored; arg1 3 selects the Sina success toast.
			 */
			public void onComplete(final String response) {
				IssueCritique.this.runOnUiThread(new Runnable() {
					public void run() {
						handler.sendMessage(Message.obtain(handler,2,3,0,null));
					}
				});
			}

			public void onIOException(IOException e) {
				// Sent directly from the calling thread; the Handler still runs the message on the
				// UI thread.
				handler.sendMessage(Message.obtain(handler,2,4,0,e.getMessage()));
			}

			public void onError(final WeiboException e) {
				IssueCritique.this.runOnUiThread(new Runnable() {
					public void run() {

				handler.sendMessage(Message.obtain(handler,2,4,0,e.getMessage()));
			
					}
				});
			}
    }
	
	/**
	 * Builds the statuses/update.json parameters and posts them asynchronously through
	 * AsyncWeiboRunner. ifouth chooses whether the value goes out as access_token or as source,
	 * and lon and lat are added only when non-empty. It always returns the empty string; the
	 * result is reported through sinaIssueListener.
	 */
	private String update(XinlangWeibo weibo,String source, String status, String lon, String lat,boolean ifouth) throws MalformedURLException, IOException, WeiboException {
        WeiboParameters bundle = new WeiboParameters();
        if(ifouth)
           bundle.add("access_token", source);
        else
            bundle.add("source", source);
        bundle.add("status", status);
        if (!TextUtils.isEmpty(lon)) {
            bundle.add("lon", lon);
        }
        if (!TextUtils.isEmpty(lat)) {
            bundle.add("lat", lat);
        }
        String rlt = "";
        String url = XinlangWeibo.SERVER + "statuses/update.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle, "POST", new sinaIssueListener());
        return rlt;
    }







}
