/*
 * Shows a paged list of coupons filtered by county, bank and category spinners, fetching each page
 * through CouponsService tasks whose replies come back through refresh(Message). The starting
 * filters come from intent extras, and onResume runs the first page-1 search. Each spinner change
 * searches page 1 again, and the footer button asks for the next page. Replies add items to
 * returnModel's list, which CouponsNewListAdapter shows directly. zhandler takes location fixes
 * and coupon clicks: a click goes on to handler, which asks for shop details, and the reply to
 * that request opens CouponsParticular.
 */
package com.mitevex.coupons.ui.coupons;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.ClassContentModel;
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

public class SearchSecondFilter extends Activity implements CouponsActivity {
	private ArrayAdapter<String> county_adapter = null;
	private ArrayAdapter<String> bank_adapter = null;
	private ArrayAdapter<String> sort_adapter = null;
	private Spinner countyspinner;
	private Spinner bankpinner;
	private Spinner sortspinner;
	private ListView listview;
	private TextView emtytext;
	private MainDb m_MyDataBaseAdapter = null;
	/**
	 * Holds a spinner position, not an id: it is passed straight to setSelection and set from the
	 * selected position. bank_value and sort_value hold ids that are mapped to and from positions.
	 */
	private int county_value = 0;
	private int bank_value = 0;
	private int sort_value = 0;
	/**
	 * Each spinner calls onItemSelected once after setup. These flags skip that first call, so
	 * only onResume starts the first search and no duplicate request goes out.
	 */
	private boolean county_ifstart = true;
	private boolean bank_ifstart = true;
	private boolean sort_ifstart = true;
	/**
	 * Collects every page received so far. Its list object is handed to the adapter, so it must be
	 * changed in place and never replaced.
	 */
	private CouPageModel returnModel = new CouPageModel();
	/**
	 * Stays true until a search reply succeeds with ret 0. Until then, every onResume searches
	 * again; after that, coming back to the screen keeps the loaded results.
	 */
	private boolean ifstart = true;
	private CouponsNewListAdapter adapater = null;
	private View layout;
	private Button button;
	private List<CouponsCountyModel> countylist = new ArrayList<CouponsCountyModel>();
	private CouponsDialog pd = null;
	private CouponsAplication app = null;

	private LinearLayout.LayoutParams mLayoutParams;
	private LinearLayout.LayoutParams mHeaderParams;
	private LinearLayout.LayoutParams FFlayoutParams;
	private ArrayList<String> SearchList = new ArrayList<String>();
	private ImageView title_right;
	private double geoLat;
	private double geoLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.secondsearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);

		// button back
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// button view
		title_right = (ImageView) findViewById(R.id.title_right);
		// Stores the opposite of the current AppConstant.HASIMAGE through ShareData and swaps the
		// icon to match, then redraws the list. onResume picks the icon the same way from
		// HASIMAGE.
		title_right.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ShareData account = new ShareData(SearchSecondFilter.this);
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
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.coupons);
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 60);
		mHeaderParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 40);
		FFlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		ifstart = true;
		countyspinner = (Spinner) findViewById(R.id.county_spinner);
		bankpinner = (Spinner) findViewById(R.id.bank_spinner);
		sortspinner = (Spinner) findViewById(R.id.sort_spinner);
		app = (CouponsAplication) getApplication();
		app.initBMapMan();
		pd = new CouponsDialog(SearchSecondFilter.this, R.style.CouponsDialog);
		// Cancelling the progress dialog also closes the HTTP request in progress, so a search the
		// user backed out of does not keep running.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// If the extras are missing, the filters fall back to 0: first county position, bank id 0
		// and class id 0.
		try {
			Intent intent = getIntent();
			county_value = intent.getIntExtra("area_id", 0);
			bank_value = intent.getIntExtra("bank_id", 0);
			sort_value = intent.getIntExtra("sort_id", 0);
		} catch (Exception e) {

		}

		// 地区
		county_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				getCounty());
		county_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		countyspinner.setAdapter(county_adapter);
		// county_value is used here as a list position and must fall inside the range of names
		// that getCounty returned.
		countyspinner.setSelection(county_value);
		countyspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!county_ifstart) {
							// Unlike the bank and sort spinners, the county filter keeps the raw
							// position. doSearchById turns that position into a name.
							county_value = arg2;
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						county_ifstart = false;
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 银行
		getBank();
		bank_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				SearchList);

		bank_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		bankpinner.setAdapter(bank_adapter);

		// Turns the saved bank id into a spinner position. For example, with ids [0, 3, 5] and
		// bank_value 5, the loop stops at i = 2. If no id matches, the first entry is selected.
		int bank = 0;
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			if (bank_value == CouponsConstant.Banklist
					.getData().get(i).getBankid()) {
				bank = i;
				break;
			}
		}
		bankpinner.setSelection(bank);
		bankpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!bank_ifstart) {
							bank_value = CouponsConstant.Banklist
									.getData().get(arg2).getBankid();
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						bank_ifstart = false;
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 分类

		sort_adapter = new ArrayAdapter<String>(this, R.layout.spinner,
				CouponsConstant.ClasslistString);
		sort_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		sortspinner.setAdapter(sort_adapter);
		int sort = 0;
		// Any exception during the lookup leaves the spinner on its default selection and does not
		// stop onCreate.
		try {
			for (int i = 0; i < CouponsConstant.Classlist.getData().size(); i++) {
				if (sort_value == CouponsConstant.Classlist
						.getData().get(i).getClsid()) {
					sort = i;
					break;
				}
			}
			sortspinner.setSelection(sort);
		} catch (Exception e) {

		}
		sortspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						if (!sort_ifstart) {
							sort_value = CouponsConstant.Classlist
									.getData().get(arg2).getClsid();
							doSearchById(county_value, bank_value, sort_value,
									1);
						}
						sort_ifstart = false;
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		listview = (ListView) findViewById(R.id.search_listview);
		listview.setCacheColorHint(0);
		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		// Moves one page forward while pages remain. For example, page 2 of 5 requests page 3 with
		// the current filters; on the last page it only shows a toast.
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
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
		// Runs against the empty model before any reply has come in. refresh repeats this same
		// check after each page arrives.
		if (returnModel.getPages().getPage() >= returnModel.getPages()
				.getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		m_MyDataBaseAdapter = new MainDb(this);
		adapater = new CouponsNewListAdapter(SearchSecondFilter.this,
				returnModel.getList(), width, app.getifOnLine(),
				m_MyDataBaseAdapter, zhandler);
		listview.setAdapter(adapater);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}// end OnItemClick

		}); // end OnItenmClickListener

		emtytext = (TextView) findViewById(R.id.searchempty);
		listview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		// Registers this activity with the service's activity list; onDestroy removes it again.
		CouponsService.allActivity.add(this);
	}

	@Override
	protected void onPause() {
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The map manager is stopped in onPause and started here again. Location listening starts
		// at the end of this method and stops in onStop.
		adapater.notifyDataSetChanged();
		sort_adapter.notifyDataSetChanged();
		app.initBMapMan();
		super.onResume();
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
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			SearchList.add(CouponsConstant.Banklist
					.getData().get(i).getBankname());
		}

	}

	/**
	 * Shows the progress dialog, which refresh dismisses when the reply arrives. It then builds
	 * the request from the saved province and city plus the three filters, with index as the page
	 * number counting from 1.
	 */
	private void doSearchById(int county, int bankid, int clsid, int index) {
		emtytext.setVisibility(View.GONE);
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		ShareData account = new ShareData(this);
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();
		// getCityName returns the province, city and county names at indexes 0, 1 and 2. The
		// county is chosen from the county spinner position.
		String[] city = CouponsConstant.getCityName(this, proid, cityid,
				county, 2);

		Map map1 = new HashMap();
		if (index == 1) {
			map1.put("activity", "SearchSecondFilter1");
		} else {
			map1.put("activity", "SearchSecondFilter2");
		}
		map1.put("clsid", clsid);
		map1.put("bankid", bankid);
		map1.put("bankid", bankid);
		map1.put("province", city[0]);
		map1.put("city", city[1]);
		// Position 0 sends an empty county string, so the search is not limited to one county.
		if (county == 0) {
			map1.put("county", "");
		} else {
			map1.put("county", city[2]);
		}
		map1.put("index", index);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR, map1);
		CouponsService.newTask(task1);
	}

	/**
	 * Fills countylist from SearchDb for the saved province and city, and returns the names in the
	 * same order, so spinner positions match countylist indexes.
	 */
	private List<String> getCounty() {
		ShareData account = new ShareData(this);
		List<String> county = new ArrayList<String>();
		SearchDb msb = new SearchDb(this);
		msb.searchCounty(account.getPro(), account.getCity(), countylist);
		for (int i = 0; i < countylist.size(); i++) {
			county.add((countylist.get(i)).getName());
		}
		account.close();
		return county;

	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the MainDb handle that was also given to the list adapter.
		m_MyDataBaseAdapter.close();
		CouponsService.allActivity.remove(this);
		Log.v("zzy", " onDestroy");
	}

	private void printmsg(String msg) {
		Toast toast = Toast.makeText(SearchSecondFilter.this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	public void init() {
	}

	/**
	 * Every reply dismisses the progress dialog, except TASK_GETOPENED_CLASS, which only refreshes
	 * the category spinner.
	 */
	public void refresh(Message msg) {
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
		case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// The paging info is replaced on every successful reply, so the footer
						// check below always uses the latest page and total page count.
						returnModel.setPages(rtModel.getData().getPages());

						// When arg2 is 2, the collected items are cleared before the new ones are
						// added. Any other value adds to the list, so pages pile up under the
						// footer button.
						switch (msg.arg2) {
						case 2:
							returnModel.getList().clear();
							break;
						}
						// A null list counts as "no data" and shows the empty view. An empty but
						// non-null list adds nothing and shows no message.
						if (rtModel.getData().getList() != null) {
							for (int i = 0; i < rtModel.getData().getList()
									.size(); i++) {
								returnModel.getList().add(
										rtModel.getData()
												.getList().get(i));
							}
						} else {
							printmsg(getResources().getString(R.string.nonedata));
							emtytext.setVisibility(View.VISIBLE);
						}
						if (returnModel.getPages().getPage() >= returnModel
								.getPages().getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
						// Only a reply with ret 0 clears ifstart. Failures leave it set, so the
						// next onResume tries the search again.
						ifstart = false;
					} else {
						printmsg(rtModel.getMsg());
						emtytext.setVisibility(View.VISIBLE);
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					emtytext.setVisibility(View.VISIBLE);
				}
				// Runs for every success reply, including server errors and null models, so the
				// list always matches returnModel.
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
		case CouponsTask.TASK_GETOPENED_CLASS:
			
			sort_adapter.notifyDataSetChanged();
			break;
		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				// 转换GSON
				ShopModel rtModelgetShopInfoWriteback = (ShopModel) msg.obj;
				if (rtModelgetShopInfoWriteback != null) {// 返回正确
					if (rtModelgetShopInfoWriteback.getRet() == 0) {
						try {
							final Intent it = new Intent(SearchSecondFilter.this,
									CouponsParticular.class);
							// The shop data is turned into JSON with the application's Gson and
							// passed as the "model" extra to the detail screen.
							String model = app.gson.toJson(
									rtModelgetShopInfoWriteback.getData(),
									ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(rtModelgetShopInfoWriteback.getMsg());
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

	public void refreshobj(Object... args) {

	}
	/**
	 * Listens for location only when AppConstant.hascard is set and the application reports being
	 * online. Otherwise it shows a toast and registers nothing.
	 */
	public void enableMyLocation() {
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(zhandler);
			} else {
				this.printmsg(getString(R.string.checknet));
			}
		} else {
			this.printmsg(getString(R.string.nocard));
		}
	}

	public void disableMyLocation() {
		CouponsAplication.removeHandler(zhandler);
	}

	@Override
	protected void onStop() {
		// Stops location updates when the activity is no longer visible; onResume registers for
		// them again.
		disableMyLocation();
		super.onStop();
	}

	// Receives location updates (90) and coupon selections (94) from the list
	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				// Each fix is stored as a GeoPoint in microdegrees. For example, 31.2 becomes
				// 31200000. Once both coordinates are non-zero, listening stops; a 0,0 fix keeps
				// it running.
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
				// Redraws the list so the rows use the updated CouponsConstant.curpoint.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				CouContentModel wb = (CouContentModel) msg.obj;
				if (wb != null) {
					// A tapped coupon is passed on as message 8 to handler, which starts the
					// shop-details request.
					handler.sendMessage(Message.obtain(handler,
							8, 0, 0, wb));

				}
				break;
			}

		}
	};
	/**
	 * Sends a TASK_GET_COUPONS_INFO request with the coupon and shop ids under a progress dialog.
	 * The reply arrives in refresh and opens CouponsParticular.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 8:
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map map = new HashMap();
				map.put("activity", "SearchSecondFilter");
				map.put("couid", cm.getCouid());
				map.put("shopid", cm.getShopid());
				CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map);
				CouponsService.newTask(task);
				break;
			}
		}
	};
}
