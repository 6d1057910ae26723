/*
 * Lets the user pick a province and city, either by tapping the located name shown in the title or
 * by choosing from an expandable province/city list. onCreate reads two intent extras, fills the
 * shared static CouponsConstant.ChangeArealist once from SearchDb, and registers the handler with
 * the application to receive location messages. Each location message updates pro, city and the
 * title. A tap on the title turns those names into ids through the database, and clickCity saves
 * the ids and then either opens the next screen or flags other screens to reload. The handler is
 * unregistered in onStop and once a non-zero fix arrives.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.adapter.ChangeAreaAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.activity.CouponsHome;
import com.mitevex.coupons.ui.induct.Induct;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.ulpos.model.CouponsAttentionContentModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.util.ArrayList;
import java.util.List;

public class FirstChangeArea extends Activity implements CouponsActivity {

	public static final int GEOCODER_RESULT = 3000;

	public static final int ERROR = 1001;

	private static final float mLocationUpdateMinDistance = 10;

	private static final long mLocationUpdateMinTime = 1000;

	public static String AREA = "AREA";

	/**
	 * True unless the starting intent says otherwise; it decides whether choosing a city opens the
	 * next screen and whether Back asks to quit.
	 */
	private boolean ifappstart = true;

	/**
	 * When false, onResume hides the location row and does not request a location.
	 */
	private boolean ifgps = true;

	private ListView pocketlistview;

	private double geoLat;

	private double geoLng;

	/**
	 * Set only by location messages; while either is still null, tapping the title shows a toast
	 * and saves nothing.
	 */
	private String pro, city;

	private ChangeAreaAdapter adapater = null;

	private CouponsAplication app = null;

	private TextView landtitle = null;

	private TextView title;

	private Button right;

	private LinearLayout lineartitle;
	/**
	 * The skip button saves no city. Logged-in users go to Main; otherwise the first-use flag
	 * chooses Induct, and if it is false the user goes to Main.
	 */
	private OnClickListener right_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ShareData account = new ShareData(FirstChangeArea.this);
			boolean ifland = account.getIfLanded();
			boolean iffirst = account.getFirstUsed();
			account.close();
			if (ifland) {
				Intent it = new Intent(FirstChangeArea.this, Main.class);
				FirstChangeArea.this.startActivity(it);
			} else {
				Intent it;
				if (iffirst) {
					it = new Intent(FirstChangeArea.this, Induct.class);
				} else {
					it = new Intent(FirstChangeArea.this, Main.class);
				}
				FirstChangeArea.this.startActivity(it);
			}
			FirstChangeArea.this.finish();
		}
	};

	/**
	 * Receives location results from the application once enableMyLocation has registered it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION: {
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// A fix with zero latitude or longitude keeps the handler registered so a
					// later message can arrive; province and city are shown in either case.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
					}
					pro = pt.getProvince();
					city = pt.getCity();
					title.setText(pro + "-" + city);
				} catch (Exception e) {
					e.printStackTrace();
				}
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

	/**
	 * Registers the handler only when AppConstant.hascard is set and the app is online; each
	 * failed check shows its own toast.
	 */
	public void enableMyLocation() {
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(handler);
			} else {
				printmsg(getString(R.string.checknet));
			}
		} else {
			printmsg(getString(R.string.nocard));
		}
	}

	public void disableMyLocation() {
		CouponsAplication.removeHandler(handler);
	}

	/**
	 * Stores the coordinates and stops listening; a null location is ignored.
	 */
	public void onLocationChanged(Location location) {
		if (location != null) {
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();
			disableMyLocation();
		}
	}

	/**
	 * Scratch list that getCity passes to SearchDb.searchCity for each province.
	 */
	private List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();

	private void clickCityIDFromString() {
		if (pro != null && city != null) {
			SearchDb db = new SearchDb(this);
			// A first element of -1 means no match; otherwise the elements are the province and
			// city ids that clickCity expects.
			int id[] = db.searchCityID(pro, city);
			if (id[0] == -1) {
				printmsg("暂未有此城市数据，请手动选择城市");
			} else {
				clickCity(id[0], id[1]);
			}
		} else {
			printmsg("无此城市数据");
		}
	}

	/**
	 * Ids are 1-based: the list's group 0, child 2 arrives here as (1, 3). The ids are saved
	 * first, so navigation below always follows a stored choice.
	 */
	private void clickCity(int provalue, int cityvalue) {

		ShareData account = new ShareData(FirstChangeArea.this);
		account.saveProAndCity(provalue, cityvalue);

		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			int versionCode = pinfo.versionCode;
			// The installed version code is stored whenever it differs; if the package lookup
			// fails, the city is still saved.
			if (account.getCueVersion() != versionCode) {
				account.setCueVersion(versionCode);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		account.setFirstChangeCity(false);
		boolean ifland = account.getIfLanded();
		boolean iffirst = account.getFirstUsed();
		account.close();
		// At app start the next screen is chosen from the saved flags; otherwise the search, home
		// and main screens are flagged to reload for the new city and this screen just closes.
		if (ifappstart) {
			if (ifland) {
				Intent it = new Intent(FirstChangeArea.this, Main.class);
				FirstChangeArea.this.startActivity(it);
			} else {
				Intent it;
				if (iffirst) {
					it = new Intent(FirstChangeArea.this, Induct.class);
				} else {
					it = new Intent(FirstChangeArea.this, Main.class);
				}
				FirstChangeArea.this.startActivity(it);
			}

		} else {
			CouponsHome.ifstarted = true;
			CouponsSearch.ifstarted = true;
			Main.ifUpdateHome = true;
		}
		FirstChangeArea.this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can be set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.firstchangearea);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FirstChangeArea.this.finish();
			}
		});
		app = (CouponsAplication) getApplication();
		app.initBMapMan();
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		right.setText(R.string.jumpout);
		landtitle = (TextView) findViewById(R.id.title);
		landtitle.setText(R.string.city_stup);
		lineartitle = (LinearLayout) findViewById(R.id.lineartitle);

		title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCityIDFromString();
			}
		});
		try {
			Intent intent = getIntent();
			// Both extras default to true when the intent does not carry them.
			ifappstart = intent.getBooleanExtra("ifappstart", true);
			ifgps = intent.getBooleanExtra("ifgps", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// At app start the back button is hidden and the skip button stays; otherwise it is the
		// other way round.
		if (!ifappstart) {
			right.setVisibility(View.GONE);
		} else {
			title_left.setVisibility(View.GONE);
		}

		ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// The adapter shares the static list that getCity fills just after, so onResume
		// invalidates it to show the data.
		adapater = new ChangeAreaAdapter(this,
				CouponsConstant.ChangeArealist);
		expandableListView.setAdapter(adapater);

		expandableListView.setGroupIndicator(null);
		expandableListView.setCacheColorHint(0);
		// 监听子目录是否被点击
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions are 0-based and stored ids are 1-based, matching the i + 1 that
				// getCity uses when it queries each province.
				clickCity(groupPosition + 1, childPosition + 1);
				return true;
			}

		});
		getCity();
		enableMyLocation();

	}

	@Override
	protected void onStop() {
		// Unregisters so that location messages stop reaching this screen once it is no longer
		// visible.
		disableMyLocation();
		super.onStop();
	}

	/**
	 * Builds the list only while it is empty, so it is built once per process: one group for each
	 * PROVINCE entry, with the city names from SearchDb as its children.
	 */
	public void getCity() {
		if (CouponsConstant.ChangeArealist.size() == 0) {
			for (int i = 0; i < CouponsSearchStatic.PROVINCE.length; i++) {
				SearchDb db = new SearchDb(this);
				db.searchCity(i + 1, citylist, 2);
				CouponsMyAttentionModel m = new CouponsMyAttentionModel();
				m.setcouponscontent(CouponsSearchStatic.PROVINCE[i]);
				for (int j = 0; j < citylist.size(); j++) {
					CouponsAttentionContentModel k = new CouponsAttentionContentModel();
					k.setcouponscontent(citylist.get(j).getName());
					m.getList().add(k);
				}
				CouponsConstant.ChangeArealist.add(m);
			}
		}
	}

	/**
	 * 加载省份或者省份下的城市
	 */
	private void addInfo(String g, String[] c) {
		// Adds one child for each element of c, in order; an empty array gives a group with no
		// children.
		CouponsMyAttentionModel m = new CouponsMyAttentionModel();
		m.setcouponscontent(g);
		for (int i = 0; i < c.length; i++) {
			CouponsAttentionContentModel k = new CouponsAttentionContentModel();
			k.setcouponscontent(c[i]);
			m.getList().add(k);
		}
		CouponsConstant.ChangeArealist.add(m);
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause() {
		// The map manager is stopped on each pause and started again in onResume, as well as once
		// in onCreate.
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
		// Location is requested again on every resume while ifgps is set; when offline, the title
		// only reports that there is no network.
		if (ifgps) {
			if (app.getifOnLine()) {
				enableMyLocation();
			} else {
				this.title.setText("无网络，无法定位");
			}
		} else {
			lineartitle.setVisibility(View.GONE);
		}
		adapater.notifyDataSetInvalidated();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the service's shared activity list before the normal
		// teardown.
		CouponsService.allActivity.remove(this);
		super.onDestroy();
		Log.v("zzy", " onDestroy");
	}

	/**
	 * Required by CouponsActivity; does nothing here.
	 */
	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {
		int what = msg.what;
	}

	@Override
	public void refreshobj(Object... obj) {

	}

	/**
	 * setClass makes the intent point at CouponsService directly, whatever the action string is.
	 */
	public void stopService() {
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

	/**
	 * Confirming stops the service and closes this screen; the neutral button only dismisses the
	 * dialog.
	 */
	private void showexitdialog() {
		Dialog dialog = new AlertDialog.Builder(FirstChangeArea.this).setTitle(
				getResources().getString(R.string.app_name)).setMessage(
				getResources().getString(R.string.askquit))
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								stopService();
								FirstChangeArea.this.finish();
							}
						})
				.setNeutralButton(getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At app start, the first Back press (repeat count 0) is consumed to show the quit dialog
		// instead of finishing; every other key event takes the default path.
		boolean flag = true;
		if (ifappstart && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showexitdialog();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
