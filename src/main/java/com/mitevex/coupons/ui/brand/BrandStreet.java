/*
 * Shows a grid of hot brand entries fetched from the server, and when one is tapped opens coupon
 * details, a shop's coupon list, a keyword search or a hot list. Requests go out as CouponsTask
 * objects queued with CouponsService. Results come back through refresh(Message), which dispatches
 * on msg.what for the task type and msg.arg1 for success, server failure or network failure. The
 * list inside hotcoupons is shared by reference with BrandStreetAdapter, so refresh refills it in
 * place and notifies the adapter. Each request shows the progress dialog pd, which refresh
 * dismisses and whose cancel closes the current HTTP request.
 */
package com.mitevex.coupons.ui.brand;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.activity.CouponsHotList;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.HotCouModelNew;
import com.mitevex.ulpos.model.HotModelNew;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BrandStreet extends Activity implements CouponsActivity {
	
	/**
	 * Its data list is the same object handed to the adapter in onCreate; it must be cleared and
	 * refilled rather than replaced, or the grid would stop seeing updates.
	 */
	private HotModelNew hotcoupons = new HotModelNew();
	private BrandStreetAdapter adapter;
	/**
	 * Shop id of the last shop link followed, put into the intent that opens CouponsShopSearch
	 * when that request succeeds.
	 */
	private long  shopid;
	private String shopid1;
	/**
	 * Keyword of the last search, passed on as "edit" to CouponsManualSearch when the search
	 * result arrives.
	 */
	private String edittext;
	/**
	 * Stays true until a brand load succeeds with at least one entry; every onResume while it is
	 * true issues a new load.
	 */
	private boolean ifstarted;
	
	private CouponsAplication app = null;   
    
	private CouponsDialog pd = null;
	private GridView gridview;
	private MainDb m_MyDataBaseAdapter;
	private TextView emtytext;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.brandstreet);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		Button btn_left= (Button)this.findViewById(R.id.title_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BrandStreet.this.finish();
			}
		});
		Button btn_right= (Button)this.findViewById(R.id.title_right);
		btn_right.setVisibility(View.GONE);
		TextView txt_title= (TextView)this.findViewById(R.id.title);
		txt_title.setText(R.string.brandstreet);
		// Set here so the first onResume after creation loads the brand list.
		ifstarted = true;
		app = (CouponsAplication)getApplication();
		pd =new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the dialog aborts the request in progress through the application object;
		// errors from that are only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						try {
							app.closeCurrentHttp();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		
		
		// Screen width in pixels, handed to the adapter for its image requests.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		m_MyDataBaseAdapter = new MainDb(this);
		gridview = (GridView)findViewById(R.id.gridview);
		// The adapter receives hotcoupons' list by reference; it starts empty and is filled by
		// refresh.
		adapter = new BrandStreetAdapter(this, hotcoupons.getData(),width, app.getifOnLine(), m_MyDataBaseAdapter);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				try {
					// The position indexes the same list the adapter displays, so the tapped cell
					// and the item agree; any exception from the handling below is caught and
					// printed.
					HotCouModelNew wb = hotcoupons.getData().get(position);
					
					if(wb!=null)
					{
						gotoCouponsIntent(wb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		emtytext = (TextView)findViewById(R.id.searchempty);
		emtytext.setText(R.string.neverhotshopdata);
		// The empty view appears whenever the adapter has no items, so it is hidden at first to
		// keep the message from showing during the first load; refresh makes it visible on empty
		// or failed results.
		gridview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		// Registered in CouponsService's activity list and removed again in onDestroy.
		CouponsService.allActivity.add(this);
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
	}




	private void printmsg(String  msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		// Closes the database helper that was also given to the adapter's image loader.
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}




	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only while no load has succeeded, so coming back from a detail screen after a
		// good load keeps the current grid.
		if (ifstarted) {
		pd.setMessage(getResources().getString(R.string.downloaddata));
		pd.show();
		
		
		// Parameters sent with the hot-brand task: empty phone and pass values.
		Map map = new HashMap();
		
			map.clear();
			map.put("phone", "") ;
			map.put("pass", "") ;

			CouponsTask  task = new CouponsTask(CouponsTask.TASK_GET_HOT_BRANCH,map);
			CouponsService.newTask(task);
		}
	}




	@Override
	public void init() {
		
	}




	@Override
	public void refreshobj(Object... objects) {
		
	}




	/**
	 * Receives each task result; the dialog is dismissed first whatever the outcome, then the
	 * outer switch picks the task type and the inner switch the outcome, and server or network
	 * failure shows a toast.
	 */
	@Override
	public void refresh(Message msg) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		switch (msg.what) {
		
		
		case CouponsTask.TASK_GET_HOT_BRANCH:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {

				 HotModelNew  returnmodel = (HotModelNew)msg.obj;
				if (returnmodel!=null) {
					// A ret of 0 means the server accepted the request; any other value shows the
					// server's own message.
					if (returnmodel.getRet() == 0) {
						if (returnmodel.getData().size() != 0) {
							hotcoupons.setMsg(returnmodel.getMsg());
							hotcoupons.setRet(returnmodel.getRet());
							// Refilled in place and in order; e.g. a reply with 12 entries
							// replaces the old ones with those 12 before the adapter is notified.
							hotcoupons.getData().clear();
							  for (int i = 0; i < returnmodel.getData().size(); i++) {
								  hotcoupons.getData().add(returnmodel.getData().get(i));
						        }
							  adapter.notifyDataSetChanged();
							int hotn = hotcoupons.getData().size();
							int  startindex = hotn/2;
						
							// Reloading on resume stops only after a non-empty success.
							ifstarted = false;
						} else {
							hotcoupons.getData().clear();
							adapter.notifyDataSetChanged();
							
							emtytext.setVisibility(View.VISIBLE);
							
							// An empty result keeps ifstarted true, so the next onResume retries
							// the load.
							ifstarted = true;
						}
					} else {
						printmsg(returnmodel.getMsg());
						emtytext.setVisibility(View.VISIBLE);
						ifstarted = true;
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					emtytext.setVisibility(View.VISIBLE);
					ifstarted = true;
				}
			}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				emtytext.setVisibility(View.VISIBLE);
				ifstarted = true;
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				emtytext.setVisibility(View.VISIBLE);
				ifstarted = true;
				break;
			}
			break;
		// Reply to a coupon-id link from gotoCouponsIntent: the shop info is serialized to JSON
		// and handed to CouponsParticular.
		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(this,CouponsParticular.class);
							String model = app.gson.toJson(rtModel.getData(), ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(rtModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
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

		// Reply to a shop link: the coupon page as JSON and the saved shopid go to
		// CouponsShopSearch; a serialization error shows the server-error toast.
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {
				CouModel  rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
					
						try {
							String model = app.gson.toJson(rtModel.getData() , CouPageModel.class) ;
							Intent it = new Intent(this,CouponsShopSearch.class);
							it.putExtra("shopid", shopid);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(R.string.serverwrong));
						}
						
					} else {
						printmsg(rtModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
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
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {
				CouModel  rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// A null list shows the no-data message instead of opening the search
						// screen.
						if(rtModel.getData().getList() != null)
						{
							Intent it = new Intent(this,CouponsManualSearch.class);
							// TypeToken supplies the CouPageModel type that Gson uses to serialize
							// the page.
							Type usertype = new TypeToken<CouPageModel>() {
							}.getType();

							String model = app.gson.toJson(rtModel.getData(), usertype) ;
							it.putExtra("edit", edittext);
							it.putExtra("model", model);
							startActivity(it);
						}else{
							printmsg(getResources().getString(R.string.nonedata));
						}
						
					} else {
						printmsg(rtModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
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
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void doSearchByID(long  shop_id, int  index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		
			shopid = shop_id;
		
				Map map1 = new HashMap();
				map1.put("activity", "BrandStreet");
				map1.put("shopid", shop_id) ;
				map1.put("county","");
				 map1.put("index", index);
				CouponsTask  task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS,map1);
				CouponsService.newTask(task1);
			
	}
	
	private void getHotShops() {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		ShareData  account = new ShareData(this);
		int  proid = account.getPro();
		int  cityid = account.getCity();
		account.close();
		String[]  city = CouponsConstant.getCityName(this, proid, cityid,1,2);
		Map map1 = new HashMap();
		map1.put("activity", "BrandStreet");
		map1.put("city", city[1]) ;
		 map1.put("index", 1);
		CouponsTask  task1 = new CouponsTask(CouponsTask.TASK_GET_HOTSHOP,map1);
		CouponsService.newTask(task1);
	}
	
	/**
	 * An entry with an empty list is a link: its text is checked for "couponid", then "shopid",
	 * then "keyword", and the value after the first "=" starts a coupon, shop or keyword request;
	 * an entry with a non-empty list opens CouponsHotList instead.
	 */
	private void gotoCouponsIntent(HotCouModelNew wb)
	{
		if(wb.getList().size()==0)
		{
			if (wb.getLink().indexOf("couponid") >= 0) 
			{ 
	           
	            // The value is everything after the first "=", trimmed; e.g. "x?couponid=123 "
	            // gives "123", and a link with no "=" only shows a toast.
	            int d = wb.getLink().indexOf("=");
	            if (d >= 0) { 
	                final String k = wb.getLink().substring(d+1).trim(); 
	               
	        		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
	        		pd.show();
	        		Map map1 = new HashMap();
					map1.put("activity", "BrandStreet");
	        		map1.put("couid", k) ;
	        		map1.put("shopid", 0);
	        		CouponsTask  task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
	        		CouponsService.newTask(task1);
	                      
	            } 
	            else { 
	            	printmsg("此优惠券地址无效");
	            } 
			}
			else if (wb.getLink().indexOf("shopid") >= 0) 
			{ 
				int d = wb.getLink().indexOf("=");
	            if (d >= 0) { 
	                final String k = wb.getLink().substring(d+1).trim(); 
	              
	        		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
					// Parsed before pd.show, so a non-numeric value throws before the dialog
					// appears and the catch in onItemClick receives it.
					shopid = Long.parseLong(k);
	        		pd.show();
	        		Map map1 = new HashMap();
					map1.put("activity", "BrandStreet");
	        		map1.put("shopid", k) ;
	        		map1.put("county", "");
	        		 map1.put("index", 1);
	        		CouponsTask  task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS,map1);
	        		CouponsService.newTask(task1);
	                    
	            } 
	            else { 
	            	printmsg("此商户地址无效");
	            } 
			}
			else if (wb.getLink().indexOf("keyword") >= 0) 
			{ 
				int d = wb.getLink().indexOf("=");
	            if (d >= 0) { 
	                final String k = wb.getLink().substring(d+1).trim(); 
					// Keyword links search from page 1.
					doSearchByString( k, 1);
	            } 
	            else { 
	            	printmsg("此关键字搜索无效");
	            } 
			}
			else
			{
				 printmsg("无效链接");
			}
		}
		else
		{
			// The whole entry is serialized to JSON for the hot list screen; errors are only
			// printed.
			try {
				Intent it = new Intent(this,CouponsHotList.class);
				final String model = app.gson.toJson(wb, HotCouModelNew.class);
				it.putExtra("model", model);
				startActivity(it);
	        		} catch (Exception e) {
						e.printStackTrace();
					}
			
		}
	}
	/**
	 * A null or empty search shows a toast and sends nothing; otherwise the keyword is saved for
	 * the reply and a keyword search is queued for the stored province and city.
	 */
	private void doSearchByString(String search, int  index) {
		
		
		if (search != null && !search.equals("")) {
			
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			ShareData  account = new ShareData(this);
			int  proid = account.getPro();
			int  cityid = account.getCity();
			account.close();
			// Index 0 of the returned array goes out as province and index 1 as city.
			String[]  city = CouponsConstant.getCityName(this, proid, cityid,0,2);
				Map map1 = new HashMap();
				map1.put("activity", "BrandStreet");
				map1.put("keyword", search) ;
				this.edittext = search;
				map1.put("province", city[0]) ;
				map1.put("city", city[1]) ;
				 map1.put("county", "");
				 map1.put("index", index);
				CouponsTask  task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD,map1);
				CouponsService.newTask(task1);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.nothing), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
