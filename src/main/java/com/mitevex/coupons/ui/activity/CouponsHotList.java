/*
 * Shows a list of featured coupon entries that arrive as JSON in the intent, and turns a tap on a
 * row into a server request. A tapped row's link is read as a coupon, shop or keyword link, and a
 * CouponsTask is queued with CouponsService. For coupon and keyword requests a progress dialog is
 * shown while the task runs. refresh receives the reply and opens the coupon detail, shop coupons
 * or keyword search screen. The fields edittext and shopid carry the keyword and the shop id from
 * the request to refresh. The activity adds itself to CouponsService.allActivity in onCreate, and
 * onDestroy removes it and closes the database opened for the adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.HotCouListModel;
import com.mitevex.ulpos.model.HotCouListModelNew;
import com.mitevex.ulpos.model.HotCouModelNew;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CouponsHotList extends Activity implements CouponsActivity {

	private ListView pocketlistview;
	private TextView emtytext;
	/**
	 * Rows of returnModel's list; built in onCreate once the database and screen width are known.
	 */
	private CouponsHotListAdapter adapater = null;
	/**
	 * Opened in onCreate for the adapter's image loader and closed in onDestroy.
	 */
	private MainDb m_MyDataBaseAdapter = null;
	/**
	 * Progress dialog shown before a request; refresh dismisses it when any reply arrives.
	 */
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Parsed from the intent's model extra; its list backs both the adapter and the item clicks,
	 * so a row position indexes straight into it.
	 */
	private HotCouModelNew returnModel = null;
	private Button right;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 40);

	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * edittext keeps the last keyword searched and shopid the last shop id taken from a link, so
	 * refresh can pass them to the next screen.
	 */
	private String edittext,shopid;

	private View.OnClickListener right_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the end of onCreate.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.homelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);

		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.special); 
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		// The right title button is hidden here; its listener only finishes the activity.
		right.setVisibility(View.GONE);
		
		Log.v("zzy", " onCreate");
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the dialog, such as with the back key, asks the application to close the HTTP
		// request in progress.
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

		
		try {
			// A missing or malformed extra is swallowed by the empty catch, leaving the title as
			// R.string.special and returnModel unchanged.
			String model = this.getIntent().getStringExtra("model");
			Type usertype = new TypeToken<HotCouModelNew>() {
			}.getType();
			returnModel = app.gson.fromJson(model, usertype);
			title.setText(returnModel.getTitle());
		} catch (Exception e) {

		}

		pocketlistview = (ListView) findViewById(R.id.pocket_listview);
		// A zero cache color hint keeps the list background transparent while it scrolls.
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		adapater = new CouponsHotListAdapter(this, returnModel.getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter);
		pocketlistview.setAdapter(adapater);
		pocketlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// The click position indexes the same list the adapter shows, in the same
					// order.
					HotCouListModelNew wb = returnModel.getList().get(arg2);
					if (wb != null) {
						gotoCouponsIntent(wb);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		emtytext = (TextView) findViewById(R.id.searchempty);
		// The searchempty text takes the list's place when the adapter reports zero rows.
		pocketlistview.setEmptyView(emtytext);

		CouponsService.allActivity.add(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Message 8 carries a HotCouListModel; its getId and getIdt values become the coupon
			// and shop ids of a coupon-info request.
			case 8:
				pd.setMessage(getResources().getString(
						R.string.getcouponsinfo));
				pd.show();
				HotCouListModel cm = (HotCouListModel) msg.obj;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activity", "CouponsHotList");
				map.put("couid", cm.getId());
				map.put("shopid",cm.getIdt());
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map);
				CouponsService.newTask(task);

				break;
			}

		}
	};

	/*
	 * 关键字搜索
	 */
	private void doSearchByString(String search, int index) {
		// A null or empty keyword only shows the nothing toast and sends no request.
		if (search != null && !search.equals("")) {
			pd.setMessage(getResources().getString(
					R.string.getcouponsinfo));
			pd.show();
			ShareData account = new ShareData(this);
			int proid = account.getPro();
			int cityid = account.getCity();
			account.close();

			// Province and city names come from the ids saved in ShareData; city[0] and city[1]
			// are sent as province and city, with county left empty.
			String[] city = CouponsConstant.getCityName(this, proid, cityid, 0,2);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("activity", "CouponsHotList");
			map.put("keyword", search);
			// Saved so the search result screen can be handed the keyword when the reply reaches
			// refresh.
			edittext = search;
			map.put("province", city[0]);
			map.put("city", city[1]);
			map.put("county", "");
			map.put("index", index);
			CouponsTask task = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD, map);
			CouponsService.newTask(task);
		} else {
			Toast.makeText(this, getResources().getString(R.string.nothing),
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/*
	 * 根据链接类型打开优惠券、商户或关键字搜索
	 */
	private void gotoCouponsIntent(HotCouListModelNew wb) {
		// The link type is chosen by the first of couponid, shopid and keyword found anywhere in
		// the link, checked in that order. The id is everything after the first '=' in the whole
		// link, trimmed, so 'couponid= 123 ' gives '123'. A link that contains the word but has no
		// '=' shows an invalid-link toast.
		if (wb.getLink().indexOf("couponid") >= 0) {
			int d = wb.getLink().indexOf("=");
			if (d >= 0) {
				String k = wb.getLink().substring(d + 1).trim();

				pd.setMessage(getResources().getString(
						R.string.getcouponsinfo));
				pd.show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activity", "CouponsHotList");
				map.put("couid", k);
				// Shop id 0 is sent because a coupon link carries only the coupon id.
				map.put("shopid", 0);
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map);
				CouponsService.newTask(task);

			} else {
				printmsg("此优惠券地址无效");
			}

		} else if (wb.getLink().indexOf("shopid") >= 0) {
			int d = wb.getLink().indexOf("=");
			if (d >= 0) {
				String k = wb.getLink().substring(d + 1).trim();
				// Kept for refresh, which parses it with Long.parseLong when the shop's coupons
				// arrive.
				shopid=k;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activity", "CouponsHotList");
				map.put("shopid", k);
				map.put("county", "");
				// Requests the first page of the shop's coupons.
				map.put("index", 1);
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS, map);
				CouponsService.newTask(task);
			} else {
				printmsg("此商户地址无效");
			}
		} else if (wb.getLink().indexOf("keyword") >= 0) {
			int d = wb.getLink().indexOf("=");
			if (d >= 0) {
				String k = wb.getLink().substring(d + 1).trim();

				// Keyword links reuse the keyword search from page 1, which also shows the
				// progress dialog.
				doSearchByString(k, 1);
			} else {
				printmsg("此关键字搜索无效");
			}
		} else {
			printmsg("无效链接");
		}
	}

	/*
	 * 按商户ID搜索
	 */
	private void doSearchByID(long shop_id, int index) {
		pd.setMessage(getResources().getString(
				R.string.getcouponsinfo));
		pd.show();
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
		adapater.notifyDataSetChanged();
		
	}

	@Override
	public void init() {
	}

	@Override
	public void refreshobj(Object... arg0) {

	}

	@Override
	public void refresh(Message msg) {
		try {
			// The dialog is dismissed first for every reply, whether it succeeded or failed.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// msg.what names the finished task and msg.arg1 its outcome: success, server failure or
		// network failure.
		switch (msg.what) {
		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					// A ret of 0 means the server accepted the request; any other value shows the
					// server's own message.
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(CouponsHotList.this,
									CouponsParticular.class);
							// The shop info is turned back into JSON so it can travel as the model
							// extra.
							String model = app.gson.toJson(rtModel.getData(),ShopInfoModel.class);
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
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try { 
							String model = app.gson.toJson(rtModel.getData(),CouPageModel.class);
							Intent it = new Intent(CouponsHotList.this,CouponsShopSearch.class);
							// A shopid that is not a number throws here and is caught below, which
							// shows the server error toast instead of opening the screen.
							it.putExtra("shopid", Long.parseLong(shopid));
							it.putExtra("model",model);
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
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// A successful search with a null list shows the no-data toast instead of
						// opening the search screen.
						if (rtModel.getData().getList() != null) {
							Intent it = new Intent(CouponsHotList.this,CouponsManualSearch.class);
							Type usertype = new TypeToken<CouPageModel>(){}.getType();
							String model = app.gson.toJson(rtModel.getData(),usertype);
							it.putExtra("edit", edittext);
							it.putExtra("model", model);
							startActivity(it);
						} else {
							printmsg(getResources().getString(
									R.string.nonedata));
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
		}

	}

	/**
	 * Long toast used for every status and error message on this screen.
	 */
	private void printmsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

}
