/*
 * Lets the user pick a province and city, either by accepting a located place or by choosing from
 * an expandable province list. Provinces and their cities are loaded by submitting
 * TASK_GETOPENED_CITY tasks to CouponsService, and replies come back through refresh, which fills
 * secondchangeAreaModel and notifies the adapter. A Handler registered with CouponsAplication
 * receives location results and writes them into the title row. Picking a city saves its province
 * and city ids in ShareData, then opens Main or sets other screens' refresh flags, depending on
 * ifappstart.
 */
package com.mitevex.coupons.ui.changecity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.adapter.SecondChangeAreaAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.ChangeAreaModel;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.activity.CouponsHome;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.ulpos.model.CouponsAttentionContentModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CouponsActivity so that service task results are delivered to refresh.
 */
public class SecondChangeArea extends Activity implements CouponsActivity {
	/**
	 * Used in refresh as the arg1 value that marks a reply carrying a ChangeAreaModel to parse.
	 */
	public static final int ERROR = 1001;
	public static final int GEOCODER_RESULT = 3000;// 定位结果

	public static String AREA = "AREA";
	private static final float mLocationUpdateMinDistance = 10;
	private static final long mLocationUpdateMinTime = 1000;

	private TextView title;
	private TextView title1;
	private RelativeLayout titlelinear;
	private RelativeLayout title1linear;
	private Button right;
	private Button citybutton;
	private TextView citytitle;
	private ListView citylistview;
	private ExpandableListView listview;
	private Dialog cityDialog;
	/**
	 * Read from the "ifappstart" extra and defaults to true. When true, this screen is the
	 * start-up city setup: back asks before quitting, the skip button is shown, and choosing a
	 * city opens Main.
	 */
	private boolean ifappstart = true;
	private SecondExpandAreaAdapter adapater = null; // 城市adapter
	private CouponsAplication app = null;
	private CouponsDialog pd = null;
	/**
	 * One entry per province group. The city list of an entry stays empty until that province is
	 * tapped and its reply arrives.
	 */
	private List<SecondProvinceModel> secondchangeAreaModel = new ArrayList<SecondProvinceModel>(); // province
	/**
	 * A latitude and longitude of 0 are treated as "no location yet", which makes onResume start
	 * listening for a location.
	 */
	private double geoLat = 0;
	private double geoLng = 0;
	/**
	 * Index of the most recently tapped group, or -1 before any tap. City replies are stored into
	 * this group, so it must still match the request that is in flight.
	 */
	private int proInt = -1;
	/**
	 * Stays true until a province list arrives, so each onResume retries the province load until
	 * one succeeds.
	 */
	private boolean ifstart = true;
	private TextView landtitle = null;
	/**
	 * Skip button: marks the first city change as done and goes to Main without saving a city.
	 */
	private OnClickListener right_click = new OnClickListener() {
		public void onClick(View v) {
			ShareData account = new ShareData(SecondChangeArea.this);
			boolean ifland = account.getIfLanded();
			account.getFirstUsed();

			account.setFirstChangeCity(false);
			account.close(); 
			if (ifland) {
				Intent it = new Intent(SecondChangeArea.this, Main.class);
				startActivity(it);
			} else {
				Intent it = new Intent(SecondChangeArea.this, Main.class);
				startActivity(it);
			}
			SecondChangeArea.this.finish();
		}
	};
	private SecondChangeAreaAdapter cityadapater = null;
	private Handler handler = new Handler() {

		// Receives location updates while registered through enableMyLocation.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// Unregisters after the first non-zero fix, so later updates no longer
					// overwrite pro and city.
					if (geoLat != 0 && geoLng != 0)
						disableMyLocation();

					pro = pt.getProvince();
					city = pt.getCity();
					title.setText(new StringBuilder(String.valueOf(pro)).append("-")
							.append(city));

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_LISTEN_LOCATION_ERROR:
				title.setText("无法获取到省份和城市");
				printmsg(getString(R.string.checknet));
				break;
			default:
				break;
			}
		}
	};
	private List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();
	private String pro;
	private String city;
	private String cityPro;

	/**
	 * Registers the handler only when AppConstant.hascard is set and the app reports being online;
	 * otherwise it shows a toast explaining why.
	 */
	public void enableMyLocation() {
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(handler);
			} else
				printmsg(getString(R.string.checknet));
		} else
			printmsg(getString(R.string.nocard));
	}

	public void disableMyLocation() {
		CouponsAplication.removeHandler(handler);
	}

	public void onLocationChanged(Location location) {
		if (location != null) {
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();

			disableMyLocation();
		}
	}

	/**
	 * Runs when the located title row is tapped. It looks up ids for the located names, and
	 * searchCityID signals an unknown pair with -1 in slot 0.
	 */
	private void clickCityIDFromString() {
		if (pro != null && city != null) {
			SearchDb db = new SearchDb(SecondChangeArea.this);
			int[] id = db.searchCityID(pro, city);
			if (id[0] == -1) {
				printmsg("暂未有此城市数据，请手动选择城市");
			} else
				clickCity(id[0], id[1]);
		} else
			printmsg("无此城市数据");
	}

	/**
	 * Saves the chosen ids, records the current versionCode, clears the first-change flag, and
	 * then finishes this screen.
	 */
	private void clickCity(int provalue, int cityvalue) {

		ShareData account = new ShareData(SecondChangeArea.this);
		account.saveProAndCity(provalue, cityvalue);
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			int versionCode = pinfo.versionCode;
			// Writes the version code only when it differs from the stored one.
			if (account.getCueVersion() != versionCode)
				account.setCueVersion(versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		account.setFirstChangeCity(false);
		boolean ifland = account.getIfLanded();
		account.getFirstUsed();
		account.close();
		if (ifappstart) {
			if (ifland) {
				Intent it = new Intent(this, Main.class);
				startActivity(it);
			} else {

				Intent it = new Intent(this, Main.class);
				startActivity(it);
			}
		} else {
			CouponsHome.ifstarted = true;
			CouponsSearch.ifstarted = true;
			Main.ifUpdateHome = true;
		}
		this.finish();
	}

	@Override
	protected void onStop() {
		// Stops location delivery whenever the screen is no longer visible; onResume registers
		// again if no fix has been obtained.
		disableMyLocation();
		super.onStop();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout can only be set
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置标题栏加1行
		setContentView(R.layout.secondchangearea);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ifappstart)
					showexitdialog();
				else
					SecondChangeArea.this.finish();
			}
		});
		app = (CouponsAplication) this.getApplication();
		app.initBMapMan();

		ifstart = true;
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog aborts the HTTP request that is in progress through the
		// application object.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		right.setText(R.string.jumpout);

		landtitle = (TextView) findViewById(R.id.title);
		landtitle.setText(R.string.city_stup);
		title = (TextView) findViewById(R.id.title2);
		titlelinear = (RelativeLayout) findViewById(R.id.titlelinear);
		titlelinear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				clickCityIDFromString();

			}

		});

		title1 = (TextView) findViewById(R.id.title1);
		title1linear = (RelativeLayout) findViewById(R.id.title1linear);
		title1linear.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(SecondChangeArea.this,
						FirstChangeArea.class);
				it.putExtra("ifappstart", ifappstart);
				it.putExtra("ifgps", false);
				startActivity(it);
				SecondChangeArea.this.finish();

			}

		});

		try {
			Intent intent = getIntent();
			// The "model" extra is a JSON PositionModel. Parsing it pre-fills the coordinates and
			// names, and a non-zero location stops onResume from requesting a new one.
			ifappstart = intent.getBooleanExtra("ifappstart", true);

			String model = intent.getStringExtra("model");
			if (model != null) {
				PositionModel pt = app.gson.fromJson(model,
						PositionModel.class);
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				pro = pt.getProvince();
				city = pt.getCity();
				title.setText(new StringBuilder(String.valueOf(pro)).append("-").append(city));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (!ifappstart) {
			right.setVisibility(View.GONE);
		}

		listview = (ExpandableListView) findViewById(R.id.listView);
		adapater = new SecondExpandAreaAdapter(this, secondchangeAreaModel);
		listview.setAdapter(adapater);
		// A cache colour hint of 0 keeps the list from painting a solid background while
		// scrolling.
		listview.setCacheColorHint(0);
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Records the tapped group before the request so that refresh knows which group
				// the city reply belongs to. Returning false lets the list expand or collapse as
				// usual.
				proInt = groupPosition;
				getOpenedCity(
						secondchangeAreaModel.get(groupPosition).getProvince(),
						false);
				return false;
			}

		});
		listview.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// cityPro is the province name passed to the last getOpenedCity call. After the
				// start-up load it is the empty string, so a child tap is refused until a group
				// has been tapped.
				if (cityPro != null && !cityPro.equals("")) {
					SearchDb db = new SearchDb(SecondChangeArea.this);
					int[] cityid = db.searchCityID(cityPro,
							secondchangeAreaModel.get(groupPosition).getCity()
									.get(childPosition));
					if (cityid[0] == -1) {
						printmsg("暂未有此城市数据");
					} else
						clickCity(cityid[0], cityid[1]);
				} else
					printmsg("无此城市数据");
				// Returning true marks the click as handled.
				return true;
			}

		});
		listview.setOnGroupExpandListener(new OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				// Collapses every other group while the newly expanded one stays open, so at most
				// one province shows its cities at a time.
				for (int i = 0; i < adapater.getGroupCount(); i++) {
					if (groupPosition != i) {// 关闭其他分组
						if (listview.isGroupExpanded(groupPosition)) {
							listview.collapseGroup(i);
						}
					}
				}

			}
		});
		setCityDialog();
		// Adds this screen to the service's list of activities; onDestroy removes it again.
		CouponsService.allActivity.add(this);
	}

	private void setCityDialog() {

	}

	/**
	 * Builds a heading with one content child per string and appends it to the shared
	 * CouponsConstant.ChangeArealist.
	 */
	private void addInfo(String content, String[] contents) {
		CouponsMyAttentionModel attentionmodel = new CouponsMyAttentionModel();
		attentionmodel.setcouponscontent(content);
		for (int i = 0; i < contents.length; i++) {
			CouponsAttentionContentModel list = new CouponsAttentionContentModel();
			list.setcouponscontent(contents[i]);
			attentionmodel.getList().add(list);
		}
		CouponsConstant.ChangeArealist.add(attentionmodel);
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause() {
		// Pairs with initBMapMan in onResume, so the map manager runs only while the screen is in
		// the foreground.
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
		if (app.getifOnLine()) {
			// Both coordinates still 0 means no location has been received yet, whether from the
			// intent extra or from the handler.
			if (geoLat == 0 && geoLng == 0) {
				enableMyLocation();
			}
		} else {
			title.setText("无网络，无法定位");
		}
		if (ifstart) {
			// An empty province with ifstart true requests the province list itself.
			getOpenedCity("", true);
		}
		// Makes the expandable list rebuild its rows from secondchangeAreaModel.
		adapater.notifyDataSetInvalidated();
	}

	@Override
	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		super.onDestroy();
		Log.v("zzy", " onDestroy");

	}

	public void init() {

	}

	/**
	 * Called with service task results. It first hides the progress dialog, then handles only
	 * TASK_GETOPENED_CITY replies.
	 */
	public void refresh(Message msg) {
		try {
			if (pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GETOPENED_CITY:
			switch (msg.arg1) {
			case ERROR:
				ChangeAreaModel returnmodel = (ChangeAreaModel) msg.obj;
				if (returnmodel != null) {
					// An ifpro value of 1 means the reply lists provinces and replaces all groups.
					// Any other value means it lists cities for the group at proInt.
					if (returnmodel.getIfpro() == 1) {
						if (returnmodel.getData().getProvince().size() > 0) {
							secondchangeAreaModel.clear();
							for (int i = 0; i < returnmodel.getData()
									.getProvince().size(); i++) {
								SecondProvinceModel province = new SecondProvinceModel();
								province.setProvince(returnmodel.getData()
										.getProvince().get(i));
								secondchangeAreaModel.add(province);
							}
							adapater.notifyDataSetChanged();
							// Once provinces have loaded, later onResume calls no longer reload
							// them.
							ifstart = false;
						} else
							printmsg(returnmodel.getMsg());
					} else {
						if (returnmodel.getData().getCity().size() > 0) {
							// Clears and refills the group's cities only when proInt is a valid
							// index. For example, tapping group 2 sets proInt to 2, and a reply
							// with three cities empties group 2, adds those three names, and
							// expands it.
							if (proInt >= 0
									&& proInt < secondchangeAreaModel.size())
								secondchangeAreaModel.get(proInt).getCity()
										.clear();
							for (int i = 0; i < returnmodel.getData().getCity()
									.size(); i++) {
								if (proInt >= 0
										&& proInt < secondchangeAreaModel
												.size())
									secondchangeAreaModel.get(proInt).getCity()
											.add(returnmodel.getData()
													.getCity().get(i));
							}
							adapater.notifyDataSetChanged();
							listview.expandGroup(proInt);
						} else
							printmsg(returnmodel.getMsg());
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
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public void refreshobj(Object... obj) {

	}

	public void stopService() {
		Intent it = new Intent(
				"com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

	/**
	 * Confirming stops CouponsService and closes this screen. The neutral button only dismisses
	 * the dialog.
	 */
	private void showexitdialog() {
		Dialog exitdialog = new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.app_name)).setMessage(
				getResources().getString(R.string.askquit)).setPositiveButton(
				getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						stopService();
						SecondChangeArea.this.finish();
					}
				}).setNeutralButton(
				getResources().getString(R.string.back),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).create();
		exitdialog.show();

	}

	/**
	 * The parameter ifstart shadows the field of the same name. For a tapped province, a request
	 * is sent only while that group's city list is empty, so a second tap on group 2 after its
	 * cities have loaded reuses them. The start-up call always sends a request.
	 */
	private void getOpenedCity(String province, boolean ifstart) {
		cityPro = province;
		if (!ifstart) {
			// Indexes with proInt, so onGroupClick must set it before calling this method.
			if (secondchangeAreaModel.get(proInt).getCity().size() == 0) {
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				Map map = new HashMap();
				map.put("province", province);
				CouponsTask task = new CouponsTask(
						CouponsTask.TASK_GETOPENED_CITY, map);
				CouponsService.newTask(task);
			}
		} else {
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map map = new HashMap();
			map.put("province", province);
			CouponsTask task = new CouponsTask(CouponsTask.TASK_GETOPENED_CITY,
					map);
			CouponsService.newTask(task);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (ifappstart) {
			// Only the first back press is handled here; a repeat count of 0 stops a held key from
			// opening several dialogs. When not started at app launch, back falls through to the
			// default behaviour.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				showexitdialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
