/*
 * Shows one or more branch stores on a map and plans bus, driving or walking routes from the
 * device's location to the selected store. onCreate parses the store list from the intent and
 * builds the map with a store marker overlay and a text bubble for the current store. It also
 * starts location tracking. After that, the first location fix, each route request and each route
 * result arrive as messages on the single handler, which is also passed to the list adapters and
 * the store overlay. The screen is in either store mode or route mode (routeState): a route result
 * fills line_list and draws its first plan, and backFlushMap returns to store mode.
 */
package com.mitevex.coupons.ui.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKStep;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.map.CouponsLocationOverlayProxy;
import com.mitevex.coupons.map.CouponsOverItemMyLocation;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.view.AutoScrollTextView;
import com.mitevex.coupons.view.CouponsListView;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.BranchStoreModel;

import java.util.ArrayList;
import java.util.List;

//地图界面
public class ParticularMap extends MapActivity implements CouponsActivity {
	/**
	 * Application object that owns the map manager, the JSON parser and the route and city search
	 * calls; set in onCreate before getMap needs it.
	 */
	private CouponsAplication app = null;

	private MapView mMapView;

	private MapController mMapController;

	/**
	 * Zoom and locate button bar; it is shown together with the map and hidden while the route
	 * list is shown.
	 */
	private LinearLayout main_mapbutton;

	protected boolean isRouteDisplayed() {
		return false;
	}

	// 第一次显示的值
	private int firstshopvalue;

	/**
	 * Parsed store list from the "model" extra; drawOverlay, the popup adapter and every store
	 * lookup index into getData().
	 */
	private BranchListModel returnModel;
	/**
	 * Store currently selected; gotoOverItem sets it and it is the destination of every route
	 * request.
	 */
	private BranchStoreModel curbranchstore;

	// 店铺弹出列表
	private PopupWindow pop;
	/**
	 * Root of the store popup layout, inflated once in initPopupWindow.
	 */
	private View view;

	private CouponsListView shop_listview;
	private PMapListAdapter shop_listadapter;

	private Button title_right;

	/**
	 * Marker overlay for all stores; backFlushMap re-adds it after a route overlay has replaced
	 * it.
	 */
	private ParticularOverItem overitem;
	/**
	 * My-location marker, created on each location message; kept so backFlushMap can put it back
	 * on the map.
	 */
	private CouponsOverItemMyLocation myoveritem;

	private CouponsLocationOverlayProxy mLocationOverlay;

	private ListView line_listview;
	private PMapLineAdapter line_adapter;

	/**
	 * Loading dialog shown while a route search runs; cancelling it ends the pending search (see
	 * onCreate).
	 */
	private CouponsDialog pd;// 加载数据dialog
	/**
	 * True from a route request until its result is drawn or the dialog is cancelled; a result
	 * that arrives while it is false is ignored.
	 */
	private boolean routeContinue;
	private String cityName;// 城市
	private ArrayList<String> routelt;
	/**
	 * True while a route is drawn. It switches title_right from the store popup to the list/map
	 * toggle, and it changes what Back does.
	 */
	private boolean routeState = false;
	private RadioGroup radiogroup;
	private RadioButton busButton;
	private RadioButton carButton;
	private RadioButton walkButton;
	private ImageButton upbutton;
	private ImageButton downbutton;
	private AutoScrollTextView addressmap;

	private Button qibutton;
	private Button zhongbutton;

	/**
	 * Device position from the first fix; it stays null until then, and route requests and the
	 * start button use it.
	 */
	private GeoPoint myPoint;
	/**
	 * Position of the selected store in degrees times 1e6, for example 39.915 degrees becomes
	 * 39915000.
	 */
	private GeoPoint curGeo;

	private int checkid = 0;

	private View.OnClickListener right_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener back_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private Drawable marker;
	private Drawable markermylocation;
	// 线路列表
	private ArrayList<PMapLineFirstModel> line_list = new ArrayList<PMapLineFirstModel>();
	/**
	 * True while the route line list covers the map; showListView keeps it in step.
	 */
	private boolean curshowlist = false;

	/**
	 * Bubble views added to the map view, tracked so clearDrawOverlay can remove exactly those.
	 */
	private List<View> ltView = new ArrayList<View>();
	/**
	 * Index in returnModel of the store whose bubble is drawn; it starts at 0, and drawOverlay
	 * draws only this index.
	 */
	private int curvalue = 0;

	/**
	 * The order matters: initMyButton must run before getMap because getMap's location callback
	 * and gotoOverItem use the buttons and the handler. initPopupWindow needs returnModel, so it
	 * runs after parsing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.particularmap);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParticularMap.this.finish();
			}
		});

		title_right = (Button) findViewById(R.id.title_right);
		((TextView) findViewById(R.id.title)).setText(R.string.map);
		initMyButton();
		app = (CouponsAplication) getApplication();
		app.initBMapMan();

		// 获取对象
		Intent intent = this.getIntent();
		// If the extra is missing or malformed, the exception is only printed and returnModel may
		// stay null. getMap's own try block then skips the store overlay.
		try {
			String model = intent.getStringExtra("model");
			returnModel = app.gson.fromJson(model, BranchListModel.class);
			// The store switcher is offered only when there is more than one store to switch
			// between.
			if (returnModel.getData().size() > 1) {
				// 有多个店铺
				title_right.setVisibility(View.VISIBLE);
				title_right.setText(R.string.store);
			} else {
				title_right.setVisibility(View.GONE);
			}
			firstshopvalue = intent.getIntExtra("firstshopvalue", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getMap moves to the firstshopvalue store, so that value must be read before this call.
		getMap();
		initPopupWindow();
		line_listview = (ListView) findViewById(R.id.line_listview);
		line_adapter = new PMapLineAdapter(this, line_list, handler);
		line_listview.setAdapter(line_adapter);
		line_listview.setVisibility(View.GONE);
		mMapView.setVisibility(View.VISIBLE);
		main_mapbutton.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button with two roles: in route mode it swaps between map and line list,
				// otherwise it opens or closes the store popup under the title.
				if (ParticularMap.this.routeState) {
					showListView(!curshowlist);
				} else {
					if (!pop.isShowing()) {
						pop.showAsDropDown(ParticularMap.this.title_right);
					} else {
						pop.dismiss();
					}
				}
			}
		});
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling during a search clears the transport choice so the radio group can be tapped
		// again. Clearing routeContinue makes the late result be dropped by the handler.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// clearCheck reports checkedId -1, which matches no case in the radio listener, so
				// no new request is sent.
				if (ParticularMap.this.routeContinue)
					ParticularMap.this.radiogroup.clearCheck();
				ParticularMap.this.routeContinue = false;
			}
		});
	}

	/**
	 * With true, hides the map behind the route list and labels the button with the map string.
	 * With false, shows the map again with a summary of the selected line.
	 */
	private void showListView(boolean ifshow) {
		if (ifshow) {
			this.line_listview.setVisibility(View.VISIBLE);
			this.title_right.setText(R.string.map);
			this.mMapView.setVisibility(View.GONE);
			this.main_mapbutton.setVisibility(View.GONE);
			this.addressmap.setText("起：我的位置   终："
					+ this.curbranchstore.getBname().trim());
		} else {
			this.line_listview.setVisibility(View.GONE);
			this.mMapView.setVisibility(View.VISIBLE);
			this.title_right.setText(R.string.route);
			this.main_mapbutton.setVisibility(View.VISIBLE);

			// Guard for the case where backFlushMap has emptied line_list: then the summary text
			// is left as it is.
			if (line_list.size() > lineroutevalue) {
				// Keeps only the whole kilometres. For example, a stored "3.200" becomes "约3公里".
				if (line_list.get(lineroutevalue).getLkilometer().indexOf(".") >= 0) {
					this.addressmap.setText("起：我的位置   终："
							+ this.curbranchstore.getBname().trim()
							+ " 约"
							+ this.line_list
									.get(lineroutevalue)
									.getLkilometer()
									.substring(
											0,
											this.line_list
													.get(lineroutevalue)
													.getLkilometer()
													.indexOf("."))
							+ "公里");
				} else {
					this.addressmap.setText("起：我的位置  终："
							+ this.curbranchstore.getBname().trim() + " 约"
							+ this.line_list.get(lineroutevalue).getLkilometer()
							+ "公里");
				}
			}
		}
		// Refreshes the line list so the adapter redraws against the current line_list contents.
		this.line_adapter.notifyDataSetChanged();
		curshowlist = ifshow;
	}

	/**
	 * Wires the transport radio buttons, the zoom buttons and the start and end buttons. It only
	 * finds views and sets listeners, so it must run after setContentView.
	 */
	private void initMyButton() {
		routelt = new ArrayList<String>();
		this.radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		this.busButton = (RadioButton) findViewById(R.id.busButton);
		this.carButton = (RadioButton) findViewById(R.id.carButton);
		this.walkButton = (RadioButton) findViewById(R.id.walkButton);
		this.addressmap = (AutoScrollTextView) findViewById(R.id.addressmap);
		// Each transport choice posts a request code to the handler: 12 for bus, 11 for car and 13
		// for walking. The isChecked test skips the callback for the button that is being
		// unchecked.
		radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.busButton:
					if (busButton.isChecked()) {
						checkid = checkedId;
						handler.sendMessage(handler.obtainMessage(
								12, 0, 0));
					}
					break;
				case R.id.carButton:
					if (carButton.isChecked()) {
						checkid = checkedId;
						handler.sendMessage(handler.obtainMessage(
								11, 0, 0));
					}
					break;
				case R.id.walkButton:
					if (walkButton.isChecked()) {
						checkid = checkedId;
						handler.sendMessage(handler.obtainMessage(
								13, 0, 0));
					}
					break;
				}
			}
		});
		this.upbutton = (ImageButton) findViewById(R.id.upbutton);
		this.upbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int maxzoom = mMapView.getMaxZoomLevel();
				// Zoom changes stay inside the map view's reported limits; a tap at the limit does
				// nothing.
				if (curzoom < maxzoom) {
					mMapController.zoomIn();
				}
			}
		});
		this.downbutton = (ImageButton) findViewById(R.id.downbutton);
		this.downbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int minzoom = mMapView.getMinZoomLevel();
				if (curzoom > minzoom) {
					mMapController.zoomOut();
				}
			}
		});
		// Start button: centres on the device position, or shows a toast if there is no fix yet.
		this.qibutton = (Button) findViewById(R.id.qibutton);
		qibutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ParticularMap.this.myPoint != null) {
					mMapController.animateTo(myPoint);
				} else {
					Toast.makeText(ParticularMap.this, "暂时未找到我的位置", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		this.zhongbutton = (Button) findViewById(R.id.zhongbutton);
		zhongbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// End button: recomputes the selected store's point from its degrees and centres
				// the map on it.
				curGeo = new GeoPoint(
						(int) (ParticularMap.this.curbranchstore
								.getLatDouble() * 1E6),
						(int) (ParticularMap.this.curbranchstore
								.getLngDouble() * 1E6));
				mMapController.animateTo(curGeo);
			}
		});
	}

	/**
	 * Adds a bubble with name and address only for the store at curvalue. Tapping the bubble
	 * re-centres on that store through gotoOverItem.
	 */
	private void drawOverlay() {
		for (int i = 0; i < returnModel.getData().size(); i++) {
			if (i == curvalue) {
				View view = View.inflate(this,
						R.layout.particularmapshopcontent, null);
				// Recorded before it is added to the map, so clearDrawOverlay can always find it.
				ltView.add(view);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(returnModel.getData().get(i).getBname());

				TextView content = (TextView) view.findViewById(R.id.content);
				content.setText(returnModel.getData().get(i).getAddress());
				LinearLayout linear = (LinearLayout) view
						.findViewById(R.id.linear);
				// Copied to a final local so the click listener keeps this store's index.
				final int value = i;
				linear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoOverItem(value);
					}
				});

				// Places the bubble at the store's coordinates, which are converted from degrees
				// to the integer microdegrees that GeoPoint takes.
				mMapView.addView(view, new MapView.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT, new GeoPoint(
								(int) (returnModel.getData().get(i)
										.getLatDouble() * 1e6), (int) (returnModel
										.getData().get(i).getLngDouble() * 1e6)),
						81));
			}
		}
	}

	/**
	 * Removes every tracked bubble and forgets them; drawOverlay must follow if a bubble should be
	 * shown again.
	 */
	private void clearDrawOverlay() {
		for (View view : this.ltView) {
			mMapView.removeView(view);
		}
		this.ltView.clear();
	}

	/**
	 * Builds the map and the store overlays, centres on the first store, sets zoom 13, then starts
	 * location tracking.
	 */
	public void getMap() {
		// Binds the activity to the application's map manager before the map view is looked up.
		super.initMapActivity(app.mBMapMan);

		mMapView = (MapView) this.findViewById(R.id.main_mapView);
		main_mapbutton = (LinearLayout) this.findViewById(R.id.main_mapbutton);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDrawOverlayWhenZooming(true);

		mMapController = mMapView.getController();
		markermylocation = getResources().getDrawable(R.drawable.store_blue);
		markermylocation.setBounds(0, 0,
				markermylocation.getIntrinsicWidth(),
				markermylocation.getIntrinsicHeight());

		marker = getResources().getDrawable(R.drawable.store_redtrue);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		// If returnModel is null or the index is out of range, the store overlay and centring are
		// skipped, but zoom and location still start.
		try {
			overitem = new ParticularOverItem(marker, this,
					CouponsConstant.curpoint, returnModel, handler);
			overitem.addOverlay();
			// Clears the overlays first so the store overlay is the only one present before the
			// location marker is added later.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(overitem);
			drawOverlay();
			// drawOverlay has just drawn index 0. For firstshopvalue 2, gotoOverItem sees a
			// different index, redraws the bubble at 2 and sets curGeo.
			gotoOverItem(firstshopvalue);
			// curGeo was set by gotoOverItem just above.
			mMapController.setCenter(curGeo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mMapController.setZoom(13);

		// The compass and my-location are turned on here, and turned off in onDestroy.
		mLocationOverlay = new CouponsLocationOverlayProxy(this, mMapView);

		mLocationOverlay.enableCompass();
		GetMyLocationByGpsOrNet();

	}

	// 将所选明显拉到中间
	private GeoPoint gotoOverItem(int value) {
		// The bubble is redrawn only when the selection changes. Picking the current store again
		// just re-centres the map.
		if (curvalue != value) {
			clearDrawOverlay();
			curvalue = value;
			drawOverlay();
		} else {
			curvalue = value;
		}
		this.curbranchstore = returnModel.getData().get(
				value);
		curGeo = new GeoPoint(
				(int) (ParticularMap.this.curbranchstore
						.getLatDouble() * 1E6),
				(int) (ParticularMap.this.curbranchstore
						.getLngDouble() * 1E6));

		mMapController.animateTo(curGeo);
		return curGeo;
	}

	/**
	 * Registers a callback that posts message 1 with arg1 1 on the first fix. It returns whether
	 * my-location could be turned on.
	 */
	private boolean GetMyLocationByGpsOrNet() {
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler,
						1, 1,
						0));
			}
		});
		return mLocationOverlay.enableMyLocation();
	}

	/**
	 * Index into line_list of the route line that is drawn and summarised; backFlushMap resets it
	 * to 0.
	 */
	private int lineroutevalue = 0;

	/**
	 * Draws only the chosen line. Curroad values 1, 2 and 3 select the walk, bus or car overlay
	 * that the matching result case stored, and then the view returns to the map.
	 */
	private void changeLineRoute(int value) {
		this.lineroutevalue = value;
		this.mMapView.getOverlays().clear();
		switch (this.line_list.get(value).getCurroad()) {
		case 1:
			this.mMapView.getOverlays().add(
					line_list.get(lineroutevalue).getWalkRoute());
			break;
		case 2:
			this.mMapView.getOverlays().add(
					line_list.get(lineroutevalue).getBusRoute());
			break;
		case 3:
			this.mMapView.getOverlays().add(
					line_list.get(lineroutevalue).getCarRoute());
			break;
		}
		this.mMapView.invalidate();
		this.showListView(false);
	}

	/**
	 * Returns to store mode: hides the start and end buttons, restores the store and location
	 * overlays, empties the route lines and redraws the current store bubble.
	 */
	private void backFlushMap(boolean ifcheck) {
		this.qibutton.setVisibility(View.GONE);
		this.zhongbutton.setVisibility(View.GONE);
		// Clears the route overlays; the overlays below are added back in drawing order.
		this.mMapView.getOverlays().clear();
		this.mMapView.getOverlays().add(this.overitem);
		if (this.myoveritem != null) {
			this.mMapView.getOverlays().add(this.myoveritem);
		}
		// 清除所有选中状态
		if (ifcheck) {
			// Route requests pass false so that the transport button just tapped stays checked;
			// Back and store picks pass true.
			radiogroup.clearCheck();
		}
		// Lines from an earlier search are dropped here, so each result case starts with an empty
		// list.
		this.line_list.clear();
		this.lineroutevalue = 0;
		this.showListView(false);
		// Restores the store switcher label and visibility as onCreate set them.
		if (returnModel.getData().size() > 1) {
			title_right.setText(R.string.store);
			title_right.setVisibility(View.VISIBLE);
		} else {
			title_right.setVisibility(View.GONE);
		}
		addressmap.setVisibility(View.GONE);
		// Redraws the bubble, because a route result removed it with clearDrawOverlay.
		this.clearDrawOverlay();
		this.drawOverlay();
		mMapView.invalidate();
		routeState = false;
	}

	// 初始化店铺弹出列表
	private void initPopupWindow() {
		// Built once. Its adapter holds returnModel, so the popup always lists the stores parsed
		// in onCreate.
		view = getLayoutInflater().inflate(R.layout.particularmapshop, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Lets a touch outside close the popup.
		pop.setOutsideTouchable(true);
		shop_listview = (CouponsListView) view.findViewById(R.id.shop_listview);
		shop_listadapter = new PMapListAdapter(this, returnModel, handler);
		shop_listview.setAdapter(shop_listadapter);
	}

	/**
	 * Back undoes one level at a time: first the popup, then the route list, then route mode. Only
	 * in store mode with no popup does it leave the screen.
	 */
	@Override
	public void onBackPressed() {
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			if (routeState) {
				if (curshowlist) {
					showListView(false);
				} else {
					backFlushMap(true);
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Unregisters from the service's activity list and stops location updates; a failure there is
	 * only printed, so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		// 从Activity列表中移除
		CouponsService.allActivity.remove(this);
		try {
			mLocationOverlay.disableMyLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * The map manager is stopped while the screen is hidden and restarted in onResume.
	 */
	@Override
	protected void onPause() {
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
	}

	/**
	 * Single dispatcher for location, city, route and selection events; all of them update views,
	 * so they run on the thread this handler was created on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int value = 0;
			switch (msg.what) {
			// First fix: stores myPoint and asks for its city. The reply is TASK_SEARCH_LOCATION,
			// which the bus search needs.
			case 1:
				switch (msg.arg1) {
				case 1:
					myPoint = mLocationOverlay.getMyLocation();
					app.getPointCity(myPoint, handler);
					break;
				}
				// Shares the position through CouponsConstant; getMap reads that field when it
				// builds the store overlay.
				CouponsConstant.curpoint = new GeoPoint(mLocationOverlay
						.getMyLocation().getLatitudeE6(), mLocationOverlay
						.getMyLocation().getLongitudeE6());
				try {
					// A new marker is added on each message 1 without removing an earlier one.
					myoveritem = new CouponsOverItemMyLocation(markermylocation,
							ParticularMap.this, mLocationOverlay
									.getMyLocation(), 1, false);
					myoveritem.addOverlay();
					mMapView.getOverlays().add(myoveritem);
					mMapView.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A null model leaves cityName unchanged; before any reply it is null.
			case CouponsTask.TASK_SEARCH_LOCATION:
				PositionModel pm = (PositionModel) msg.obj;
				if (pm != null) {
					cityName = pm.getCity();
				}
				break;
			// Bus request: resets to store mode but keeps the radio check, then searches from
			// myPoint to the selected store and shows the dialog. The result arrives as
			// TASK_SEARCH_BUS_ROUTE.
			case 12:
				routeContinue = true;
				routelt.clear();
				routelt.add("我的位置");
				routelt.add(curbranchstore.getShopname());
				backFlushMap(false);
				app.getBusRoute(
						cityName,
						myPoint,
						new GeoPoint((int) (curbranchstore.getLatDouble() * 1E6),
								(int) (curbranchstore.getLngDouble() * 1E6)),
						handler);
				if (pd != null)
					pd.show();
				break;
			// Builds one line per transit plan, fills its step texts and overlay, and draws only
			// plan 0.
			case CouponsTask.TASK_SEARCH_BUS_ROUTE:
				if (routeContinue) {
					MKTransitRouteResult res = (MKTransitRouteResult) msg.obj;
					TransitOverlay routeOverlay = null;
					// Removes the store overlays so that only the route is visible.
					mMapView.getOverlays().clear();
					clearDrawOverlay();
					PMapLineFirstModel lineModel;
					String distanceKm;
					int distanceM;
					MKTransitRoutePlan plan;
					MKRoute route;
					MKLine line;
					String stepText;
					for (int j = 0; j < res.getNumPlan(); j++) {
						plan = res.getPlan(j);
						// Metres are split into kilometre text: 2345 m gives "2.345", which is
						// shown as "约2公里".
						distanceM = plan.getDistance();
						distanceKm = distanceM / 1000 + "."
								+ (distanceM % 1000);
						// Only the first plan sets the summary text.
						if (j == 0) {
							routelt.add(distanceKm);
							if (distanceKm.indexOf(".") >= 0) {
								addressmap
										.setText("起：我的位置   终："
												+ curbranchstore.getBname()
														.trim()
												+ " 约"
												+ distanceKm.substring(0,
														distanceKm.indexOf("."))
												+ "公里");
							} else {
								addressmap.setText("起：我的位置  终："
										+ curbranchstore.getBname().trim()
										+ " 约" + distanceKm + "公里");
							}
						}
						lineModel = new PMapLineFirstModel();
						lineModel.setLkilometer(distanceKm);
						// A plan with N walking segments has N-1 rides. For example, with 3
						// segments the steps are walk to stop A, ride, walk to stop B, ride, walk
						// to the end.
						for (int i = 0; i < plan.getNumRoute(); i++) {
							route = plan.getRoute(i);
							line = null;
							// The last segment has no line after it, so line stays null there and
							// the ride text below is skipped.
							if (i != plan.getNumRoute() - 1) {
								line = plan.getLine(i);
							}
							if (i != plan.getNumRoute() - 1) {
								stepText = "步行" + route.getDistance() + "米"
										+ "到" + line.getGetOnStop().name + "站";
								lineModel.getSecond().add(stepText);
							} else {
								stepText = "步行" + route.getDistance() + "米"
										+ "到终点";
								lineModel.getSecond().add(stepText);
							}
							if (i != plan.getNumRoute() - 1) {
								stepText = "在" + line.getGetOnStop().name
										+ "站乘坐" + line.getTitle() + ",在"
										+ line.getGetOffStop().name + "站下车，共"
										+ line.getNumViaStops() + "站";
								lineModel.getSecond().add(stepText);
							}
						}
						// Each plan gets its own overlay so that changeLineRoute can later draw
						// any of them.
						routeOverlay = new TransitOverlay(
								ParticularMap.this, mMapView);
						routeOverlay.setData(plan);
						lineModel.setBusRoute(routeOverlay);
						lineModel.setCurroad(2);
						line_list.add(lineModel);
						if (j == 0)
							mMapView.getOverlays().add(routeOverlay);
					}
					mMapView.invalidate();
					// Enters route mode: Back and title_right now act on the route, and the map
					// centres on the device.
					routeState = true;
					mMapView.getController().animateTo(
							myPoint);
					ParticularMap.this.qibutton.setVisibility(View.VISIBLE);
					ParticularMap.this.zhongbutton.setVisibility(View.VISIBLE);
					title_right.setText(R.string.route);
					title_right.setVisibility(View.VISIBLE);
					addressmap.setVisibility(View.VISIBLE);
					if (pd != null)
						pd.dismiss();
				}
				break;
			// Driving request, the same as bus but without a city; the result comes as
			// TASK_SEARCH_SELF_DRIING.
			case 11:
				routeContinue = true;
				routelt.clear();
				routelt.add("我的位置");
				routelt.add(curbranchstore.getShopname());
				backFlushMap(false);
				app.getSelfDirving(
						myPoint,
						new GeoPoint((int) (curbranchstore.getLatDouble() * 1E6),
								(int) (curbranchstore.getLngDouble() * 1E6)),
						handler);
				if (pd != null)
					pd.show();
				break;
			// Driving result: every route of every plan becomes one line with the road directions
			// as steps. Only plan 0, route 0 sets the summary and is drawn.
			case CouponsTask.TASK_SEARCH_SELF_DRIING:
				if (routeContinue) {
					MKDrivingRouteResult res = (MKDrivingRouteResult) msg.obj;
					RouteOverlay routeOverlay = null;
					mMapView.getOverlays().clear();
					clearDrawOverlay();
					PMapLineFirstModel lineModel;
					String distanceKm;
					int distanceM;
					MKRoute route;
					// Two plans with two routes each give four lines in line_list, and they keep
					// this loop order.
					for (int i = 0; i < res.getNumPlan(); i++) {
						for (int j = 0; j < res.getPlan(i).getNumRoutes(); j++) {
							route = res.getPlan(i).getRoute(j);
							distanceM = route.getDistance();
							distanceKm = distanceM / 1000 + "."
									+ (distanceM % 1000) + "";
							if (i == 0 && j == 0) {
								routelt.add(distanceKm);
								if (distanceKm.indexOf(".") >= 0) {
									addressmap
											.setText("起：我的位置   终："
													+ curbranchstore.getBname()
															.trim()
													+ " 约"
													+ distanceKm.substring(0,
															distanceKm
																	.indexOf("."))
													+ "公里");
								} else {
									addressmap.setText("起：我的位置  终："
											+ curbranchstore.getBname().trim()
											+ " 约" + distanceKm + "公里");
								}
							}
							lineModel = new PMapLineFirstModel();
							lineModel.setLkilometer(distanceKm);
							MKStep step;
							// Each step's text becomes one row under this line in the list.
							for (int num = 0; num < route.getNumSteps(); num++) {
								step = route.getStep(num);
								lineModel.getSecond().add(step.getContent());
							}
							routeOverlay = new RouteOverlay(ParticularMap.this,
									mMapView);
							routeOverlay.setData(route);
							lineModel.setCarRoute(routeOverlay);
							lineModel.setCurroad(3);
							line_list.add(lineModel);
							if (i == 0 && j == 0)
								mMapView.getOverlays().add(routeOverlay);
						}
					}
					mMapView.invalidate();
					routeState = true;
					mMapView.getController().animateTo(
							myPoint);
					ParticularMap.this.qibutton.setVisibility(View.VISIBLE);
					ParticularMap.this.zhongbutton.setVisibility(View.VISIBLE);
					title_right.setText(R.string.route);
					title_right.setVisibility(View.VISIBLE);
					addressmap.setVisibility(View.VISIBLE);
					if (pd != null)
						pd.dismiss();
				}
				break;
			case 13:
				routeContinue = true;
				routelt.clear();
				routelt.add("我的位置");
				routelt.add(curbranchstore.getShopname());
				backFlushMap(false);
				app.getWalkRoute(
						myPoint,
						new GeoPoint((int) (curbranchstore.getLatDouble() * 1E6),
								(int) (curbranchstore.getLngDouble() * 1E6)),
						handler);
				if (pd != null)
					pd.show();
				break;
			// Walking result, handled like driving. Lines get curroad 1 so that changeLineRoute
			// picks the walk overlay.
			case CouponsTask.TASK_SEARCH_WALK_ROUTE:
				if (routeContinue) {
					MKWalkingRouteResult res = (MKWalkingRouteResult) msg.obj;
					RouteOverlay routeOverlay = null;
					mMapView.getOverlays().clear();
					clearDrawOverlay();
					PMapLineFirstModel lineModel;
					String distanceKm;
					int distanceM;
					MKRoute route;
					for (int i = 0; i < res.getNumPlan(); i++) {
						for (int j = 0; j < res.getPlan(i).getNumRoutes(); j++) {
							route = res.getPlan(i).getRoute(j);
							distanceM = route.getDistance();
							distanceKm = distanceM / 1000 + "."
									+ (distanceM % 1000) + "";
							if (i == 0 && j == 0) {
								routelt.add(distanceKm);
								if (distanceKm.indexOf(".") >= 0) {
									addressmap
											.setText("起：我的位置   终："
													+ curbranchstore.getBname()
															.trim()
													+ " 约"
													+ distanceKm.substring(0,
															distanceKm
																	.indexOf("."))
													+ "公里");
								} else {
									addressmap.setText("起：我的位置  终："
											+ curbranchstore.getBname().trim()
											+ " 约" + distanceKm + "公里");
								}
							}
							lineModel = new PMapLineFirstModel();
							lineModel.setLkilometer(distanceKm);
							MKStep step;
							for (int num = 0; num < route.getNumSteps(); num++) {
								step = route.getStep(num);
								routelt.add(step.getContent());
								lineModel.getSecond().add(step.getContent());
							}
							routeOverlay = new RouteOverlay(ParticularMap.this,
									mMapView);
							routeOverlay.setData(route);
							lineModel.setWalkRoute(routeOverlay);
							lineModel.setCurroad(1);
							line_list.add(lineModel);
							if (i == 0 && j == 0)
								mMapView.getOverlays().add(routeOverlay);
						}
					}
					mMapView.invalidate();
					routeState = true;
					mMapView.getController().animateTo(
							myPoint);
					ParticularMap.this.qibutton.setVisibility(View.VISIBLE);
					ParticularMap.this.zhongbutton.setVisibility(View.VISIBLE);
					title_right.setText(R.string.route);
					title_right.setVisibility(View.VISIBLE);
					addressmap.setVisibility(View.VISIBLE);
					if (pd != null)
						pd.dismiss();
				}
				break;
			// No route found: shows a toast, unticks the transport choice and closes the dialog.
			case CouponsTask.TASK_SEARCH_ROUTE_ERROR:
				Toast.makeText(ParticularMap.this, "暂时未找到合适路线", Toast.LENGTH_LONG).show();
				// Unticking reports -1 to the radio listener, so no new search is sent.
				ParticularMap.this.radiogroup.clearCheck();
				if (pd != null)
					pd.dismiss();
				break;
			// Shows line arg1 on the map and switches back from the list; arg1 must be a valid
			// line_list index.
			case 3001:
				value = msg.arg1;
				ParticularMap.this.changeLineRoute(value);
				break;
			// Passes line arg1 to the adapter's setCurShow.
			case 3002:
				value = msg.arg1;
				ParticularMap.this.line_adapter.setCurShow(value);
				break;
			// Moves the selection and bubble to store arg1 without leaving route mode.
			case 8888:
				value = msg.arg1;
				gotoOverItem(value);
				break;
			// Store chosen by index: leaves route mode first if needed so the old route is
			// removed, then selects the store and closes the popup.
			case 14:
				value = msg.arg1;
				if (routeState) {
					backFlushMap(true);
				}
				gotoOverItem(value);
				if (pop.isShowing()) {
					ParticularMap.this.pop.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {

	}

	@Override
	public void refreshobj(Object... msg) {

	}

}
