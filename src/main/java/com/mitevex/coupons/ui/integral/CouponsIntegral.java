/*
 * Shows a paged list of coupon search results that the user filters with three spinners: county,
 * bank and category. Changing a filter, the first resume, or the footer "more" button calls
 * doSearchById, which builds a parameter map and queues a CouponsTask with CouponsService. Replies
 * arrive in refresh(Message), which fills returnModel and redraws the list adapter. A
 * TASK_HANDLE_COUPONS_CLICK message on zhandler (the handler given to the list adapter) is
 * forwarded to handler, which queues a shop-info task; refresh then opens CouponsParticular with
 * the result. zhandler also takes location updates into CouponsConstant.curpoint; it is registered
 * on resume and removed on stop or after a non-zero fix.
 */
package com.mitevex.coupons.ui.integral;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.CouponsNewListAdapter;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsIntegral extends Activity implements CouponsActivity {
	private Spinner countyspinner;
	private Spinner bankpinner;
	private Spinner sortspinner;
	private ArrayAdapter<String> county_adapter = null;
	private ArrayAdapter<String> bank_adapter = null;
	private ArrayAdapter<String> sort_adapter = null;
	private MainDb m_MyDataBaseAdapter = null;
	/**
	 * county_value is a position in the county spinner, which is an index into countylist.
	 * bank_value and sort_value hold bank and class ids instead. All three start from the
	 * launching intent and default to 0.
	 */
	private int county_value = 0;
	private int bank_value = 0;
	private int sort_value = 0;
	/**
	 * Each flag stays true until its spinner's first onItemSelected call, which the spinner fires
	 * when it first lays out. That call is skipped so setup does not start a search; the first
	 * load is left to onResume.
	 */
	private boolean county_ifstart = true;
	private boolean bank_ifstart = true;
	private boolean sort_ifstart = true;
	/**
	 * Accumulates results across pages. Each successful reply replaces the pages info and adds the
	 * returned coupons to the list, the same list handed to the list adapter.
	 */
	private CouPageModel returnModel = new CouPageModel();
	private ListView listview;
	/**
	 * Stays true until a successful search reply. While it is true, every onResume issues a page-1
	 * search, so a screen that never loaded tries again when it comes back.
	 */
	private boolean ifstart = true;
	private CouponsNewListAdapter adapater = null;
	/**
	 * Filled by getCounty from SearchDb, in the same order as the county spinner entries.
	 */
	private List<CouponsCountyModel> countylist = new ArrayList<CouponsCountyModel>();
	private TextView emtytext;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 40);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private View layout;
	private Button button;
	/**
	 * Holds bank names in Banklist order, so spinner position i matches Banklist entry i in the
	 * bank listener.
	 */
	private ArrayList<String> SearchList = new ArrayList<String>();
	private ImageView title_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.secondsearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored image preference and the title icon, then redraws the list so
				// the adapter can pick up the new mode.
				ShareData account = new ShareData(CouponsIntegral.this);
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
		t.setText(R.string.integral);
		ifstart = true;
		countyspinner = (Spinner) findViewById(R.id.county_spinner);
		bankpinner = (Spinner) findViewById(R.id.bank_spinner);
		sortspinner = (Spinner) findViewById(R.id.sort_spinner);
		app = (CouponsAplication) getApplication();
		app.initBMapMan();
		pd = new CouponsDialog(CouponsIntegral.this, R.style.CouponsDialog);
		// Cancelling the progress dialog aborts the current HTTP request through the application
		// object.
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

		try {
			Intent intent = getIntent();			
			county_value = intent.getIntExtra("area_id", 0);
			bank_value = intent.getIntExtra("bank_id", 0);
			sort_value = intent.getIntExtra("sort_id", 0);
		} catch (Exception e) {
		}

		// 县区下拉框
		// 将可选内容与ArrayAdapter连接
		county_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				getCounty());
		// 设置下拉列表的风格
		county_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		countyspinner.setAdapter(county_adapter);
		// county_value is used directly as a position, so area_id must be a county list index; 0
		// selects the first entry.
		countyspinner.setSelection(county_value);
		// 添加事件Spinner事件监听
		countyspinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!county_ifstart) {
							// A filter change always restarts at page 1, because the pages already
							// loaded belong to the old filter.
							county_value = arg2;
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						county_ifstart = false;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		getBank();
		// 银行下拉框
		// 将可选内容与ArrayAdapter连接
		bank_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				SearchList);
		// 设置下拉列表的风格
		bank_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		bankpinner.setAdapter(bank_adapter);
		// Maps the bank id to its spinner position; an id with no match leaves position 0.
		// Example: with bank ids [0, 3, 7] and bank_id 7, the selection is position 2.
		int bank = 0;
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			if (bank_value == CouponsConstant.Banklist.getData().get(i)
					.getBankid()) {
				bank = i;
				break;
			}
		}
		bankpinner.setSelection(bank);
		// 添加事件Spinner事件监听
		bankpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!bank_ifstart) {
							// Turns the chosen position back into a bank id through the same
							// Banklist order that getBank used.
							bank_value = CouponsConstant.Banklist.getData()
									.get(arg2).getBankid();
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						bank_ifstart = false;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 分类
		// 将可选内容与ArrayAdapter连接
		sort_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				CouponsConstant.ClasslistString);
		// 设置下拉列表的风格
		sort_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sortspinner.setAdapter(sort_adapter);
		int sort = 0;
		// The same id-to-position lookup for categories. If it throws, the spinner stays on its
		// default position.
		try {
			for (int i = 0; i < CouponsConstant.Classlist.getData().size(); i++) {
				if (sort_value == CouponsConstant.Classlist.getData().get(i)
						.getClsid()) {
					sort = i;
					break;
				}
			}
			sortspinner.setSelection(sort);
		} catch (Exception e) {
		}

		// 添加事件Spinner事件监听
		sortspinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!sort_ifstart) {
							// Assumes ClasslistString and Classlist data list categories in the
							// same order.
							sort_value = CouponsConstant.Classlist.getData()
									.get(arg2).getClsid();
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						sort_ifstart = false;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		listview = (ListView) findViewById(R.id.search_listview);
		listview.setCacheColorHint(0);
		LayoutInflater inflater = LayoutInflater.from(this);
		layout = inflater.inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: on page 2 of 3 this requests page 3; on page 3 of 3 it only shows the
				// last-page toast.
				if (returnModel.getPages().getPage() < returnModel.getPages()
						.getTotalpage()) {
					doSearchById(county_value, bank_value, sort_value,
							returnModel.getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});
		listview.addFooterView(layout);
		// No reply has arrived yet, so visibility here follows CouPageModel's initial page values.
		// refresh sets it again after each search.
		if (returnModel.getPages().getPage() >= returnModel.getPages()
				.getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int width = d.getWidth();
		m_MyDataBaseAdapter = new MainDb(this);
		// The adapter gets the screen width, the online flag, the database and zhandler along with
		// the coupon list.
		adapater = new CouponsNewListAdapter(this, returnModel.getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		listview.setAdapter(adapater);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		emtytext = (TextView) findViewById(R.id.searchempty);
		listview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		// Registered with CouponsService here and removed in onDestroy.
		CouponsService.allActivity.add(this);
	}

	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		// The map manager is stopped on pause and started again in onResume, so the two calls stay
		// paired.
		app.stopBMapMan();
		super.onPause();
	}

	/**
	 * 继续
	 */
	@Override
	protected void onResume() {
		// Redraws the list and category spinner with current data, since the image mode or class
		// list may have changed while the screen was hidden.
		adapater.notifyDataSetChanged();
		sort_adapter.notifyDataSetChanged();
		app.initBMapMan();
		super.onResume();
		// Retries the first page until a search has succeeded once.
		if (ifstart) {
			doSearchById(county_value, bank_value, sort_value, 1);
		}
		if (AppConstant.HASIMAGE) {
			title_right.setImageResource(R.drawable.coupons_list);
		} else {
			title_right.setImageResource(R.drawable.coupons_windows);
		}
		enableMyLocation();
	}

	private void getBank() {
		// Appends to SearchList without clearing it, so it relies on being called once from
		// onCreate.
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			SearchList
					.add(CouponsConstant.Banklist.getData().get(i).getBankname());
		}
	}

	// 按县区、银行、分类搜索
	private void doSearchById(int county, int bankid, int clsid, int index) {
		// Hides the empty-view text before a new search; refresh shows it again on no data or
		// failure.
		emtytext.setVisibility(View.GONE);
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		ShareData account = new ShareData(this);
		// Province and city ids come from stored preferences. getCityName combines them with the
		// county position to produce the name fields sent with the request.
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();
		String[] city = CouponsConstant.getCityName(this, proid, cityid, county,
				2);
		Map<String, Object> map1 = new HashMap<String, Object>();
		// Page 1 and later pages are sent under different activity tags.
		if (index == 1) {
			map1.put("activity", "CouponsIntegral1");
		} else {
			map1.put("activity", "CouponsIntegral2");
		}
		map1.put("clsid", clsid);
		map1.put("bankid", bankid);
		map1.put("bankid", bankid);
		map1.put("province", city[0]);
		map1.put("city", city[1]);
		// County position 0 sends an empty county instead of city[2].
		if (county == 0) {
			map1.put("county", "");
		} else {
			map1.put("county", city[2]);
		}
		map1.put("index", index);
		// The reply is handled in refresh under TASK_SEARCH_COUPONS_BY_FACTOR.
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR, map1);
		CouponsService.newTask(task1);
	}

	/**
	 * 根据省市Id获得县区名
	 * 
	 * @return
	 */
	private List<String> getCounty() {
		ShareData account = new ShareData(this);
		List<String> county = new ArrayList<String>();
		SearchDb tSearchDb = new SearchDb(this);
		// searchCounty fills the countylist field in place, and the names are copied out in that
		// order.
		tSearchDb.searchCounty(account.getPro(), account.getCity(), countylist);
		for (int i = 0; i < countylist.size(); i++) {
			county.add(countylist.get(i).getName());
		}
		account.close();
		return county;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate and passed to the adapter.
		m_MyDataBaseAdapter.close();
		CouponsService.allActivity.remove(this);
		Log.v("zzy", " onDestroy");
	}

	/**
	 * 打印消息帮助方法
	 * 
	 * @param msg
	 *            消息体
	 */
	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {
		// Closes the progress dialog for every reply except the class-list update, which only
		// redraws the category spinner.
		if (msg.what != CouponsTask.TASK_GETOPENED_CLASS) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		switch (msg.what) {
		case CouponsTask.TASK_GETOPENED_CLASS:
			sort_adapter.notifyDataSetChanged();
			break;
		case CouponsTask.TASK_GET_COUPONS_INFO: // 商家信息
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					// ret 0 means success. The shop data is serialized with app.gson into the
					// "model" string extra for CouponsParticular; any other ret shows the server
					// message.
					if (rtModel.getRet() == 0) {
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
		case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR: // 优惠券列表
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// The pages info is replaced by each reply, so the footer check below uses
						// the latest page and total.
						returnModel.setPages(rtModel.getData().getPages());
						// When arg2 is 8, the rows already shown are dropped before this reply's
						// rows are added. Any other value appends to them.
						switch (msg.arg2) {
						case 8:
							returnModel.getList().clear();
							break;

						default:
							break;
						}
						// A null list keeps the existing rows and shows a toast and the empty
						// view.
						if (rtModel.getData().getList() != null) {
							for (int i = 0; i < rtModel.getData().getList()
									.size(); i++) {
								returnModel.getList().add(
										rtModel.getData().getList().get(i));
							}
						} else {
							printmsg(getResources().getString(R.string.nonedata));
							emtytext.setVisibility(View.VISIBLE);
						}
						// Hides the "more" footer once the current page reaches the total.
						// Example: page 3 of 3 hides it, page 1 of 3 shows it.
						if (returnModel.getPages().getPage() >= returnModel
								.getPages().getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
						// Only a successful reply stops onResume from re-running the first search.
						ifstart = false;
					} else {
						printmsg(rtModel.getMsg());
						emtytext.setVisibility(View.VISIBLE);
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					emtytext.setVisibility(View.VISIBLE);
				}
				// Also runs on error replies, so the list redraws with whatever it already holds.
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
		default:
			break;
		}
	}

	@Override
	public void refreshobj(Object... obj) {

	}

	public void enableMyLocation() {
		// Location updates are subscribed only when a card is present and the app is online;
		// otherwise only a toast is shown.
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
		// Called from onStop, and from zhandler after a non-zero fix.
		CouponsAplication.removeHandler(zhandler);
	}

	@Override
	protected void onStop() {
		disableMyLocation();
		super.onStop();
	}

	private double geoLat;
	private double geoLng;

	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Coordinates are stored as integer microdegrees for GeoPoint; for example, 39.9
			// becomes 39900000.
			case CouponsTask.TASK_LISTEN_LOCATION: // 位置更新
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					CouponsConstant.curpoint = new GeoPoint(
							(int) (geoLat * 1E6), (int) (geoLng * 1E6));
					// Stops listening only when both latitude and longitude are non-zero; a zero
					// in either keeps updates coming.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Redraws the list so rows can use the updated curpoint.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				CouContentModel couContent = (CouContentModel) msg.obj;
				if (couContent != null) {
					// Passes the coupon to handler as message 8, which shows the dialog and queues
					// the shop-info request.
					handler.sendMessage(Message.obtain(handler,
							8, 0, 0, couContent));
				}
				break;
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8: // 得到商家信息
				pd.setMessage(getResources().getString(
						R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map1 = new HashMap<String, Object>();
				// The coupon and shop ids identify the shop. The reply returns to refresh as
				// TASK_GET_COUPONS_INFO.
				map1.put("activity", "CouponsIntegral");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,
						map1);
				CouponsService.newTask(task1);
				break;
			}
		}
	};
}
