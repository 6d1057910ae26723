/*
 * Shows coupons found near the device's position for a search keyword, as a paged list. onCreate
 * reads the keyword from the launching intent's "app_data" bundle and calls enableMyLocation,
 * which registers handler with CouponsAplication. When a position arrives there, a
 * TASK_GET_NEARBY_COUPONSBYKEY task goes to CouponsService, and refresh merges the reply into
 * VModel, whose list backs the adapter. A new query through onNewIntent and the footer "more"
 * button send the same task with another keyword or page. A coupon click reaches zhandler, is
 * relayed to handler, asks for the coupon's details and, on success, opens CouponsParticular;
 * geoLat and geoLng are shared by both handlers and every request.
 */
package com.mitevex.coupons.ui.nearby;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Added to CouponsService.allActivity at the end of onCreate and removed in onDestroy; task
 * results are handled in refresh.
 */
public class VicinitySearch extends Activity implements CouponsActivity {
	/**
	 * Shows VModel's list and is redrawn after each merged reply, each image-mode toggle and each
	 * resume.
	 */
	private CouponsNewListAdapter adapater = null;
	private ListView pocketlistview;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 40);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	private MainDb m_MyDataBaseAdapter = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Holds the accumulated search result: its list grows page by page and is cleared on a reply
	 * whose arg2 is 1, and its pages record drives the footer button.
	 */
	private CouModel VModel = new CouModel();
	private TextView emtytext;
	/**
	 * Zero means no fix yet, which onRestart checks; the coordinates are sent as they are with
	 * every search request.
	 */
	private double geoLat;
	private double geoLng;
	private String keyword;
	/**
	 * Keyword of the last search whose reply had ret 0; paging uses it instead of keyword, so a
	 * later failed search does not change what the footer button pages through.
	 */
	private String lastquery;

	private long shopid;
	private int page;

	private static final long mLocationUpdateMinTime = 1000;
	private static final float mLocationUpdateMinDistance = 10;

	private Button button;
	private View layout;
	private ImageView title_right;
	private View.OnClickListener right_click = new View.OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Shows the progress dialog, then registers handler only when a card is present and the app
	 * reports online; otherwise it closes the dialog and toasts the reason.
	 */
	public void enableMyLocation() {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(handler);
			} else {
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getString(R.string.checknet));
			}
		} else {
			try {
				if (pd.isShowing())
					pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			printmsg(getString(R.string.nocard));
		}
	}

	/**
	 * Unregisters handler; called after a usable fix, in onStop, in onLocationChanged and when the
	 * progress dialog is cancelled.
	 */
	public void disableMyLocation() {
		CouponsAplication.removeHandler(handler);
	}

	/**
	 * Receives position messages and the relayed coupon click, which uses what 8.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:// GPS
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// A zero coordinate keeps the registration so a later fix can arrive, but the
					// search below is still sent with the values received.
					if (geoLat != 0 && geoLng != 0) // 获取经纬度成功，取消GPS
						disableMyLocation();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("lat", geoLat);
					map.put("lng", geoLng);
					// space 5 and clsid 0 are the same in every request this class builds.
					map.put("space", 5);
					map.put("clsid", 0);
					map.put("page", 1);
					map.put("keyword", keyword);
					CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY, map);
					CouponsService.newTask(task);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_LISTEN_LOCATION_ERROR:
				printmsg(getString(R.string.checknet));
				break;
			// Sent by zhandler with the clicked coupon; the detail request it starts is answered
			// in refresh under TASK_GET_COUPONS_INFO.
			case 8:
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activity", "VicinitySearch");
				map.put("couid", cm.getCouid());
				map.put("shopid", cm.getShopid());
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map);
				CouponsService.newTask(task);
				break;
			}
		}
	};

	@Override
	protected void onStop() {

		disableMyLocation();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts location only if either coordinate is still zero; for example geoLat 31.2 with
		// geoLng 0 restarts it, while a full fix is reused.
		if (geoLat == 0 || geoLng == 0)
			enableMyLocation();
	}

	/**
	 * Builds the same first-page request as the position message in handler, from an Android
	 * Location; a null location is ignored.
	 */
	public void onLocationChanged(Location location) {
		if (location != null) {
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			System.out.println("onLocationChanged vicinitySearch");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("lat", geoLat);
			map.put("lng", geoLng);
			map.put("space", 5);
			map.put("clsid", 0);
			map.put("page", 1);
			map.put("keyword", keyword);
			CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY, map);
			CouponsService.newTask(task);
			disableMyLocation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set after it, as
		// the window API requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uicouponsearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareData account = new ShareData(VicinitySearch.this);
				// Chooses the icon and the value stored through ShareData from the current
				// AppConstant.HASIMAGE, closes the store, then redraws the list.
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
		TextView t = (TextView) findViewById(R.id.title);
		t.setText(R.string.vicinity_search);

		app = (CouponsAplication) getApplication();
		app.initBMapMan();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog stops location and closes the app's current HTTP request.
		pd.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				try {
					disableMyLocation();
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A missing bundle or key throws here and is swallowed, leaving keyword null and page 0.
		try {
			Bundle bundled = getIntent().getBundleExtra("app_data");
			keyword = bundled.getString("keyword");
			page = bundled.getInt("page");

		} catch (Exception e) {
		}

		pocketlistview = (ListView) findViewById(R.id.pocket_listview);

		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);

		button.setText(R.string.clickmore);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks for the next page while the reported page is below totalpage; for example
				// page 2 of 3 requests page 3, and page 3 of 3 only toasts.
				if (VModel.getData().getPages().getPage() < VModel.getData()
						.getPages().getTotalpage()) {
					getNextPageByKeyWord(VModel.getData().getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		pocketlistview.addFooterView(layout);
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);

		int width = (getWindowManager().getDefaultDisplay().getWidth());

		// The adapter gets VModel's own list object, so refresh changes it in place instead of
		// replacing it; zhandler lets the adapter post messages back to this activity.
		adapater = new CouponsNewListAdapter(this, VModel.getData().getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		pocketlistview.setAdapter(adapater);

		pocketlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		emtytext = (TextView) findViewById(R.id.searchempty);

		pocketlistview.setEmptyView(emtytext);
		// Hidden at first so it does not show while the first search runs; refresh reveals it when
		// a search yields nothing or fails.
		emtytext.setVisibility(View.GONE);
		enableMyLocation();

		CouponsService.allActivity.add(this);
	}

	/**
	 * Repeats the last successful query at page pg from the stored coordinates, hiding the empty
	 * text while loading.
	 */
	private void getNextPageByKeyWord(int pg) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		emtytext.setVisibility(View.GONE);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", geoLat);
		map.put("lng", geoLng);
		map.put("space", 5);
		map.put("clsid", 0);
		map.put("page", pg);
		map.put("keyword", lastquery);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY, map);
		CouponsService.newTask(task);
	}

	/**
	 * Runs a new query from the search UI with the current coordinates at page 1, then records it
	 * in the recent-suggestions provider.
	 */
	@Override
	public void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// 在这里处理intent和它所携带的查询信息
		String query = intent.getStringExtra(SearchManager.QUERY);

		keyword = query;

		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", geoLat);
		map.put("lng", geoLng);
		map.put("space", 5);
		map.put("clsid", 0);
		map.put("page", 1);
		map.put("keyword", keyword);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY, map);
		CouponsService.newTask(task);

		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
				"com.mitevex.coupons.ui.SearchSuggestionCouponsProvider",
				1);
		suggestions.saveRecentQuery(query, null);

	}

	@Override
	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		super.onDestroy();
		Log.v("zzy", " onDestroy");
	}

	@Override
	protected void onPause() {
		// The map manager is stopped while paused and set up again in onResume.
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
		adapater.notifyDataSetChanged();
		// Re-syncs the title icon with AppConstant.HASIMAGE on return to this screen.
		if (AppConstant.HASIMAGE) {
			title_right.setImageResource(R.drawable.coupons_list);
		} else {
			title_right.setImageResource(R.drawable.coupons_windows);
		}
	}

	/**
	 * Handles task results: msg.what picks the task and arg1 the outcome; the progress dialog is
	 * closed first in every case.
	 */
	public void refresh(Message msg) {
		try {
			if (pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel returnModel = (CouModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						// lastquery moves forward only on a reply whose ret is 0.
						lastquery = keyword;

						VModel.setErrcode(returnModel.getErrcode());
						VModel.setMsg(returnModel.getMsg());
						VModel.setRet(returnModel.getRet());

						// The pages record is replaced on each reply, so the footer button always
						// reads the newest page and totalpage.
						VModel.getData().setPages(
								returnModel.getData().getPages());

						// first page replaces the current list
						switch (msg.arg2) {
						case 1:
							VModel.getData().getList().clear();
							break;
						}

						// The footer shows only while more pages remain; for example page 3 of 3
						// hides it.
						if (returnModel.getData().getPages().getPage() < returnModel
								.getData().getPages().getTotalpage()) {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						} else {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						}

						// Items are appended, so pages accumulate; a totalnum of 0 shows the empty
						// text and adds nothing, leaving the list empty if arg2 was 1.
						if (returnModel.getData().getPages().getTotalnum() > 0) {
							for (int i = 0; i < returnModel.getData().getList()
									.size(); i++) {
								VModel.getData()
										.getList()
										.add(returnModel.getData().getList()
												.get(i));
							}

						} else {
							emtytext.setVisibility(View.VISIBLE);
						}

					} else {
						emtytext.setVisibility(View.VISIBLE);

					}
				} else {
					emtytext.setVisibility(View.VISIBLE);
				}

				// Redrawn for every successful reply, including null or non-zero ret, so a cleared
				// list also disappears from the screen.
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

		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				// The shop data is serialized with the app's Gson and handed to CouponsParticular
				// as the "model" string extra.
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) { // 获取优惠信息成功
						try {
							Intent it = new Intent(this,
									CouponsParticular.class);
							String model = app.gson.toJson(rtModel.getData(),
									ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A non-zero ret shows the server's own message.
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

		}

	}

	public void refreshobj(Object... obj) {
	}

	/**
	 * Handler passed to the adapter: a position message stores the point in
	 * CouponsConstant.curpoint as microdegrees (31.2 becomes 31200000) and redraws the list; a
	 * coupon click is relayed to handler.
	 */
	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:// GPS
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					CouponsConstant.curpoint = new GeoPoint(
							(int) (geoLat * 1e6), (int) (geoLng * 1e6));
					if (geoLat != 0 && geoLng != 0) // 获取经纬度成功，取消GPS
						disableMyLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:// 回应优惠券列表页面的请求
				CouContentModel wb = (CouContentModel) msg.obj;
				if (wb != null) {
					// A null coupon is dropped; otherwise the coupon goes to handler with what 8.
					handler.sendMessage(Message.obtain(handler, 8, 0, 0, wb));
				}
				break;
			}
		}
	};

	public void init() {
	}

	/**
	 * Shows msg as a long toast; used for network, card, server and last-page notices.
	 */
	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
