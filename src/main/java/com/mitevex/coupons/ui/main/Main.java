/*
 * Runs the coupon app's home screen. It shows a swipeable banner of featured coupons, a set of
 * tiles that open other screens, and a side panel that slides over half the screen. Requests go
 * out as CouponsTask objects queued through CouponsService, and their outcomes come back into
 * refresh(Message), which opens a result screen or shows a toast. Two main-thread handlers split
 * the work: zhandler takes UI events from the banner, the sliding layout, the menu controls and
 * the banner timer, while handler takes results from the version-check thread and from search
 * intents. The banner list is cached in ShareData between runs, and the static ifUpdateHome flag
 * makes the next onResume reload the banner after a failed or empty fetch.
 */
package com.mitevex.coupons.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.YongNetWork;
import com.mitevex.coupons.adapter.TodayRecommentAdapter;
import com.mitevex.coupons.barcode.BarCode;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.BarCodeModel;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.activity.CouponsHome;
import com.mitevex.coupons.ui.activity.CouponsHotList;
import com.mitevex.coupons.ui.brand.BrandStreet;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.SearchSecondFilter;
import com.mitevex.coupons.ui.help.Help;
import com.mitevex.coupons.ui.integral.CouponsIntegral;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.mine.CouponsMore;
import com.mitevex.coupons.ui.mylike.CouponsMyAttention;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.nearby.CouponsVicinity;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.pocket.EditPocketCoupons;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.coupons.ui.weibo.SynchronySetting;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.FollowModel;
import com.mitevex.ulpos.model.HotCouModelNew;
import com.mitevex.ulpos.model.HotModelNew;
import com.mitevex.ulpos.model.HotShopModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.mitevex.ulpos.model.VersionModel;
import com.mitevex.weibo.ConfigHelper;
import com.mitevex.weibo.UserInfo;
import com.mitevex.weibo.tengxun.MyWeiboSync;
import com.mitevex.weibo.tengxun.WeiboContext;
import com.mitevex.weibo.xinlang.AccessToken;
import com.mitevex.weibo.xinlang.DialogError;
import com.mitevex.weibo.xinlang.WeiboDialogListener;
import com.mitevex.weibo.xinlang.WeiboException;
import com.mitevex.weibo.xinlang.XinlangWeibo;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements CouponsActivity so that refresh(Message) can take task outcomes, where msg.what is a
 * CouponsTask code and msg.arg1 a result status; onCreate adds the instance to
 * CouponsService.allActivity and onDestroy removes it.
 */
public class Main extends Activity implements CouponsActivity
{
	private ImageView main_menu;
	private RelativeLayout main_page_mask;
	private LinearLayout main_page_mask_lin;
	/**
	 * Banner gallery; it reports page changes and taps back to zhandler as GOTONEXT, GOTOPRO and
	 * GOTOONCLICK with the item position in arg1.
	 */
	private FlingGallery mainad;
	private LinearLayout brand,coupons,activity,nearby,kaodou,linearleft;
	private ScrollLayoutMainTrue scrolllayout;
	private TextView search;
	private TextView main_land,main_barcode,main_about,main_checkupdate,main_clearmem,main_bandweibo;
	private ImageView main_land_img;
	/**
	 * Last decoded barcode, kept after onActivityResult because the TASK_GETCODE_COUPONS result
	 * reads its showtype and forwards it as JSON to the next screen.
	 */
	private BarCodeModel bar=null;
	private ImageView main_me,main_like,main_help;
	/**
	 * Banner data; its list object is the one handed to MainImageAdapter, so every update clears
	 * and refills it in place instead of replacing it, and a placeholder item is added whenever it
	 * would otherwise be empty.
	 */
	private HotModelNew hotcoupons=new HotModelNew();
	private CouponsAplication app=null;
	/**
	 * Shared progress dialog shown before most requests; cancelling it closes the application's
	 * current HTTP request, and refresh dismisses it for every task outcome except
	 * TASK_GET_MAIN_COUPONS.
	 */
	private CouponsDialog cpd=null;
	private PageIndicatorViewMain mPageView;
	private MainImageAdapter mainadAdapter;
	// 图片切换线程
	private TimeThread scrollThread;
	private MainDb m_MyDataBaseAdapter;
	private boolean ifshow=false;
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f ;
	
	private Dialog todayDialog;
	private TodayRecommentAdapter todayadapater=null;
	private HotModelNew todayModel=new HotModelNew();
	private Button todaybutton;
	private LinearLayout right_menu;
	private RelativeLayout relateright;
	private Button registerButton;
	/**
	 * Message codes for handler, posted from the version-check thread; they don't overlap the
	 * 5001–5005, 5015 and 7001 codes used by zhandler.
	 */
	private final int CHECKVERSION=5009;
	
	private final int NEVERVER=5010;
	
	private final int ERROR=5011;
	
	/**
	 * Opens the scanner with request code 1; onActivityResult parses the returned "value" extra as
	 * a BarCodeModel.
	 */
	private OnClickListener camera_click=new OnClickListener(){

		public void onClick(View v)
		{
			Intent it = new Intent(Main.this,BarCode.class);
			it.setAction("com.mitevex.coupons.barcode.BarCode");
			startActivityForResult(it,1);
		}
};
	/**
	 * Looks up the activity registered as "CouponsVicinity" and asks it to refresh with
	 * TASK_FLUSH_VICINITY; any exception from the lookup, cast or call is only printed.
	 */
	private OnClickListener left_click=new OnClickListener(){
		public void onClick(View v){
			try{
				Message msg = new Message();
				msg.what = CouponsTask.TASK_FLUSH_VICINITY;
				CouponsActivity ia = (CouponsActivity) CouponsService.getActivityByName("CouponsVicinity");
				ia.refresh(msg);
			}catch(Exception e){e.printStackTrace();}
		}
};
	private OnClickListener nearby_r_click=new OnClickListener(){
		public void onClick(View v) {
			onSearchRequested();
		}
};
	
	/**
	 * Opens the pocket-coupon editor with no extras.
	 */
	private OnClickListener kadou_r_click=new OnClickListener(){
		public void onClick(View v){
			Intent it = new Intent(Main.this, EditPocketCoupons.class);
			startActivity(it);
		}
};

	/**
	 * Starts the system search with an empty query and an app-data bundle holding page 1; that
	 * bundle returns in onNewIntent under SearchManager.APP_DATA, which is how the page number
	 * reaches doSearchByString. Returning true marks the request as handled.
	 */
	public boolean onSearchRequested() {
		Bundle bundle = new Bundle();
		bundle.putInt("page", 1);
		startSearch("", false, bundle, false);
		return true;
	}

	/**
	 * Receives the search intent when the screen is relaunched with a new intent. The query is
	 * saved to recent suggestions whatever the action, but a search runs only for ACTION_SEARCH
	 * carrying the app-data bundle; any exception is swallowed.
	 */
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		try
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "com.mitevex.coupons.ui.SearchSuggestionCouponsProvider", 1);
			suggestions.saveRecentQuery(query, null);
			if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			{
				Bundle bundled = intent.getBundleExtra(SearchManager.APP_DATA);
				if (bundled != null)
				{
					bundled.putString("keyword", query);
					// Message code 89 is handled in handler, which reads "keyword" and "page"
					// (default 1) back out of the bundle and calls doSearchByString.
					handler.sendMessage(Message.obtain(handler, 89, 0, 0, bundled));
				}
			}
		}catch(Exception e){}
	}
	/**
	 * Queues the banner request with empty credentials; no progress dialog is shown for it, which
	 * is why refresh leaves cpd alone for this task.
	 */
	private void getMainCoupons(){
		Map map=new HashMap();
		map.clear();
		map.put("phone","");
		map.put("pass","");
		CouponsTask task=new CouponsTask(CouponsTask.TASK_GET_MAIN_COUPONS,map);
		CouponsService.newTask(task);
	}
	/**
	 * zhandler message codes; GOTONEXT and GOTOPRO both just move the page indicator to arg1.
	 */
	private final int GOTONEXT = 5001;
	private final int GOTOPRO = 5002;
	private final int GOTOONCLICK = 5003;
	private final int GOTOSLIDECLICK=5004;
	private final int GOTOSLIDECLICKEND=5005;
	private final int CHANGEMENU_LANDTEXT=5015;
	private  final int SCROLLIMG= 7001;		//循环图片
	/**
	 * Acts on a tapped banner item. An item with its own coupon list opens CouponsHotList with the
	 * item as JSON. Otherwise the link is checked for "couponid", then "shopid", then "keyword" in
	 * that order, so a link containing both of the first two is treated as a coupon; for example
	 * "list?couponid=123" requests coupon "123" with TASK_GET_COUPONS_INFO.
	 */
	private void gotoCouponsIntent(HotCouModelNew wb){
		if(wb.getList().size()==0){
			//地址打开 
			if(wb.getLink().indexOf("couponid")>=0){
				// Takes everything after the first '=' in the whole link, not after the matched
				// key; "a=1&shopid=9" would give "1&shopid=9".
				int d=wb.getLink().indexOf("=");
				if(d>=0){
					String k=wb.getLink().substring(d+1).trim();
					//查找优惠券信息
					cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
					cpd.show();
					 Map map1 = new HashMap();
					 map1.put("activity","Main");
					 map1.put("couid", k);
					 map1.put("shopid", 0);
					 CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
					 CouponsService.newTask(task1);
				}else{
					printmsg("此优惠券地址无效");
				}
			}else if(wb.getLink().indexOf("shopid")>=0){
				int d=wb.getLink().indexOf("=");
				if(d>=0){
					String k=wb.getLink().substring(d+1).trim();
					//查找商户信息
					cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
					cpd.show();
					// Stored so the TASK_GET_SHOP_ALL_COUPONS result can pass it to
					// CouponsShopSearch as a long; a non-numeric id makes Long.parseLong throw
					// there, which ends in the server-error toast.
					shopid=k;
					 Map map1 = new HashMap();
					 map1.put("activity","Main");
					 map1.put("shopid", k);
					 map1.put("county", "");
					 map1.put("index", 1);
					 CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS,map1);
					 CouponsService.newTask(task1);
				}else{
					printmsg("此商户地址无效");
				}
			}else if(wb.getLink().indexOf("keyword")>=0){
				int d=wb.getLink().indexOf("=");
				if(d>=0){
					String k=wb.getLink().substring(d+1).trim();
					// Keyword links always search page 1; doSearchByString shows a toast and sends
					// nothing if the value is empty.
					doSearchByString(k,1);
				}else{
					printmsg("此关键字搜索无效");
				}
			}else{
				printmsg("无效链接");
			}
		}else{
				try{
					Intent it=new Intent(Main.this, CouponsHotList.class);
					String model = app.gson.toJson(wb, HotCouModelNew.class);
					it.putExtra("model", model);
					startActivity(it);
				}catch(Exception e){e.printStackTrace();}
		}
	}
	/**
	 * Runs on the main thread so background senders such as TimeThread can touch views through it;
	 * the whole switch sits in one try, so an out-of-range banner index or a view error is only
	 * printed.
	 */
	private Handler zhandler = new Handler()
	{
				public void handleMessage(Message msg)
				{
					try
					{
						switch (msg.what)
						{
						case GOTONEXT:
							mPageView.setCurrentPage(msg.arg1);
							break;
						case GOTOPRO:
							mPageView.setCurrentPage(msg.arg1);
							break;
						case GOTOONCLICK:
							try{
								// arg1 is the tapped banner position; an index outside the list
								// throws and is caught by the inner try.
								HotCouModelNew  wb=hotcoupons.getData().get(msg.arg1);
								if(wb!=null){
									gotoCouponsIntent(wb);
								}
							}catch(Exception e){e.printStackTrace();}
							break;
						case GOTOSLIDECLICK:
							slideScreen();
							break;
						case GOTOSLIDECLICKEND:
							// arg1 is the screen the sliding layout settled on after a drag: 1
							// means the panel is open, 0 closed, and slideScreenEnd ignores any
							// other value.
							slideScreenEnd((Integer)msg.arg1);
							break;
						case SCROLLIMG:
							// The banner advances only when it has two or more items, so a list
							// holding just the placeholder stays still.
							if(hotcoupons.getData().size()>1){
								mainad.moveNext();
							}
							break;
						// Refreshes the login row from the stored login flag: logged in shows the
						// log-out text and icon, logged out shows the log-in ones.
						case CHANGEMENU_LANDTEXT:
							ShareData account = new ShareData(Main.this);
							boolean ifland = account.getIfLanded();
							account.close();
							if(ifland){
								main_land.setText(R.string.exitland);
								main_land_img.setImageResource(R.drawable.main_landout);
							}else{
								main_land.setText(R.string.gotoland);
								main_land_img.setImageResource(R.drawable.main_landin);
							}
							break;
						}
					}catch(Exception e){e.printStackTrace();}
				}
			
			};

	/**
	 * Set true when the banner fetch fails or returns nothing usable, so the next onResume resets
	 * the banner and requests it again; cleared in onCreate, onDestroy and after a successful
	 * non-empty load.
	 */
	public static boolean ifUpdateHome=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main_windows);
		
		app=(CouponsAplication)this.getApplication();
		cpd=new CouponsDialog(Main.this,R.style.CouponsDialog);
		cpd.setOnCancelListener(new DialogInterface.OnCancelListener(){

			public void onCancel(DialogInterface dialog) {
				try{
					app.closeCurrentHttp();
				}catch(Exception e){e.printStackTrace();}
			}
            
        });
		ifUpdateHome=false;
		try{
			// The receiver is a single static object shared by all instances; it is unregistered
			// both in stopService and in onDestroy, and the second attempt is caught by the try
			// there.
			registerReceiver(zzyTengxunReceiver, new IntentFilter("com.zzy.ulife.getverifier"));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Screen width in pixels, handed to MainImageAdapter below.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();  
		scrolllayout=(ScrollLayoutMainTrue)findViewById(R.id.scrollLayout);
		// The layout reports where it settled after a drag through zhandler with
		// GOTOSLIDECLICKEND.
		scrolllayout.setHandler(zhandler, GOTOSLIDECLICKEND);
		scrolllayout.setClickable(false);
		main_menu=(ImageView)findViewById(R.id.main_menu);
		// The menu icon and the page mask both post GOTOSLIDECLICK, so either one toggles the
		// panel.
		main_menu.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				zhandler.sendMessage(zhandler.obtainMessage(GOTOSLIDECLICK));
			} 
            
        });
		right_menu=(LinearLayout)findViewById(R.id.right_menu);
		main_page_mask=(RelativeLayout)findViewById(R.id.main_page_mask);
		main_page_mask_lin=(LinearLayout)findViewById(R.id.main_page_mask_lin);
		main_page_mask_lin.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				zhandler.sendMessage(zhandler.obtainMessage(GOTOSLIDECLICK));
			} 
            
        });
		//main ad
		mainad = (FlingGallery) this.findViewById(R.id.mainad);
		mPageView=(PageIndicatorViewMain)findViewById(R.id.pageView);
		m_MyDataBaseAdapter=new MainDb(this);
		// Restores the banner JSON that saveMainData wrote in onDestroy, so the last known banner
		// shows before the server answers. Fields are copied into the existing hotcoupons rather
		// than replacing it, because the adapter holds its list; any read or parse error leaves
		// the list empty.
		try{
			ShareData account = new ShareData(this);
			String maindata= account.getMainList();
			account.close();
			if(maindata!=null && !maindata.equals("")){
				Type usertype = new TypeToken<HotModelNew>()
				{
				}.getType();
	          HotModelNew returnModel = app.gson.fromJson(maindata, usertype);
	          if(returnModel.getData().size()!=0){
	        	  hotcoupons.setMsg(returnModel.getMsg());
	          	  hotcoupons.setRet(returnModel.getRet());
	          	  hotcoupons.setErrcode(returnModel.getErrcode());
	          	  hotcoupons.getData().clear();
	          	  for(int i=0;i<returnModel.getData().size();i++){
	          		  hotcoupons.getData().add(returnModel.getData().get(i));
	          	  }
	          }
			}
		}catch(Exception e){}
		// Guarantees at least one item, so the adapter and page indicator always have one page;
		// the placeholder is replaced when real data arrives.
		if(hotcoupons.getData().size()==0){
			hotcoupons.getData().add(new HotCouModelNew());
		}
		 // The adapter gets the same list instance as hotcoupons, which is why later updates call
		 // notifyDataSetChanged instead of building a new adapter.
		 mainadAdapter= new MainImageAdapter(this,
					hotcoupons.getData(), width,app.getifOnLine(),m_MyDataBaseAdapter,0);
		 // The callback handler and codes are set before the adapter, so the gallery has its
		 // handler from the start.
		 mainad.setHandle(zhandler, GOTONEXT, GOTOPRO, GOTOONCLICK);
		 mainad.setAdapter(mainadAdapter);
		try{
			mPageView.setTotalPage(hotcoupons.getData().size());
			mPageView.setCurrentPage(mainad.getCurrentPosition());
		}catch(Exception e){}
		brand=(LinearLayout)findViewById(R.id.brand);
		brand.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,BrandStreet.class);
				startActivity(it);
			} 
        });
		LinearLayout integralback=(LinearLayout)findViewById(R.id.integralback);
		integralback.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,CouponsIntegral.class);
				startActivity(it);
			} 
        });
		coupons=(LinearLayout)findViewById(R.id.coupons);
		coupons.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Opens the filter screen with area, bank and sort ids all 0.
				Intent it=new Intent(Main.this,SearchSecondFilter.class);
				//包含地区 银行 排序
				it.putExtra("area_id", 0);
				it.putExtra("bank_id", 0);
				it.putExtra("sort_id", 0);
				startActivity(it);
			} 
        });
		activity=(LinearLayout)findViewById(R.id.activity);
		activity.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,CouponsHome.class);
				startActivity(it);
			} 
        });
		search=(TextView)findViewById(R.id.search);
		search.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,CouponsManualSearch.class);
				startActivity(it);
			} 
        });
		nearby=(LinearLayout)findViewById(R.id.nearby);
		nearby.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,CouponsVicinity.class);
				startActivity(it);
			} 
        });
		// The pocket screen requires login; when logged out, gotoLand asks the user to log in
		// first.
		kaodou=(LinearLayout)findViewById(R.id.kaodou);
		kaodou.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				ShareData account = new ShareData(Main.this);
				boolean ifland = account.getIfLanded();
				account.close();
				if(ifland){
					Intent it=new Intent(Main.this,CouponsMyCoupons.class);
					startActivity(it);
				}else{
					gotoLand();
				}
			} 
        });
		main_land=(TextView)findViewById(R.id.main_land);
		main_land_img=(ImageView)findViewById(R.id.main_land_img);
		LinearLayout main_land_linear=(LinearLayout)findViewById(R.id.main_land_linear);
		// Toggles login state. When logged in, confirming clears the login flag and stored
		// password, then posts CHANGEMENU_LANDTEXT to update the label. When logged out, it opens
		// CouponsLand with request code 2; onActivityResult acts only on code 1, and the label is
		// refreshed by onResume on return.
		main_land_linear.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	ShareData account = new ShareData(Main.this);
        		boolean ifland = account.getIfLanded();
        		account.close();
        		if(ifland){
        			Dialog dialog = new AlertDialog.Builder(Main.this).setTitle(getResources().getString(R.string.app_name)).setMessage(getResources().getString(R.string.asklandquit)).setPositiveButton(getResources().getString(R.string.sure),
    				new DialogInterface.OnClickListener() 
            		{ 
            			public void onClick(DialogInterface dialog, int whichButton) 
                    	{
            				ShareData account = new ShareData(Main.this);
            				account.setIfLanded(false);
            				account.setPassword(""); 
            				account.close();
            				//普通提醒退出登录
            				zhandler.sendMessage(zhandler.obtainMessage(CHANGEMENU_LANDTEXT));
                    	} 
            		}).setNeutralButton(getResources().getString(R.string.back), 
                    		new DialogInterface.OnClickListener() 
            		{ 
            			public void onClick(DialogInterface dialog, int whichButton) 
                    	{ 
                    	} 
            		}).create();//创建按钮 
            		dialog.show(); 
        		}else{
        			//去登陆
        			Intent it=new Intent(Main.this,CouponsLand.class);
        			it.putExtra("ifStartUp", false);
        			startActivityForResult(it,2);
        		}
    		}
		});
		main_barcode=(TextView)findViewById(R.id.main_barcode);
		LinearLayout main_barcode_linear=(LinearLayout)findViewById(R.id.main_barcode_linear);
		main_barcode_linear.setOnClickListener(camera_click);
		main_about=(TextView)findViewById(R.id.main_about);
		LinearLayout main_about_linear=(LinearLayout)findViewById(R.id.main_about_linear);
		main_about_linear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,AboutUs.class);
				startActivity(it);
			} 
        });
		main_checkupdate=(TextView)findViewById(R.id.main_checkupdate);
		LinearLayout main_checkupdate_linear=(LinearLayout)findViewById(R.id.main_checkupdate_linear);
		// Passing true makes checkVersion show the progress dialog and report "already newest" or
		// network errors, which the silent start-up check does not.
		main_checkupdate_linear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				checkVersion(true);
			} 
        });
		main_clearmem=(TextView)findViewById(R.id.main_clearmem);
		LinearLayout main_clearmem_linear=(LinearLayout)findViewById(R.id.main_clearmem_linear);
		// After confirmation, clearAllImg runs inside a try whose exceptions are ignored.
		main_clearmem_linear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				 Dialog dialog = new AlertDialog.Builder(Main.this).setTitle(getResources().getString(R.string.app_name)).setMessage(R.string.cleanmemory).setPositiveButton(getString(R.string.button_ok),
		                    new DialogInterface.OnClickListener() 
		            		{ 
		            			public void onClick(DialogInterface dialog, int whichButton) 
		                    	{
		            				try{
		            					clearAllImg();
		            				}catch(Exception e){
		            					
		            				}
		                    	} 
		            		}).setNeutralButton(getString(R.string.button_back), 
		                    		new DialogInterface.OnClickListener() 
		            		{ 
		            			public void onClick(DialogInterface dialog, int whichButton) 
		                    	{ 
		                    	} 
		            		}).create();//创建按钮 
		            		dialog.show(); 
			} 
        });
		main_bandweibo=(TextView)findViewById(R.id.main_bandweibo);
		LinearLayout main_bandweibo_linear=(LinearLayout)findViewById(R.id.main_bandweibo_linear);
		main_bandweibo_linear.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent it=new Intent(Main.this,SynchronySetting.class);
				startActivity(it);
			} 
        });
		// Same login gate as the pocket tile, leading to CouponsMore.
		main_me=(ImageView)findViewById(R.id.main_me);
		main_me.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// 跳转我的尾页，需登陆
				ShareData account = new ShareData(Main.this);
				boolean ifland = account.getIfLanded();
				account.close();
				if(ifland){
					Intent it=new Intent(Main.this,CouponsMore.class);
					startActivity(it);
				}else{
					gotoLand();
				}
			} 
        });
		main_like=(ImageView)findViewById(R.id.main_like);
		main_like.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//跳转 切换地区
				Intent it=new Intent(Main.this,SecondChangeArea.class);
				it.putExtra("ifappstart", false);
				startActivity(it);
			} 
        });
		main_help=(ImageView)findViewById(R.id.main_help);
		main_help.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// 调用帮助
				Intent it=new Intent(Main.this,Help.class);
				startActivity(it);
			} 
        });
		//加入压入栈
		CouponsService.allActivity.add(this);
				// Start-up order: the silent version check runs on its own thread, then the banner
				// request is queued; the result of each arrives later on a handler or in refresh.
				initPopupWindow();
		        setupViews();
		        checkVersion(false);
		        getMainCoupons();
	}
	/**
	 * Empties the image cache. Every bitmap still reachable through its soft reference is
	 * recycled, each entry inside its own try so one failure doesn't stop the loop; then the map
	 * is cleared, stored images of type 2 are deleted from MainDb, a toast confirms and a GC is
	 * requested.
	 */
	private void clearAllImg(){
		  Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = CouponsConstant.CouponsimageCache.entrySet().iterator();
		  while (iter.hasNext()){
		   try{
		    Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
		    String key = entry.getKey();
		    SoftReference<Bitmap> softReference = entry.getValue();
		    Bitmap bitmap = softReference.get();
		    if(bitmap!=null){
		     bitmap.recycle();
		    }
		   }catch(Exception e){}
		  }
		  CouponsConstant.CouponsimageCache.clear();
		  m_MyDataBaseAdapter.deleteImgFromType(2);
		  printmsg(getResources().getString(R.string.hasclear));
		  System.gc();   
	}
	/**
	 * Chooses the direction from the current position: at screen zero (panel closed) it shows the
	 * mask, makes it clickable and sets the right-arrow icon, otherwise it hides the mask.
	 * snapToHalfScreen then moves the layout; while open, the mask covers the main page so a tap
	 * on it closes the panel.
	 */
	private void slideScreen(){
		if(scrolllayout.getifScreenZero()){
			main_page_mask.setVisibility(View.VISIBLE);
			main_page_mask_lin.setClickable(true);
			main_menu.setImageResource(R.drawable.main_right);
		}else{
			main_menu.setImageResource(R.drawable.main_left);
			main_page_mask.setVisibility(View.GONE);
			main_page_mask_lin.setClickable(false);
		}
		scrolllayout.snapToHalfScreen();
	}
	/**
	 * Brings the icon and mask into line with where a drag ended, since a drag moves the layout
	 * without going through slideScreen.
	 */
	private void slideScreenEnd(int screen){
		if(screen==1){
			main_page_mask.setVisibility(View.VISIBLE);
			main_page_mask_lin.setClickable(true);
			main_menu.setImageResource(R.drawable.main_right);
		}else if(screen==0){
			main_menu.setImageResource(R.drawable.main_left);
			main_page_mask.setVisibility(View.GONE);
			main_page_mask_lin.setClickable(false);
		}
	}

    /**
     * Inflates a layout with no parent, so the caller must attach the returned view itself.
     */
    public static View getContextView(int layout, Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layout, null);
    }
	/**
	 * Queues the daily-recommendation request; its result is handled under TASK_GETTODAY_RECOMMEND
	 * in refresh.
	 */
	private void getTodayRecommend(){
		Map map=new HashMap();
		map.clear();
		map.put("phone","");
		map.put("pass","");
		CouponsTask task=new CouponsTask(CouponsTask.TASK_GETTODAY_RECOMMEND,map);
		CouponsService.newTask(task);
	}
	/**
	 * Checks for a newer app version on a background thread. It builds the request URL, opens a
	 * connection suited to the active network type, reads the whole body and parses it as a
	 * VersionModel. A higher server version posts CHECKVERSION; when ifshowerror is true it also
	 * posts NEVERVER for no update and ERROR for any exception. Nothing is posted while
	 * AppConstant.versionCode is 0.
	 */
	private void checkVersion(final boolean ifshowerror){
		if(ifshowerror){
    		cpd.setMessage(getString(R.string.getcouponsinfo));
    		cpd.show();
    	}
		new Thread(){
			public  void run(){
				InputStream i=null;
				try
				{
					ShareData account = new ShareData(Main.this);
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					String url=getResources().getString(R.string.versionupdate)+"?"+CouponsAuthorize.auth(Main.this)+"&extra2="+cellid+"&extra="+facid;
					int netstate = YongNetWork.getActiveNet(Main.this);
					switch (netstate) {
					// wap 网关，原主机名放在 X-Online-Host 中
					case YongNetWork.CMWAP:
					case YongNetWork.UNIWAP:
					case YongNetWork.WAP3G:
						url = url.replace("http://", "");
						int hostLen = url.indexOf("/");
						String oHost = url.substring(0, hostLen);
						String newUrl = "http://10.0.0.172" + url.substring(hostLen);
						HttpURLConnection conn2 = (HttpURLConnection)(new URL(newUrl).openConnection());
						conn2.setRequestProperty("X-Online-Host", oHost);
						conn2.connect();
						i = conn2.getInputStream();
						break;
					case YongNetWork.WIFI:
					case YongNetWork.CMNET:
					case YongNetWork.UNINET:
					case YongNetWork.NET3G:
					case YongNetWork.CTNET:
						// Direct connections cast the content of the URL to an InputStream.
						i = (InputStream) new URL(url).getContent();
						break;
					// proxy mode
					case YongNetWork.CTWAP:
						Proxy proxy1 = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
						URL m = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) m.openConnection(proxy1);
						conn.connect();		
						i = conn.getInputStream();
						break;
					default:
						// reg proxy
						String proxyHost = android.net.Proxy.getDefaultHost();
						if (proxyHost != null) {
							int proxyPort = android.net.Proxy.getDefaultPort();
							Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
							URL m1 = new URL(url);
							HttpURLConnection conn1 = (HttpURLConnection) m1.openConnection(proxy);
							conn1.connect();		
							i = conn1.getInputStream();

						} else {
							i = (InputStream) new URL(url).getContent();
						}
						break;
					}
			        // Reads the response in 1 KB chunks until end of stream; toString decodes the
			        // bytes with the platform default charset.
			        byte[] buffer=new byte[1024];
			        ByteArrayOutputStream bos=new ByteArrayOutputStream();
			        int len;
			        while((len=i.read(buffer, 0, 1024))!=-1){
			        	bos.write(buffer,0,len);
			        }
			        String recrive=bos.toString();
			        
			        Type usertype = new TypeToken<VersionModel>(){}.getType();
					VersionModel ver = app.gson.fromJson(recrive, usertype);
					// Example: server version 12 against local 11 gives 1 > 0 and offers the
					// update; an equal version posts NEVERVER, but only in manual mode.
					if(AppConstant.versionCode!=0){
						if(ver.getInversion() - AppConstant.versionCode>0){
							handler.sendMessage(Message.obtain(handler, CHECKVERSION,0,0,ver));
						}else{
							if(ifshowerror){
								handler.sendMessage(Message.obtain(handler, NEVERVER,0,0,null));
							}
						}
					}
					i.close();
					i=null;
				}catch(Exception e)
				{
					e.printStackTrace();
					if(ifshowerror){
						handler.sendMessage(Message.obtain(handler, ERROR,0,0,null));
					}
				}
				// Closes the stream on the error path too; after a normal close i is already null,
				// so it isn't closed twice.
				try{
					if(i!=null){
						i.close();
					}
					interrupted(); 
				}catch(IOException e){
					e.printStackTrace();
				} 
			}
		}.start();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Long-duration toast used for all user-facing messages on this screen.
	 */
	private void printmsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Only request code 1 (the scanner) is handled. Barcode type 1 looks up a coupon, type 2 a
	 * shop and type 3 a coupon search built from the barcode fields; any other type or a parse
	 * error does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode)
		{ 
			case 1:
				if(resultCode==Activity.RESULT_OK) 
				{ 
					String value=data.getExtras().getString("value"); //得到新Activity关闭后返回的数据 
					try{
						bar=app.gson.fromJson(value, BarCodeModel.class);
						switch(bar.getType()){
						   case 1:
							   	cpd.setMessage(getString(R.string.loadbarcodedata));
							   	cpd.show();
								 //开始查找优惠券
								Map map1 = new HashMap();
								 map1.put("activity","Main");
								 map1.put("couid", bar.getCouid());
								 map1.put("shopid", 0);
							     CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
							     CouponsService.newTask(task1);
							   break;
						   case 2:
							   	cpd.setMessage(getString(R.string.loadbarcodedata));
							   	cpd.show();
							   	// Saved for the same reason as in gotoCouponsIntent: the shop
							   	// result parses it to a long.
							   	shopid=bar.getShopid();
							    //开始查找商户信息
							    Map map2 = new HashMap();
							    map2.put("activity","Main");
								map2.put("shopid", shopid);
								map2.put("county", "");
								map2.put("index", 1);
							    CouponsTask task2=new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS,map2);
							    CouponsService.newTask(task2);
							   break;
						   case 3:
							   cpd.setMessage(getString(R.string.loadbarcodedata));
							   cpd.show();
							   //搜索model
							   Map map3 = new HashMap();
							   map3.put("activity","Main");
							   //组建build
							   StringBuffer build=new StringBuffer(70);
							   // Location is sent only when both coordinates are non-zero; lat 0
							   // with lng 116 sends neither.
							   if (!(bar.getLatDouble() == 0.0d || bar.getLngDouble() == 0.0d)) { // 根据位置进行搜索
	                                double latitude = bar.getLatDouble();
	                                double longitude = bar.getLngDouble();
	                                build.append("&lat=" + latitude);
	                                build.append("&lng=" + longitude);
	                            }
							   	if (bar.getKeyword()!=null&&!bar.getKeyword().equals("")) {
									// Text fields are URL-encoded from their default-charset bytes
									// and sent only when non-empty. Numeric fields are sent when 0
									// or more and left out when negative: keyword "tea", radius
									// 500, clsid -1 and bankid 3 give
									// "&keyword=…&range=500&bankid=3".
									build.append("&keyword=" + CouponsConstant.urlEncode(bar.getKeyword().getBytes()));
								}
							   	if (bar.getRadius()>=0 ) {
									build.append("&range=" + bar.getRadius());
								}
			    	            if(bar.getProvince()!=null && !bar.getProvince().equals("")){
			    	            	build.append("&province=" + CouponsConstant.urlEncode(bar.getProvince().getBytes()));
								}
								if(bar.getCity()!=null && !bar.getCity().equals("")){
									build.append("&city=" + CouponsConstant.urlEncode(bar.getCity().getBytes()));
								}
								if(bar.getCounty()!=null && !bar.getCounty().equals("")){
									build.append("&county=" + CouponsConstant.urlEncode(bar.getCounty().getBytes()));
								}
								if (bar.getClsid() >= 0) {
									build.append("&clsid=" + bar.getClsid());
								}
								if (bar.getBankid() >= 0) {
									build.append("&bankid=" + bar.getBankid());
								}
								// 代入build
								map3.put("build", build.toString());
				    	        map3.put("page", 1);
				    	        //交易查找优惠券
				    	        CouponsTask task3=new CouponsTask(CouponsTask.TASK_GETCODE_COUPONS,map3);
				    	        CouponsService.newTask(task3);
							   break;
							   default:
							   break;
							}
					}catch(Exception e){}
				} 
				break; 
			
		} 
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Each menu-key press toggles the side panel; returning false stops the options menu
		// itself from being displayed.
		Log.d("zzy", "开始onPrepareOptionsMenu");
		zhandler.sendMessage(zhandler.obtainMessage(GOTOSLIDECLICK));
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		Log.d("zzy", "开始onCreateOptionsMenu");
		// onCreateOptionsMenu has to return true, otherwise Android never calls
		// onPrepareOptionsMenu and the menu key would not toggle the panel.
		return true;//true :显示menu    false :不显示menu
	}

	private void initPopupWindow() {
	}

	private void setupViews() {
	}

	/**
	 * Setting ifstop to false and then interrupting makes the sleeping TimeThread catch the
	 * InterruptedException, find its loop condition false and exit. Any exception here is
	 * swallowed.
	 */
	@Override
	protected void onPause() {
		try{
			if(!scrollThread.isInterrupted())
			{
				scrollThread.ifstop=false;
				scrollThread.interrupt(); 
			}
		}catch(Exception e){}
		 super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Tear-down: unregisters from the service list, stops the banner timer, saves the banner
		// for the next onCreate, unregisters the receiver, and resets ifUpdateHome and the
		// AppConstant time fields to 0.
		CouponsService.allActivity.remove(this);
		try{
			if(!scrollThread.isInterrupted())
			{
				scrollThread.ifstop=false;
				scrollThread.interrupt(); 
			}
		}catch(Exception e){}
		saveMainData(hotcoupons);
		try{
			unregisterReceiver(zzyTengxunReceiver);
		}catch(Exception e){}
		ifUpdateHome=false;
		AppConstant.SERVICETIME=0;
		AppConstant.CURTIME=0;
		AppConstant.DIFFERENCETIME=0;
		super.onDestroy();
	}
	/**
	 * Updates the login row on every resume. When the last banner fetch failed, it drops back to a
	 * single placeholder, resets the indicator to page 0 and requests again. A new TimeThread is
	 * started each time because a finished Thread cannot be started again.
	 */
	@Override 
    protected void onResume(){
		super.onResume();
		//更改按钮状态
		zhandler.sendMessage(zhandler.obtainMessage(CHANGEMENU_LANDTEXT));
		if(ifUpdateHome){
			hotcoupons.getData().clear();
    		hotcoupons.getData().add(new HotCouModelNew());
    		mainadAdapter.notifyDataSetChanged();
    		mainad.setAdapter(mainadAdapter);
    		try{
    			mPageView.setTotalPage(hotcoupons.getData().size());
    			mPageView.setCurrentPage(0);
    		}catch(Exception e){}
    		getMainCoupons();
		}
		scrollThread = new TimeThread();
		scrollThread.start();
	}
	public void init(){
		
	}
	public void refreshobj(Object... args){
		
	}
	/**
	 * Shop id of the last shop request, read when its result arrives.
	 */
	private String shopid="";
	
	/**
	 * Keyword of the last text search, passed to CouponsManualSearch as "edit".
	 */
	private String edittext;
	
	/**
	 * Handles every task outcome for this screen. Except for the banner request, the progress
	 * dialog is dismissed first; each case then checks arg1: success with ret 0 opens the matching
	 * screen with the payload as JSON, a non-zero ret toasts the server's message, and return or
	 * network failures toast fixed strings.
	 */
	@Override
	public void refresh(Message msg) {
		if(msg.what!=CouponsTask.TASK_GET_MAIN_COUPONS){
			try{
				if(cpd.isShowing()){
					cpd.dismiss();
				}
			}catch(Exception e){e.printStackTrace();}
		}
		 switch(msg.what)
         {
		 case CouponsTask.TASK_GET_COUPONS_INFO:
     		 switch(msg.arg1){
				case CouponsTask.TASK_RETURN_SUCCESS:
					ShopModel rtModel=(ShopModel)msg.obj;
					if(rtModel!=null){
						if(rtModel.getRet()==0){
							try{
								Intent it=new Intent(Main.this, CouponsParticular.class);
								String model = app.gson.toJson(rtModel.getData(), ShopInfoModel.class);
								it.putExtra("model", model);
								startActivity(it);
							}catch(Exception e){e.printStackTrace();}
						}else{
							printmsg(rtModel.getMsg());
						}
					}else{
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
				break;
     	    case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
     		 switch(msg.arg1){
				case CouponsTask.TASK_RETURN_SUCCESS:
					CouModel rtModel=(CouModel)msg.obj;
					if(rtModel!=null){
						if(rtModel.getRet()==0){
							try{
								 String model = app.gson.toJson(rtModel.getData(), CouPageModel.class);
								   Intent it=new Intent(Main.this,CouponsShopSearch.class);
								   it.putExtra("shopid", Long.parseLong(shopid));
				 			       it.putExtra("model", model);
				 			       startActivity(it);
								}catch(Exception e){e.printStackTrace();printmsg(getResources().getString(R.string.serverwrong));}
						}else{
							printmsg(rtModel.getMsg());
						}
						}else{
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
				break;
		    case CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD:
		     switch(msg.arg1)
		     {
			    case CouponsTask.TASK_RETURN_SUCCESS:
			    	CouModel rtModel=(CouModel)msg.obj;
					if(rtModel!=null){
						if(rtModel.getRet()==0){
							// A successful reply with a null list counts as "no data" instead of
							// opening the result screen.
							if(rtModel.getData().getList()!=null){
		   						try{
		   							 String model = app.gson.toJson(rtModel.getData(), CouPageModel.class);
		   							 	Intent it=new Intent(Main.this,CouponsManualSearch.class);
					 			       it.putExtra("edit", edittext);
					 			       it.putExtra("model", model);
					 			       startActivity(it);
								}catch(Exception e){printmsg(getResources().getString(R.string.serverwrong));e.printStackTrace();}
							}else{
								printmsg(getResources().getString(R.string.nonedata));
							}
						}else{
							printmsg(rtModel.getMsg());
						}
						}else{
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
		     break;
		   case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
			   switch(msg.arg1)
		     {
			    case CouponsTask.TASK_RETURN_SUCCESS:
			    	CouModel returnModel=(CouModel)msg.obj;
					if(returnModel!=null){
					if(returnModel.getRet()==0){
						try{
						 String model = app.gson.toJson(returnModel.getData(), CouPageModel.class);
						 Intent it=new Intent(Main.this,SearchSecondFilter.class);
						 //包含地区 银行 排序
						 it.putExtra("area_id", 0);
						 it.putExtra("bank_id", 0);
						 it.putExtra("sort_id", 0);
	 			         it.putExtra("model", model);
	 			         startActivity(it);
						}catch(Exception e){printmsg(getResources().getString(R.string.serverwrong));e.printStackTrace();}
					  }else{
						printmsg(returnModel.getMsg());
					  }
					}else{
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
				 break;
		   // Rebuilds the banner only when the new reply, as JSON, differs from the current one;
		   // identical data leaves the gallery position alone. Example: unchanged content gives
		   // equal strings, so only ifUpdateHome is cleared. An empty list, non-zero ret, null
		   // reply or any failure sets ifUpdateHome so onResume retries.
		   case CouponsTask.TASK_GET_MAIN_COUPONS:
			   switch(msg.arg1)
		     {
			    case CouponsTask.TASK_RETURN_SUCCESS:
			    	HotModelNew returnmodel=(HotModelNew)msg.obj;
					if(returnmodel!=null){
					if(returnmodel.getRet()==0){
						if(returnmodel.getData().size()!=0){
							ShareData account = new ShareData(this);
							Type usertype = new TypeToken<HotModelNew>(){}.getType();
							String maindata = app.gson.toJson(returnmodel, usertype);
							String maindatahot = app.gson.toJson(hotcoupons, usertype);
							//与今日精彩是否有异动，则刷新
							if(!maindata.equals(maindatahot)){
								   	hotcoupons.setMsg(returnmodel.getMsg());
							      	hotcoupons.setRet(returnmodel.getRet());
							      	hotcoupons.setErrcode(returnmodel.getErrcode());
							      	hotcoupons.getData().clear();
							      	for(int i=0;i<returnmodel.getData().size();i++){
							      		hotcoupons.getData().add(returnmodel.getData().get(i));
							      	}
									mainadAdapter.notifyDataSetChanged();
									mainad.setAdapter(mainadAdapter);
									try{
										mPageView.setTotalPage(hotcoupons.getData().size());
										mPageView.setCurrentPage(mainad.getCurrentPosition());
									}catch(Exception e){}
							}
							account.close();
							ifUpdateHome=false;
						}else{
							//下次回到首页时重新加载
							ifUpdateHome=true;
						}
					  }else{
						  ifUpdateHome=true;
					}
					}else{
						ifUpdateHome=true;
					}
					break;
			    case CouponsTask.TASK_RETURN_FAIL:
			    	  ifUpdateHome=true;
			    	  break;
			    case CouponsTask.TASK_NET_FAIL:
			    	  ifUpdateHome=true;
			    	  break;
		     }
		    break;
		   // Copies the recommended items into todayModel, refreshes its adapter and shows the
		   // daily dialog; an empty or null reply shows nothing.
		   case CouponsTask.TASK_GETTODAY_RECOMMEND:
			   switch(msg.arg1){
				case CouponsTask.TASK_RETURN_SUCCESS:
					HotModelNew rtModel=(HotModelNew)msg.obj;
					if(rtModel!=null && rtModel.getData().size()>0){
						todayModel.setMsg(rtModel.getMsg());
						todayModel.setRet(rtModel.getRet());
						todayModel.getData().clear();
						for(int i=0;i<rtModel.getData().size();i++){
							todayModel.getData().add(rtModel.getData().get(i));
						}
						todayadapater.notifyDataSetChanged();
						todayDialog.show();
					}
					break;
				}
				break;
		   // On success, stores the follow total in ShareData before opening CouponsMyAttention. A
		   // non-zero ret or null reply goes through errorReland, which also logs the user out
		   // locally.
		   case CouponsTask.TASK_GET_MY_ATTENTION:
			   switch(msg.arg1){
				case CouponsTask.TASK_RETURN_SUCCESS:
					FollowModel user=(FollowModel)msg.obj;
					if(user!=null){
						if(user.getRet()==0){
							try{
								ShareData share= new ShareData(this);
								share.setLandfollow(user.getData().getPages().getTotalnum());
								share.close();
								Intent it = new Intent(this, CouponsMyAttention.class);
								String model = app.gson.toJson(user, FollowModel.class);
								it.putExtra("model", model);
								startActivity(it);
							}catch(Exception e){e.printStackTrace();}
						}else{
							errorReland(user.getMsg());
						}
					}else{
						errorReland(getResources().getString(R.string.nonedata));
					}
					break;
				case CouponsTask.TASK_RETURN_FAIL:
					printmsg(getResources().getString(R.string.serverwrong));
					break;
				case CouponsTask.TASK_NET_FAIL:
					printmsg(getResources().getString(R.string.checknet));
					break;
				}
				break;
  		   // Barcode search result: showtype 0 opens the map view and any other value the list
  		   // view; both receive the barcode as JSON along with the result page.
  		   case CouponsTask.TASK_GETCODE_COUPONS:
  			   switch(msg.arg1){
  				case CouponsTask.TASK_RETURN_SUCCESS:
  					CouModel rtModel=(CouModel)msg.obj;
					if(rtModel!=null){
						if(rtModel.getRet()==0){
							try{
								String model = app.gson.toJson(rtModel.getData(), CouPageModel.class);
								 Intent it;
								 if(bar.getShowtype() == 0){//如果是 0则是mapview
									 it = new Intent(Main.this,CouponsBarCodeMap.class);
								 }else{//如果是1则是listview
									 it = new Intent(Main.this,CouponsBarCodeList.class);
								 }
								 if (bar != null) { // 无论是map还是list都传过去
						            	it.putExtra("bar", app.gson.toJson(bar, BarCodeModel.class));
						         }
								 it.putExtra("model", model);
								 startActivity(it);
							}catch(Exception e){e.printStackTrace();printmsg(getResources().getString(R.string.serverwrong));}
						}else{
							printmsg(rtModel.getMsg());
						}
					}else{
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
  		     break;
		 // Hot-shop result opens BrandStreet with the whole reply; it also sets or clears
		 // ifUpdateHome, the same flag the banner request uses.
		 case CouponsTask.TASK_GET_HOTSHOP:
     		 switch(msg.arg1)
     		 {
			 case CouponsTask.TASK_RETURN_SUCCESS:
				 HotShopModel rt=(HotShopModel)msg.obj;
				 if(rt!=null){
						if(rt.getRet()==0){
							Intent it=new Intent(Main.this,BrandStreet.class);
						    String model = app.gson.toJson(rt, HotShopModel.class);
						    it.putExtra("model", model);
						    startActivity(it);
						    ifUpdateHome=false;
						}else{
							printmsg(rt.getMsg());
							ifUpdateHome=true;
						}
				 }else{
					printmsg(getResources().getString(R.string.serverwrong));
					ifUpdateHome=true;
				 }
				 break;
			 case CouponsTask.TASK_RETURN_FAIL:
					printmsg(getResources().getString(R.string.serverwrong));
					ifUpdateHome=true;
		   				break;
			 case CouponsTask.TASK_NET_FAIL:
					printmsg(getResources().getString(R.string.checknet));
					ifUpdateHome=true;
		   				break;
     		 }
     		 break;
         }   

	}
	
	/**
	 * Main-thread handler for the version-check thread, which cannot touch views itself, and for
	 * search requests posted from onNewIntent.
	 */
	private Handler handler=new Handler()
    {

   	 public void handleMessage(Message msg)
   	 {
   		 switch(msg.what)
   		 {
   		 case CHECKVERSION:
   			 //提升用户更新
   			 
   			 final VersionModel ver=(VersionModel)msg.obj;
   			 // The version thread can post after the screen starts closing, so no dialog is built
   			 // for a finishing activity.
   			 if(isFinishing())
   				 break;
   			 new AlertDialog.Builder(Main.this).setTitle(getString(R.string.updatepoint)).setMessage(getString(R.string.newversion)+ver.getOutversion()+"\n"+getString(R.string.versionupdateinfo)+ver.getInfor()+"\n"+getString(R.string.suggestupdate)).setPositiveButton(getString(R.string.button_ok),new DialogInterface.OnClickListener()
   			 {
               public void onClick(DialogInterface dialog, int which)
               {
            	   // Accepting opens the download URL with ACTION_VIEW; cancel just closes the
            	   // dialog.
            	   Uri uri=Uri.parse(ver.getDownurl());
            	   Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            	   startActivity(intent);
               }
               }).setNegativeButton(getString(R.string.button_cancel),new DialogInterface.OnClickListener()
                   {
                       public void onClick(DialogInterface dialog, int which)
                    {
                    }
                  }).show();
   			 break;
   		 // Both this case and ERROR come only from manual checks, so they dismiss the dialog that
   		 // checkVersion(true) opened.
   		 case NEVERVER:
   			try{
	       	    if(cpd.isShowing()){
	       	    	cpd.dismiss();
	       	    }
   			}catch(Exception e){e.printStackTrace();}
   			 Toast.makeText(Main.this, getString(R.string.curverisnew), Toast.LENGTH_LONG).show();
   			 break;
   		 case ERROR:
   			try{
	       	    if(cpd.isShowing()){
	       	    	cpd.dismiss();
	       	    }
   			}catch(Exception e){e.printStackTrace();}  
   			Toast.makeText(Main.this, getString(R.string.neterror), Toast.LENGTH_LONG).show();
   			 break;
   		 case 89:
   			 Bundle searchdata=(Bundle)msg.obj;
   			 doSearchByString(searchdata.getString("keyword"),searchdata.getInt("page",1));
   			 break;
   		 }
   	 }
   };
	/**
	 * Coupon search by ids. Province and city ids come from ShareData and are turned into names by
	 * getCityName with mode 2; county 0 means the whole city and sends an empty county, otherwise
	 * city[2] is used.
	 */
	private void doSearchById(int county,int bankid,int clsid){
		cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
		cpd.show();
		//搜索model
		ShareData account = new ShareData(this);
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();
		String[] city = CouponsConstant.getCityName(this, proid, cityid, county, 2);
		Map map1 = new HashMap();
		map1.put("activity","Main");
		map1.put("clsid", clsid);
		map1.put("bankid", bankid);
		map1.put("province", city[0]);
		map1.put("city", city[1]);
		if (county == 0) {
			map1.put("county", "");
		} else {
			map1.put("county", city[2]);
		}
		map1.put("index", 1);
		//交易查找优惠券
		CouponsTask task1=new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR,map1);
		CouponsService.newTask(task1);
	}
	/**
	 * Keyword search for the user's stored province and city with an empty county; a null or empty
	 * keyword only toasts and sends nothing. The keyword is kept in edittext for the result
	 * screen.
	 */
	private void doSearchByString(String search,int index){
		if (search != null && !search.equals("")) {
			cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
			cpd.show();
		    ShareData account = new ShareData(this);
		    int proid = account.getPro();
		    int cityid = account.getCity();
		    account.close();
		    String[] city = CouponsConstant.getCityName(this, proid, cityid, 0, 2);
		    //组建查找model
		    Map map1 = new HashMap();
		    map1.put("activity","Main");
		    map1.put("keyword", search);
		    edittext=search;
		    map1.put("province", city[0]);
		    map1.put("city", city[1]);
		    map1.put("county", "");
		    map1.put("index",index);
		    //开始查找商户
		    CouponsTask task1=new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD,map1);
		    CouponsService.newTask(task1);
		}else {
			Toast.makeText(this,getResources().getString(R.string.nothing), Toast.LENGTH_SHORT).show();
		}
	} 
	  /**
	   * Requests page 1 of the user's follows when logged in, otherwise asks to log in; the
	   * ShareData handle is closed after either branch.
	   */
	  private void getMyAttention(){
		  ShareData account = new ShareData(this);
		  boolean ifland = account.getIfLanded();
		  if(ifland){
			long userid = account.getUserID();
		    cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
		    cpd.show();
		    //查询我的关注
		    Map map1 = new HashMap();
		    map1.put("activity","Main");
		    map1.put("userid",userid);
		    map1.put("index",1);
		    CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_MY_ATTENTION,map1);
		    CouponsService.newTask(task1);
		  }else{
			gotoLand();  
		  }
		  account.close();
	  }
	  /**
	   * Confirmation before login; accepting opens CouponsLand with ifStartUp false and request
	   * code 2.
	   */
	  private void gotoLand(){
		  Dialog dialog = new AlertDialog.Builder(Main.this).setTitle(getResources().getString(R.string.app_name)).setMessage(getResources().getString(R.string.youeneverland)).setPositiveButton(getResources().getString(R.string.sure),
  				new DialogInterface.OnClickListener() 
          		{ 
          			public void onClick(DialogInterface dialog, int whichButton) 
                  	{
          						//去登陆
          						Intent it=new Intent(Main.this,CouponsLand.class);
          	        			it.putExtra("ifStartUp", false);
          	        			startActivityForResult(it,2);
                  	} 
          		}).setNeutralButton(getResources().getString(R.string.back), 
                  		new DialogInterface.OnClickListener() 
          		{ 
          			public void onClick(DialogInterface dialog, int whichButton) 
                  	{ 
                  	} 
          		}).create();//创建按钮 
          		dialog.show(); 
	  }
	/**
	 * Shows the error and marks the user as logged out with a follow count of 0, so later login
	 * checks fail until the user logs in again.
	 */
	private void errorReland(String er) {
		printmsg(er);
		ShareData account = new ShareData(this);
		account.setIfLanded(false);
		//存数据进去
		account.setLandfollow(0);
		account.close();
	}
	/**
	 * Hot-shop request: getCityName is called with county 1 and mode 2, but only the city name is
	 * sent.
	 */
	private void getHotShops(){
		cpd.setMessage(getResources().getString(R.string.getcouponsinfo));
		cpd.show();
	    ShareData account = new ShareData(this);
	    int proid = account.getPro();
	    int cityid = account.getCity();
	    account.close();
	    String[] city = CouponsConstant.getCityName(this, proid, cityid, 1, 2);
	    //组建查找model
	    Map map1 = new HashMap();
	    map1.put("activity","Main");
	    map1.put("city", city[1]);
	    map1.put("index", 1);
	    //开始查找商户
	    CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_HOTSHOP,map1);
	    CouponsService.newTask(task1);
	}
	/**
	 * Serialises the whole banner model, placeholder included, into ShareData; onCreate reads it
	 * back and uses it only when it holds at least one item.
	 */
	private void saveMainData(HotModelNew model){
		ShareData account = new ShareData(this);
		Type usertype = new TypeToken<HotModelNew>(){}.getType();
		String maindata = app.gson.toJson(model, usertype);
		account.setMainList(maindata);
		account.close();
	}
	//退出提醒
	 private void showexitdialog()
     {
     	Dialog dialog = new AlertDialog.Builder(Main.this).setTitle(getResources().getString(R.string.app_name)).setMessage(getResources().getString(R.string.askquit)).setPositiveButton(getResources().getString(R.string.sure),
		new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
        	{ 
				stopService();
				ShareData account = new ShareData(Main.this);
				boolean ifauto = account.getAutoLand();
				if(!ifauto){
					account.setIfLanded(false);
					account.setPassword("");
				}
				account.close();
        		finish();
        	} 
		}).setNeutralButton(getResources().getString(R.string.back), 
        		new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int whichButton) 
        	{ 
        	} 
		}).create();//创建按钮 
		dialog.show(); 	
       }
	 /**
	  * Only the first Back press counts (repeat count 0). With the panel closed it asks to exit;
	  * with it open it closes the panel the same way slideScreen does. Returning true consumes the
	  * key either way.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	     {
			 if(scrolllayout.getifScreenZero()){
				//普通提醒退出
				 showexitdialog();
			 }else{
				 main_menu.setImageResource(R.drawable.main_left);
				 main_page_mask.setVisibility(View.GONE);
				 main_page_mask_lin.setClickable(false);
				scrolllayout.snapToHalfScreen();
			 }
	      return true;
	     }    
		 return super.onKeyDown(keyCode, event);
	 }
	 /**
	  * Stops CouponsService by its explicit class and unregisters the receiver; onDestroy tries to
	  * unregister again inside a try.
	  */
	 public void stopService(){
		 Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		 stopService(it);
		 unregisterReceiver(zzyTengxunReceiver);
	 }
	 
	 /**
	  * Static callback for the XinlangWeibo authorisation dialog. On completion it reads
	  * access_token and expires_in, stores the token in ConfigHelper.USERINFO_SINA with a secret
	  * from CouponsAuthorize.getF, and installs a matching AccessToken on the XinlangWeibo
	  * singleton; errors, exceptions and cancel only toast.
	  */
	 public static class zzySinaDialogListener implements
		WeiboDialogListener {
	private Context context;

	public zzySinaDialogListener(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values
				.getString("expires_in");
		System.out.println("expires_in: "
				+ expires_in);
		ConfigHelper.USERINFO_SINA = new UserInfo();
		ConfigHelper.USERINFO_SINA.setToken(token);
		ConfigHelper.USERINFO_SINA
				.setTokenSecret(CouponsAuthorize.getF(context));

		AccessToken accessToken = new AccessToken(token,CouponsAuthorize.getF(context));
		accessToken.setExpiresIn(expires_in);
		XinlangWeibo.getInstance().setAccessToken(accessToken);
	}

	@Override
	public void onError(DialogError e) {
		Toast.makeText(context, "Auth error : " + e.getMessage(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "Auth cancel",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(context, "Auth exception : " + e.getMessage(),
				Toast.LENGTH_LONG).show();
	}

}
	 
	 /**
	  * Static receiver for the verifier broadcast. The switch has only a default case, so every
	  * AUTHORIZE_TYPE takes the same path: a non-null verifier is exchanged through the
	  * WeiboContext instance for an access token, which is stored in
	  * ConfigHelper.USERINFO_TENCENT; a null verifier skips the exchange but is still logged.
	  */
	 public static BroadcastReceiver zzyTengxunReceiver=new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.zzy.ulife.getverifier")) {
					String veryfier=intent.getExtras().getString("veryfier");
					switch(SynchronySetting.AUTHORIZE_TYPE){
					default:
						MyWeiboSync t=WeiboContext.getInstance(context);
						if(veryfier!=null){
							t.getAccessToken(t.getTokenKey(), t.getTokenSecrect(), veryfier);
							
				        	ConfigHelper.USERINFO_TENCENT = new UserInfo();
				        	ConfigHelper.USERINFO_TENCENT.setToken(t.getAccessTokenKey());
				        	ConfigHelper.USERINFO_TENCENT.setTokenSecret(t.getAccessTokenSecrect());
						}
						Log.e("zzy", "verifier received");
						break;
					
					}
					
					
				}
			}
	 };
	 /**
	  * Banner timer: posts SCROLLIMG to zhandler every five seconds while ifstop stays true. Being
	  * an inner class it reaches zhandler directly, and the message moves the gallery change onto
	  * the main thread.
	  */
	 public class TimeThread extends Thread
	{
			public boolean ifstop=true;
			public void run()
			{
				do
				{
					try{
						// 每5秒切换一张广告图
						Thread.sleep(5000L);
						Message msg=new Message();
						msg.what = SCROLLIMG;
						zhandler.sendMessage(msg);
						
					}catch(InterruptedException e)
					{
						// An interrupt only ends the sleep early; the loop exits only if ifstop
						// was set to false before the interrupt, as onPause and onDestroy do.
						e.printStackTrace();
					}
				}while(ifstop);
			}
			
		}


}
