/*
 * Shows one shop's coupons as a paged list, taken from a JSON page model in the launching intent,
 * with a footer button that asks CouponsService for the next page. Replies come back through
 * refresh(Message), which appends new items to the same list the adapter displays and hides the
 * footer on the last page. A coupon-click message sent to zhandler, which the adapter receives, is
 * passed to handler, which requests coupon details. A successful reply opens CouponsParticular.
 * While resumed, zhandler is registered with CouponsAplication for position updates, which set the
 * shared current point.
 */
package com.mitevex.coupons.ui.nearby;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.CouponsNewListAdapter;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CouponsShopSearch extends Activity implements CouponsActivity {
	
	private ImageView title_right;
	private View layout;
	private ListView pocketlistview;
	/**
	 * Built over returnModel.getList(), so items appended to that list in refresh appear after
	 * notifyDataSetChanged.
	 */
	private CouponsNewListAdapter adapater = null;
	private Button button;
	private TextView emtytext;
	private MainDb m_MyDataBaseAdapter = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Parsed from the "model" extra; holds the current paging state plus every item loaded so far.
	 */
	private CouPageModel returnModel = null;
	/**
	 * Falls back to 0 when the intent has no "shopid" extra.
	 */
	private long shopid;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 40);

	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		// Database opened in onCreate and handed to the adapter; it is released only here.
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uicouponsearch);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);

		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponsShopSearch.this.finish();
			}
		});
		title_right = (ImageView) findViewById(R.id.title_right);
		// toggles between list with images and list without images
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon set for each new setting matches what onResume shows for it, and
				// notifyDataSetChanged redraws the rows in the new mode.
				ShareData account = new ShareData(CouponsShopSearch.this);
				if (AppConstant.HASIMAGE) {
					title_right.setImageResource(R.drawable.coupons_windows);
					account.setHasImage(false);
				} else {
					title_right.setImageResource(R.drawable.coupons_list);
					account.setHasImage(true);
				}
				account.close();
				adapater.notifyDataSetChanged();
			}
		});
		TextView coupons = (TextView) findViewById(R.id.title);
		coupons.setText(R.string.coupons);
		Log.v("zzy", " onCreate");
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog aborts the in-flight HTTP request; any failure there is
		// only logged.
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		try{
			Intent intent = getIntent();
			String model = intent.getStringExtra("model");
			shopid= intent.getLongExtra("shopid",0);		
			// The anonymous TypeToken subclass keeps the full type so Gson can rebuild a
			// CouPageModel.
			Type usertype = new TypeToken<CouPageModel>() {}.getType();
			returnModel = app.gson.fromJson(model, usertype);
		}catch(Exception ex){
			
		}
		pocketlistview = (ListView) findViewById(R.id.pocket_listview);
		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		
		button.setText(R.string.clickmore);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: on page 2 of totalpage 5 this requests page 3; on page 5 of 5 it shows
				// the last-page toast instead.
				if (returnModel.getPages().getPage() < returnModel.getPages()
						.getTotalpage()) {
					doSearchByID(shopid, returnModel.getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});

		// The footer is added before setAdapter, the order older ListView versions require; it
		// starts hidden when the model is already on its last page, e.g. page 1 of 1.
		pocketlistview.addFooterView(layout);
		if (returnModel.getPages().getPage() >= returnModel.getPages().getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		// A transparent cache hint keeps the list background from turning solid while scrolling.
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		adapater = new CouponsNewListAdapter(this, returnModel.getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		pocketlistview.setAdapter(adapater);
		pocketlistview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		emtytext = (TextView) findViewById(R.id.searchempty);
		// The empty view starts hidden; refresh shows it only after a failed or empty load.
		pocketlistview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		CouponsService.allActivity.add(this);
	}

	
	
	/**
	 * Shows the progress dialog and queues a shop-coupons task for the given page; the result
	 * arrives later in refresh under TASK_GET_SHOP_ALL_COUPONS.
	 */
	private void doSearchByID(long shop_id, int index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		emtytext.setVisibility(View.GONE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("activity", "CouponsShopSearch");
		map.put("shopid", shop_id);
		map.put("county", "");
		map.put("index", index);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS, map);
		CouponsService.newTask(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows and resets the icon so both follow the current AppConstant.HASIMAGE, which
		// may have changed while this screen was hidden.
		adapater.notifyDataSetChanged();
		if (AppConstant.HASIMAGE) {
			title_right.setImageResource(R.drawable.coupons_list);
		} else {
			title_right.setImageResource(R.drawable.coupons_windows);
		}
		// Location listening starts on each resume and is undone in onStop or once a nonzero fix
		// arrives.
		enableMyLocation();
	}

	public void init() {

	}

	// msg.what: 8 = shop info, 9 = next coupon page; msg.arg1: 1001 ok, 1002 server error, 1003 network error
	public void refresh(Message msg) {
		try {
			// Any reply ends the wait, so the dialog is dismissed first; the try guards against a
			// dialog that is no longer attached.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					// A ret of 0 marks success; any other value shows the server's own message.
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(CouponsShopSearch.this,
									CouponsParticular.class);
							// Only the data part is passed on, serialised as ShopInfoModel JSON in
							// the "model" extra.
							String model = app.gson.toJson(rtModel.getData(),
									ShopInfoModel.class);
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
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel1 = (CouModel) msg.obj;
				if (rtModel1 != null) {
					if (rtModel1.getRet() == 0) {
						// Paging info is replaced while items are appended. Example: 10 items on
						// page 1 plus 10 from page 2 gives 20 items with page set to 2.
						returnModel.setPages(rtModel1.getData().getPages());
						if (rtModel1.getData().getList() != null) {
							int size = rtModel1.getData().getList().size();
							for (int i = 0; i < size; i++) {
								returnModel.getList().add(
										rtModel1.getData().getList().get(i));
							}
						} else {
							// Paging was already updated above, so a page with no list still
							// advances the page count.
							printmsg(getResources().getString(R.string.nonedata));
							emtytext.setVisibility(View.VISIBLE);
						}
						if (returnModel.getPages().getPage() >= returnModel.getPages()
								.getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
					} else {
						printmsg(rtModel1.getMsg());
						emtytext.setVisibility(View.VISIBLE);
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					emtytext.setVisibility(View.VISIBLE);
				}
				// Runs only for a success reply; the failure branches only show a toast and the
				// empty view.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				emtytext.setVisibility(View.VISIBLE);
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				emtytext.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
	}

	private void printmsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void refreshobj(Object... obj) {

	}

	// receives position updates (90) and shop selections from the list (94)
	private Handler zhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Coordinates become micro-degrees for GeoPoint, e.g. 31.2304 becomes 31230400.
			// Listening stops only once both are nonzero, so a 0,0 reading keeps the handler
			// registered.
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					CouponsConstant.curpoint = new GeoPoint(
							(int) (geoLat * 1E6), (int) (geoLng * 1E6));
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				CouContentModel wb = (CouContentModel) msg.obj;
				if (wb != null) {
					// Passed on with what 8 and the coupon as obj so handler can build the detail
					// request.
					handler.sendMessage(Message.obtain(handler,
							8, 0, 0, wb));
				}
				break;
			}
		}
	};

	/**
	 * Last received coordinates; both stay 0 until the first position update.
	 */
	private double geoLat, geoLng;

	/**
	 * Registers for updates only when AppConstant.hascard is set and the app is online; otherwise
	 * it only shows a toast.
	 */
	public void enableMyLocation() {
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(zhandler);
			} else {
				printmsg(getString(R.string.checknet));
			}
		} else {
			printmsg(getString(R.string.nocard));
		}
	}

	public void disableMyLocation() {
		CouponsAplication.removeHandler(zhandler);
	}

	/**
	 * Unregisters so position updates stop reaching a stopped screen.
	 */
	protected void onStop() {
		disableMyLocation();
		super.onStop();
	}

	/**
	 * What 8 sends a coupon-info request for the clicked coupon's couid and shopid; refresh
	 * handles the reply under TASK_GET_COUPONS_INFO.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activity", "CouponsShopSearch");
				map.put("couid", cm.getCouid());
				map.put("shopid", cm.getShopid());
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map);
				CouponsService.newTask(task);
				break;
			}
		}
	};

	private View.OnClickListener right_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CouponsShopSearch.this.finish();
		}
	};
}
