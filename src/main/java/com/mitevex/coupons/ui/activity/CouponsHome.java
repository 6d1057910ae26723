/*
 * Shows a list of hot coupon entries fetched through CouponsService and routes a tapped entry to a
 * coupon detail, shop, keyword search or sub-list screen. onCreate builds the title bar, progress
 * dialog, database and list adapter, then registers the activity in CouponsService.allActivity.
 * When the static ifstarted flag is set, onResume queues the hot-coupons task. Task results come
 * back through refresh(Message), which dismisses the dialog and switches on msg.what for the task
 * type and msg.arg1 for the outcome. The adapter shares hotcoupons' data list, so refresh fills
 * that list in place and then notifies the adapter.
 */
package com.mitevex.coupons.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.ScreenDimension;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.HotCouModel;
import com.mitevex.ulpos.model.HotCouModelNew;
import com.mitevex.ulpos.model.HotModelNew;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CouponsHome extends Activity implements CouponsActivity{
	/**
	 * Static, so it is shared by every instance; true means the next onResume downloads hot
	 * coupons. It is set in onCreate, when the initial load is cancelled, and on an empty or
	 * failed result, so a later resume retries.
	 */
	public static boolean ifstarted = true;
	private TextView emtytext;
	private CouponsAplication app = null;
	private CouponsDialog pd = null;
	private MainDb m_MyDataBaseAdapter=null;
	/**
	 * 1 while the initial hot-coupons download is pending, 2 for a coupon, shop or keyword
	 * request; only the dialog's cancel listener reads it.
	 */
	private int pdvalue = 0;
	private ListView galleryFlow = null;
	private CouponsHomeListAdapter adapter = null;
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();
	/**
	 * Its data list is the one handed to the adapter in onCreate, so refresh must change that list
	 * rather than replace it.
	 */
	private HotModelNew hotcoupons = new HotModelNew();
	/**
	 * shopid holds the id taken from a shop link until refresh parses it; edittext keeps the last
	 * keyword for the search screen.
	 */
	private String shopid,edittext;
	@Override
	protected void onDestroy() {
		// Closes the database that the adapter's image loader was built with.
		m_MyDataBaseAdapter.close();
		// Undoes the registration made at the end of onCreate.
		CouponsService.allActivity.remove(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Also true on the first resume after creation, because onCreate sets the flag.
		if (ifstarted) {
			pd.setMessage(getResources().getString(R.string.downloaddata));
			pd.show();
			pdvalue = 1;

			Map<String, Object> map = new HashMap<String, Object>();
			map.clear();
			// The hot-coupons request carries empty phone and pass values.
			map.put("phone", "");
			map.put("pass", "");
			CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_HOT_COUPONS,map);
			CouponsService.newTask(task);

			
		}
		// Cleared whatever the branch, so coming back to this screen does not reload until a
		// cancel or failed result sets the flag again.
		ifstarted = false;
	};
	
	private  void printmsg(String msg){

		Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
		 	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView and filled in with setFeatureInt
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.homelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CouponsHome.this.finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.activity);
		app = ((CouponsAplication)this.getApplication());
		Log.v("zzy","CouponsHome onCreate");
		pd = new CouponsDialog(this,R.style.CouponsDialog);
		// Resets the shared flag so this new instance loads data on its first resume, even if
		// another instance cleared it.
		ifstarted = true;
		m_MyDataBaseAdapter = new MainDb(this);
		// Cancelling aborts the current HTTP call through the application. Only a cancelled
		// initial load (pdvalue 1) rearms ifstarted; a cancelled coupon, shop or search lookup is
		// not retried.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
					if (pdvalue == 1) {
						ifstarted = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		galleryFlow = (ListView) findViewById(R.id.pocket_listview);

		getWindowManager().getDefaultDisplay().getHeight();
		// The display width is passed to the adapter, which sizes each row's picture from it.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ScreenDimension.ifGeneralScreen(this);
		ScreenDimension.getDimensionDP(this);
		
		// The adapter receives hotcoupons' live list, so later additions show up after
		// notifyDataSetChanged.
		adapter = new CouponsHomeListAdapter(this, hotcoupons.getData(), width,app.getifOnLine(),m_MyDataBaseAdapter);
		galleryFlow.setAdapter(adapter);

		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				try {
					// The row position indexes the same list the adapter draws from; any exception
					// is printed rather than thrown.
					HotCouModelNew wb =hotcoupons.getData().get(position);
					if (wb != null) {
					    gotoCouponsIntent(wb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		emtytext = (TextView) findViewById(R.id.searchempty);
		emtytext.setText(R.string.neveractivitydata);
		// The empty view is hidden straight away so it does not flash before the first result;
		// refresh shows it on failure or empty data.
		galleryFlow.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		CouponsService.allActivity.add(this);
	}
	//搜索优惠券
	private void doSearchByString(String search, int index) {

			// A null or empty keyword only shows a short toast. Otherwise the saved province and
			// city ids are turned into names, and a keyword search for the given page is queued.
			if (search != null && !search.equals("")) {
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				
				ShareData account = new ShareData(this);
				int  proid = account.getPro();
				int  cityid = account.getCity();
				account.close();
				String[] city = CouponsConstant.getCityName(this, proid, cityid, 0, 2);
				pdvalue = 2;
				Map<String, Object>  map1 = new HashMap<String, Object>();
				map1.put("activity", "CouponsHome");
				map1.put("keyword", search);
				// Kept so the search screen opened from refresh can show the keyword.
				edittext = search;
				// getCityName's result is read as province name at index 0 and city name at index
				// 1.
				map1.put("province", city[0]);
				map1.put("city", city[1]);
				map1.put("county", "");
				map1.put("index",index);
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD,map1);
				CouponsService.newTask(task1);
			} else {
				Toast.makeText(this, getResources().getString(R.string.nothing), Toast.LENGTH_SHORT).show();
			}

	}
	private void gotoCouponsIntent(HotCouModelNew wb){ 
	      // An entry with no sub-list is treated as a link. The link is tested for "couponid",
	      // then "shopid", then "keyword", and the text after the first '=' becomes the parameter;
	      // for example "x?couponid=42" queues a coupon info request for "42".
	      if(wb.getList().size() == 0){
				if (wb.getLink().indexOf("couponid") >= 0) {
					int d = wb.getLink().indexOf("=");
					// A link that contains the marker word but no '=' shows an invalid-link toast
					// and sends nothing.
					if (d>=0) {
						String k = wb.getLink().substring(d + 1).trim();
						pd.setMessage(getResources().getString(R.string.getcouponsinfo));
						pd.show();
						pdvalue = 2;
						Map<String, Object>  map1 = new HashMap<String, Object>();
						map1.put("activity", "CouponsHome");
						map1.put("couid", k);
						map1.put("shopid", 0);
						CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
						CouponsService.newTask(task1);
					}else {
						printmsg("此优惠券地址无效");
					}
						
				}else if (wb.getLink().indexOf("shopid") >= 0) {
					int d = wb.getLink().indexOf("=");
					if (d>=0) {
						String k = wb.getLink().substring(d + 1).trim();
						pd.setMessage(getResources().getString(R.string.getcouponsinfo));
						pd.show();
						// Stored because refresh parses this text into a long for the shop screen.
						shopid = k;
						Map<String, Object>  map1 = new HashMap<String, Object>();
						map1.put("activity", "CouponsHome");
						pdvalue = 2;
						map1.put("shopid", k);
						map1.put("county", "");
						map1.put("index",1);
						CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS,map1);
						CouponsService.newTask(task1);
					}else {
						printmsg("此商户地址无效");
					}
						
				}else if (wb.getLink().indexOf("keyword") >= 0) {
					int d = wb.getLink().indexOf("=");
					if (d>=0) {
						String k = wb.getLink().substring(d + 1).trim();
						// Passes page 1; an empty value after '=' ends in doSearchByString's
						// "nothing" toast.
						doSearchByString(k,1);
					}else {
						printmsg("此关键字搜索无效");
					}
						
				}else{
					printmsg("无效链接");
				}

				
			}else { 
					// An entry with a sub-list is serialised to JSON and passed as the "model"
					// extra to CouponsHotList.
					try {
						Intent it = new Intent(this,CouponsHotList.class);
						
						String model = app.gson.toJson(wb, HotCouModelNew.class);
					    it.putExtra("model", model);
					    
					    startActivity(it);
					}catch (Exception e) {
						e.printStackTrace();
					}
			}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	
	@Override
	public void refreshobj(Object... obj) {

	}
	/**
	 * Runs when a queued task finishes; each task type handles success, server failure and network
	 * failure, and other outcomes are ignored.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			// Whatever task finished, any open progress dialog is dismissed first.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_HOT_COUPONS:{
				switch (msg.arg1) {
				case CouponsTask.TASK_RETURN_SUCCESS: {
					HotModelNew returnmodel = (HotModelNew) msg.obj;
					if (returnmodel != null) {
						if (returnmodel.getRet() == 0) {
							// Only a successful result with data replaces the list. Empty data, a
							// nonzero ret, a null model or a failure shows the empty text and
							// rearms ifstarted.
							if(returnmodel.getData().size() != 0){
								hotcoupons.setMsg(returnmodel.getMsg());
								hotcoupons.setRet(returnmodel.getRet());
								hotcoupons.getData().clear();
								int i = 0;
								for (i = 0; i < returnmodel.getData().size(); i++) {
									hotcoupons.getData().add(returnmodel.getData().get(i));
								}
								adapter.notifyDataSetChanged();
								int midle = hotcoupons.getData().size() / 2;
								
								ifstarted = false;
							}else{
								hotcoupons.getData().clear();
								adapter.notifyDataSetChanged();
								emtytext.setVisibility(View.VISIBLE);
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
					break;
				}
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
				default:
					break;
				}
			}break;

		 case CouponsTask.TASK_GET_COUPONS_INFO: {
		    	switch (msg.arg1) {
				case CouponsTask.TASK_RETURN_SUCCESS: {
					ShopModel rtModel = (ShopModel)msg.obj;
					if (rtModel != null) {
						if (rtModel.getRet() == 0) {
							try {
							
								        // 转到详细信息制定            
								        Intent it = new Intent(this, CouponsParticular.class);
								        
								        // Only the ShopInfoModel payload is serialised for the
								        // detail screen.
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
					break;
				}
				case CouponsTask.TASK_RETURN_FAIL: 
					printmsg(getResources().getString(R.string.serverwrong));
					break;
				case CouponsTask.TASK_NET_FAIL:
					printmsg(getResources().getString(R.string.checknet));
					break;
				default:
					break;
				}
			}break;
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
				switch (msg.arg1) {
				case CouponsTask.TASK_RETURN_SUCCESS: {
					CouModel rtModel = (CouModel)msg.obj;
					if (rtModel != null) {
						if (rtModel.getRet() == 0) {
							try {
								
								String model = app.gson.toJson(rtModel.getData(), CouPageModel.class);
								
								Intent it = new Intent(this,CouponsShopSearch.class);
								// A shopid that is not numeric throws NumberFormatException, which
								// the catch turns into the server-error toast.
								it.putExtra("shopid", Long.parseLong(shopid));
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
					break;
				}
				case CouponsTask.TASK_RETURN_FAIL: 
					printmsg(getResources().getString(R.string.serverwrong));
					break;
				case CouponsTask.TASK_NET_FAIL:
					printmsg(getResources().getString(R.string.checknet));
					break;
				default:
					break;
				}
			break;
		case CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD:
				switch (msg.arg1) {
				case CouponsTask.TASK_RETURN_SUCCESS: {
					CouModel rtModel = (CouModel)msg.obj;
					if (rtModel != null) {
						if (rtModel.getRet() == 0) {
							// The search screen opens only when the page list is non-null;
							// otherwise a no-data toast is shown.
							if( rtModel.getData().getList() != null){
							    Intent it = new Intent(this,CouponsManualSearch.class);
							    Type usertype = new TypeToken<CouPageModel>() {}.getType();
								String model = app.gson.toJson(rtModel.getData(), usertype);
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
					break;
				}
				case CouponsTask.TASK_RETURN_FAIL: 
					printmsg(getResources().getString(R.string.serverwrong));
					break;
				case CouponsTask.TASK_NET_FAIL:
					printmsg(getResources().getString(R.string.checknet));
					break;
				default:
					break;
				}
				break;	
		default:
			break;
		}
	}
	
	
	public void init() {
	}

	/**
	 * Opens the manual search screen with no keyword or model extras.
	 */
	private View.OnClickListener search_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent(CouponsHome.this,CouponsManualSearch.class);
			startActivity(it);
		}
	};

	/**
	 * A message with what 8 carries a HotCouModel; its id and shop id drive a coupon-info request
	 * whose result comes back through refresh.
	 */
	private Handler handler =  new Handler(){

		@SuppressWarnings("unused")
		public void handleMessage(Message msg){
			
			switch(msg.what){
			
			
			case 8:
			
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			
			HotCouModel cm = (HotCouModel)msg.obj;
			pdvalue = 2;
			Map<String, Object>  map1 = new HashMap<String, Object>();
			map1.put("activity", "CouponsHome");
			map1.put("couid", cm.getId());
			map1.put("shopid", cm.getIdt());
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
			CouponsService.newTask(task1);
			break;
			

			

			default :
				
			}
		}
	};
}
