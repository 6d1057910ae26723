/*
 * Shows coupons near a point both as clustered markers on a Baidu map and as a paged list,
 * switching between the two panes with a toggle button. A position comes either from the location
 * overlay's first fix (FIRST_LOCATION) or from a map tap (TASK_CHANGE_LOCATION), and
 * getLocationCoupons then queues a TASK_GET_NEARBY_COUPONS task on CouponsService. Replies arrive
 * in refresh, which appends them to couponsmodel, groups coupons by shop into Merchant entries in
 * ltm, and clusters nearby merchants into Group entries drawn as tappable marker views. The lists
 * ltm, ltGroup and ltView are shared by refresh, the zoom-driven regrouping in doHandler2Work and
 * each reload, and each reload clears them first. Three handlers split the work: handler for UI
 * actions and own-location geocoding, zhandler for tap geocoding and list-row events, and handler2
 * for regrouping.
 */
package com.mitevex.coupons.ui.nearby;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.dialog.CouponsMapChoose;
import com.mitevex.coupons.map.CouponsLocationOverlayProxy;
import com.mitevex.coupons.map.CouponsOverItem;
import com.mitevex.coupons.map.CouponsOverItemClickLocation;
import com.mitevex.coupons.map.CouponsOverItemMyLocation;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.CouponsNewListAdapter;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.ulpos.model.ClassContentModel;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述：优惠券首页“附近”
 * 
 */
public class CouponsVicinity extends MapActivity implements CouponsActivity {
	private static int value = 1000;
	private List<Address> address;
	private ArrayAdapter<String> distancespinner_adapter = null;
	private ArrayAdapter<String> classspinner_adapter = null;
	private ArrayAdapter<String> compositorspinner_adapter = null;
	/**
	 * Handed to the list adapter in getlist and closed in onDestroy.
	 */
	private MainDb m_MyDataBaseAdapter = null;
	private Spinner distancespinner, classspinner;// 距离过滤,优惠过滤
	private TextView mappoint, addressmap, addresslist;
	private TextView curloctext;
	private ImageButton flushnew, flushmore;
	private LinearLayout linear_list;// 列表页面
	private RelativeLayout linear_map;// 地图页面
	private ListView couponslistview;// 优惠券列表
	private CouponsAplication app = null;
	private CouponsNewListAdapter adapater = null;// 优惠券列表适配器
	/**
	 * refresh only clears and appends to the list from getData().getList(), the same list given to
	 * the adapter in getlist. Its pages hold the current page and total page count that both
	 * "more" buttons compare.
	 */
	private CouModel couponsmodel = new CouModel();// 优惠券数据结构
	private int distancespinner_value = 0;// 过滤状态值
	private int classspinner_value = 0;// 过滤状态值
	/**
	 * 0 shows the map pane and 1 shows the list pane. It is flipped by the toggle button and
	 * forced back to 0 by the back key.
	 */
	private int compositorspinner_value = 0;// 过滤状态值
	/**
	 * Centre for reloads after a filter change. While it is null, CHANGE_DISTANCE and CHANGE_CLASS
	 * fall back to a new location lookup.
	 */
	private GeoPoint selectpoint;// 选择的中心点
	private View layout;
	private Button button;
	private TextView emptytext;
	/**
	 * Set by doSearchByID so that the TASK_GET_SHOP_ALL_COUPONS reply can pass the shop id on to
	 * the next screen.
	 */
	private long shopid;
	/**
	 * Vibrator patterns alternate off and on durations in milliseconds. Used with repeat index -1,
	 * so a tap plays this buzz once.
	 */
	private long[] pattern = { 0, 300, 400, 30 };// 停止 开启 停止 开启
	private Vibrator vibrator;
	private Button title_right;
	private ImageView title_rightimg;// 列表，详情按钮

	// 地图所用变量//////////////////////
	private MapView mMapView;// 地图
	/**
	 * Message codes handled by handler. FIRST_LOCATION arrives with arg1 1 from the first-fix
	 * callback and with arg1 2 from refresh, but the handler reads neither arg1 nor obj.
	 */
	public static final int ERROR = 1001;
	public static final int GEOCODER_RESULT = 3000;
	public static final int FIRST_LOCATION = 2001;
	public static final int COMPOSITORSPINNER = 2002;
	public static final int GETLOCATION = 2003;
	/**
	 * Provides the device position (getMyLocation), the first-fix callback and enable/disable of
	 * location updates.
	 */
	private CouponsLocationOverlayProxy mLocationOverlay;// 定位图层
	private CouponsOverItem overitem = null;// 附近优惠商家图层
	private Drawable marker = null;
	/**
	 * Overlay marking the device position. It is rebuilt on every reload, with the selected
	 * distance passed in.
	 */
	private CouponsOverItemMyLocation myoveritem = null;// 当前地点图层
	private Drawable markermylocation = null;
	/**
	 * Non-null after a reload caused by a map tap and reset to null by an own-location reload.
	 * getSpinnerLocationCoupons reads this to decide whether to redraw the tapped marker.
	 */
	private CouponsOverItemClickLocation clickoveritem;// 点击地点图层
	private Drawable markerclicklocation;
	private MapController mMapController;
	private MKMapViewListener mkMapviewlisten;
	/**
	 * Progress dialog shown while requests run. refresh dismisses it, and cancelling it closes the
	 * current HTTP request.
	 */
	private CouponsDialog pd = null;
	private boolean ifstarted = true;
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();
	/**
	 * Degrees of the point the current results are centred on. The pair 0,0 means no position yet,
	 * and onResume then starts a lookup.
	 */
	private double cur_lat = 0, cur_lng = 0;// 定位地点

	// 地图////////////////

	@Override
	protected boolean isRouteDisplayed() {
		// The map never shows a route.
		return false;
	}

	/**
	 * Opens the system search box. The bundle with page 1 comes back as SearchManager.APP_DATA in
	 * the ACTION_SEARCH intent handled by onNewIntent.
	 */
	@Override
	public boolean onSearchRequested() {
		// The key "page" is put as an int here.
		Bundle appData = new Bundle();
		appData.putInt("page", 1);
		startSearch("", false, appData, false);
		return true;
	}

	/**
	 * Saves the query to the recent-suggestion provider. For ACTION_SEARCH intents it adds the
	 * query as "keyword" to the app data and posts TASK_VICINITY_SEARCH, which starts
	 * VicinitySearch with that bundle. Any exception here is swallowed.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			String query = intent.getStringExtra(SearchManager.QUERY);
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
					this,
					"com.mitevex.coupons.ui.SearchSuggestionCouponsProvider",
					1);
			suggestions.saveRecentQuery(query, null);

			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
				// Without an app-data bundle nothing is posted, so the query is only saved as a
				// suggestion.
				if (appData != null) {
					appData.putString("keyword", query);
					handler.sendMessage(Message.obtain(handler, CouponsTask.TASK_VICINITY_SEARCH, 0, 0,
							appData));
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the custom title layout can
		// only be set after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.couponsvicinity);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uivicinitytitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponsVicinity.this.finish();
			}
		});
		title_rightimg = (ImageView) findViewById(R.id.title_rightimg);
		title_rightimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored image mode: the icon shown is that of the other mode. The list
				// is then redrawn so its rows follow the new setting.
				ShareData account = new ShareData(CouponsVicinity.this);
				if (AppConstant.HASIMAGE) {
					CouponsVicinity.this.title_rightimg
							.setImageResource(R.drawable.coupons_windows);
					account.setHasImage(false);
				} else {
					CouponsVicinity.this.title_rightimg
							.setImageResource(R.drawable.coupons_list);
					account.setHasImage(true);
				}
				account.close();
				CouponsVicinity.this.adapater.notifyDataSetChanged();
			}
		});
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setText(R.string.vicinity_search);
		title_right.setOnClickListener(nearby_r_click);
		((TextView) findViewById(R.id.title))
				.setText(R.string.vicinity);
		// 以上为头部的点击事件

		app = (CouponsAplication) this.getApplication();
		// The map manager must be started before getMap calls initMapActivity with app.mBMapMan.
		app.initBMapMan();
		pd = new CouponsDialog(this,R.style.CouponsDialog);
		// Cancelling the dialog closes the running HTTP request, so that task's result is not
		// waited for.
		this.pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
					ifstarted = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		curloctext = (TextView) findViewById(R.id.curloctext);
		mappoint = (TextView) findViewById(R.id.mappoint);
		addressmap = (TextView) findViewById(R.id.addressmap);
		addresslist = (TextView) findViewById(R.id.addresslist);
		linear_list = (LinearLayout) findViewById(R.id.linear_list);
		linear_map = (RelativeLayout) findViewById(R.id.linear_map);
		flushnew = (ImageButton) findViewById(R.id.flushnew);
		flushnew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GetMyLocation();
			}
		});
		Log.v("zzy", "CouponsVicinity onCreate");
		distancespinner = (Spinner) findViewById(R.id.distance_spinner);
		classspinner = (Spinner) findViewById(R.id.class_spinner);
		compositorspinner = (Button) findViewById(R.id.compositor_spinner);
		cur_lat = 0;// 初始位置
		cur_lng = 0;
		distancespinner_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, CouponsSearchStatic.distanceContent);
		distancespinner_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		distancespinner.setAdapter(distancespinner_adapter);// 注册距离筛选
		// Defaults to the last distance entry. The spinner reports this first selection through
		// onItemSelected, and distances_ifstart makes the handler ignore that CHANGE_DISTANCE so
		// startup sends no request.
		distancespinner
				.setSelection(CouponsSearchStatic.distanceContent.length - 1);
		// 距离不同选择
		distancespinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						// Requests read distancespinner.getSelectedItemPosition() rather than this
						// field.
						distancespinner_value = position;
						handler.sendMessage(Message
								.obtain(handler, CHANGE_DISTANCE));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		ifstarted = true;
		// 注册优惠筛选
		classspinner_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, CouponsConstant.ClasslistString);
		classspinner_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		classspinner.setAdapter(classspinner_adapter);
		// The class spinner's initial selection is ignored by the handler in the same way, through
		// classs_ifstart.
		classspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				classspinner_value = position;
				handler.sendMessage(Message.obtain(handler, CHANGE_CLASS));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});// 注册优惠筛选
		compositorspinner_adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, CouponsSearchStatic.compositorContent);
		compositorspinner_adapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		compositorspinner_value = 0;
		// The button's text names the pane it switches to: value 0 (map) shows
		// compositorContent[1], and value 1 (list) shows compositorContent[0].
		compositorspinner
				.setText(CouponsSearchStatic.compositorContent[compositorspinner_value + 1]);
		compositorspinner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between map (0) and list (1). The handler's COMPOSITORSPINNER case swaps
				// the panes and the title buttons.
				if (compositorspinner_value == 0)
					compositorspinner_value = 1;
				else
					compositorspinner_value = 0;
				Message msg = new Message();
				msg.what = COMPOSITORSPINNER;
				msg.arg2 = compositorspinner_value;
				handler.sendMessage(msg);
			}
		});
		// Must be set before getMap, which divides the visible longitude span by this width to get
		// meters per pixel.
		mWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Bounds must be set before the tapped-point overlay can draw this drawable.
		markerclicklocation = getResources().getDrawable(
				R.drawable.store_redtrue);
		markerclicklocation.setBounds(0, 0, markerclicklocation
				.getIntrinsicWidth(), markerclicklocation.getIntrinsicHeight());
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		getMap();
		getlist();
		// Added here and removed again in onDestroy.
		CouponsService.allActivity.add(this);
	}

	/**
	 * Screen width in pixels, the divisor for perMeter.
	 */
	private int mWidth = 0;
	/**
	 * Distance in meters under which two merchants share one marker. It is recomputed whenever the
	 * zoom changes.
	 */
	private int mMergeRange;
	/**
	 * Last zoom level clustering was done for. Only a change in level triggers regrouping.
	 */
	private int currentZoom;
	private double perMeter;

	/**
	 * Recomputes meters per pixel from the visible span, counting each degree as 111000 m.
	 * Example: a span of 10000 (0.01 degrees) on a 480 px screen is 1110 m, or 2.3125 m per pixel;
	 * if dip2px turns 75 dip into 112 px, mMergeRange is 259 m. The steps then remove the old
	 * marker views, reset the merchants' flags, regroup and redraw.
	 */
	private synchronized void doHandler2Work() {
		this.perMeter = ((double) mMapView.getLongitudeSpan() / 1e6 * 111000.00)
				/ (double) mWidth;
		this.mMergeRange = (int) (this.perMeter * CouponsConstant.dip2px(this,
				75f));
		clearAllView();
		clearInfo();
		calPoint();
		drawOverlay();
		mMapView.invalidate();
	}

	/**
	 * Adds one marker view per group, anchored bottom-centre at the first merchant's point and
	 * labelled with the shop name of its first coupon. The view is tagged with its Group so
	 * popListener can find the merchants. It is also recorded in ltView so clearAllView can remove
	 * it.
	 */
	public void drawOverlay() {
		Iterator<Group> it = ltGroup.iterator();
		while (it.hasNext()) {
			Group g = it.next();
			View view = View.inflate(this, R.layout.map_title, null);
			ltView.add(view);
			view.setTag(g);
			view.setOnClickListener(popListener);

			TextView name = (TextView) view.findViewById(R.id.textView1);
			name.setText(g.lt.get(0).coupons.get(0).getShopname());
			LinearLayout popView = (LinearLayout) view.findViewById(R.id.popView);
			// The count badge shows only when several merchants were merged, for example "3" for
			// three shops.
			if (g.lt.size() > 1) {
				TextView numView = (TextView) view
						.findViewById(R.id.textViewKKK);
				numView.setText(g.lt.size() + "");
				popView.setVisibility(View.VISIBLE);
			} else {
				popView.setVisibility(View.GONE);
			}
			mMapView.addView(view, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					g.lt.get(0).pt, MapView.LayoutParams.BOTTOM_CENTER));
		}
	}

	/**
	 * Clears every merchant's isInclude flag. calPoint skips flagged merchants, so without this no
	 * group would be formed.
	 */
	public void clearInfo() {
		Iterator<Merchant> it = ltm.iterator();
		while (it.hasNext()) {
			it.next().isInclude = false;
		}
	}

	/**
	 * Removes the marker views from the map and empties the view and group lists. ltm is kept, so
	 * the same merchants can be regrouped.
	 */
	public void clearAllView() {
		Iterator<View> views = ltView.iterator();
		while (views.hasNext()) {
			View view = views.next();
			mMapView.removeView(view);
		}
		ltView.clear();
		ltGroup.clear();
	}

	/**
	 * Greedy clustering in ltm order. Each merchant not yet grouped seeds a group and pulls in
	 * every other ungrouped merchant closer than mMergeRange to the seed itself, not to later
	 * members. Example with a range of 259 m: B is 200 m from A, and C is 200 m from B but 400 m
	 * from A; A seeds {A, B} and C forms its own group.
	 */
	public void calPoint() {
		Iterator<Merchant> iter = ltm.iterator();
		while (iter.hasNext()) {
			Merchant m = iter.next();
			if (m.isInclude)
				continue;
			Group group = new Group();
			List<Merchant> lt = new ArrayList<Merchant>();
			lt.add(m);
			m.isInclude = true;
			Iterator<Merchant> iter_tmp = ltm.iterator();
			while (iter_tmp.hasNext()) {
				Merchant m_tmp = iter_tmp.next();
				if (m_tmp.isInclude)
					continue;
				if (calDistance(m.pt, m_tmp.pt)) {
					lt.add(m_tmp);
					m_tmp.isInclude = true;
				}
			}
			group.lt = lt;
			ltGroup.add(group);
		}
	}

	/**
	 * The bound is strict: a merchant exactly mMergeRange away is not merged.
	 */
	public boolean calDistance(GeoPoint p1, GeoPoint p2) {
		boolean res = false;

		int dist = distance(p1.getLatitudeE6() / 1e6,
				p1.getLongitudeE6() / 1e6, p2.getLatitudeE6() / 1e6, p2
						.getLongitudeE6() / 1e6);
		if (dist < this.mMergeRange) {
			res = true;
		}
		return res;
	}

	// 得到两点之间的距离,单位米
	public int distance(double lat, double lng, double lat2, double lng2) {
		double theta = lng - lng2;
		double dist = Math.sin(deg2rad(lat)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// For identical points rounding can push the argument just above 1. acos then returns NaN,
		// which the int cast turns into 0, so such points still count as within range.
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515 * 1.609344 * 1000;
		return (int) dist;
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}

	/**
	 * Sets up the list, its empty view and a "more" footer. The footer button and flushmore both
	 * ask for the next page only while page is below totalpage, and otherwise show a toast.
	 */
	public void getlist() {
		couponslistview = (ListView) findViewById(R.id.coupons_listview);
		couponslistview.setCacheColorHint(0);
		emptytext = (TextView) findViewById(R.id.emptytext);
		couponslistview.setEmptyView(emptytext);
		emptytext.setVisibility(View.GONE);
		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton,
				null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (couponsmodel.getData().getPages().getPage() < couponsmodel
						.getData().getPages().getTotalpage()) {
					getNextPage(couponsmodel.getData().getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});
		flushmore = (ImageButton) findViewById(R.id.flushmore);
		flushmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (couponsmodel.getData().getPages().getPage() < couponsmodel
						.getData().getPages().getTotalpage()) {
					getNextPage(couponsmodel.getData().getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.flushend));
				}
			}
		});
		// The footer is added before setAdapter, as older ListView versions require.
		couponslistview.addFooterView(layout);
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		m_MyDataBaseAdapter = new MainDb(this);
		// The adapter gets zhandler, whose TASK_HANDLE_COUPONS_CLICK case turns a coupon into a
		// detail request (what 8).
		adapater = new CouponsNewListAdapter(this, couponsmodel.getData()
				.getList(), width, app.getifOnLine(), m_MyDataBaseAdapter,zhandler);
		couponslistview.setAdapter(adapater);
		couponslistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		adapater.notifyDataSetChanged();
	}

	/**
	 * Stops location updates first; an exception there is only logged, so unregistering and
	 * closing the database still happen.
	 */
	@Override
	protected void onDestroy() {
		try {
			mLocationOverlay.disableMyLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
		super.onDestroy();
	}

	/**
	 * Binds the map to the application's map manager and wires zooming and tapping. The move
	 * listener posts to handler2 only when the zoom level changed, so a plain pan keeps the
	 * current clusters. The zoom buttons stay within the map's minimum and maximum levels.
	 */
	public void getMap() {
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.main_mapView);
		mMapView.setBuiltInZoomControls(false); // 不启用内置的缩放控件
		mMapView.setDrawOverlayWhenZooming(true);
		mMapController = mMapView.getController(); // 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mkMapviewlisten = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
				if (currentZoom != mMapView.getZoomLevel()) {
					currentZoom = mMapView.getZoomLevel();
					handler2.sendEmptyMessage(1);
				}
			}
		};
		upbutton = (ImageButton) findViewById(R.id.upbutton);
		upbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int maxzoom = mMapView.getMaxZoomLevel();
				if (curzoom < maxzoom) {
					mMapController.zoomIn();
				}
			}

		});
		downbutton = (ImageButton) findViewById(R.id.downbutton);
		downbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int minzoom = mMapView.getMinZoomLevel();
				if (curzoom > minzoom) {
					mMapController.zoomOut();
				}
			}

		});

		// 地图设置
		currentZoom = this.mMapView.getZoomLevel();
		// currentZoom was read before this setZoom. Unless the level already equalled max minus 3,
		// onResume finds them different and posts handler2 to recompute for the new level.
		mMapController.setZoom(mMapView.getMaxZoomLevel() - 3); // 设置地图zoom级别
		// Initial merge range, computed the same way as in doHandler2Work.
		perMeter = ((double) mMapView.getLongitudeSpan() / 1e6 * 111000.00)
				/ (double) mWidth;
		mMergeRange = (int) (perMeter * CouponsConstant.dip2px(this, 75.0f));

		mLocationOverlay = new CouponsLocationOverlayProxy(this, mMapView);

		// The listener gets handler and TASK_CHANGE_LOCATION. handler's case for that code takes a
		// GeoPoint from obj and reloads around it with getLocationCoupons(point, false).
		MapOnTouchListener mapontouchlistener = new MapOnTouchListener(
				handler, CouponsTask.TASK_CHANGE_LOCATION, mMapView, this);
		mMapView.setClickable(true);
		mMapView.setOnTouchListener(mapontouchlistener);
	}

	/**
	 * Registers the first-fix callback before enabling updates. The callback only posts
	 * FIRST_LOCATION, so the reload runs on handler. Callers ignore the returned result of
	 * enableMyLocation.
	 */
	private boolean GetMyLocationByGpsOrNet() {
		// 注册自己定位的监听函数
		mLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(Message.obtain(handler,
						FIRST_LOCATION, 1, 0));
			}
		});
		return mLocationOverlay.enableMyLocation();
	}

	/**
	 * Works only when online. The dialog stays up until refresh dismisses it on a reply.
	 */
	private void GetMyLocation() {
		if (app.getifOnLine()) {
			pd.setMessage(getResources().getString(R.string.getnearcoupons));
			pd.show();
			addressmap.setText(R.string.longclickmap);
			addresslist.setVisibility(View.GONE);
			this.GetMyLocationByGpsOrNet();
		} else {
			printmsg(getResources().getString(R.string.cantloadcoupons));
		}
	}

	/**
	 * Stops the map manager and unregisters the move listener; onResume restarts both.
	 */
	@Override
	protected void onPause() {
		app.stopBMapMan();
		mMapView.regMapViewListener(app.mBMapMan, null);
		super.onPause();
	}

	/**
	 * Redraws the list, which may be out of date after another screen changed the image mode, and
	 * looks up the position while none is known. It then restarts the map manager, syncs the title
	 * icon, re-registers the move listener and regroups if the zoom changed while paused.
	 */
	@Override
	protected void onResume() {
		adapater.notifyDataSetChanged();
		if (cur_lat == 0 && cur_lng == 0) {
			this.GetMyLocation();
		}
		ifstarted = false;
		classspinner_adapter.notifyDataSetChanged();
		app.initBMapMan();
		super.onResume();
		if (AppConstant.HASIMAGE) {
			title_rightimg.setImageResource(R.drawable.coupons_list);
		} else
			title_rightimg.setImageResource(R.drawable.coupons_windows);
		mMapView.regMapViewListener(app.mBMapMan, mkMapviewlisten);
		if (currentZoom != mMapView.getZoomLevel()) {
			currentZoom = mMapView.getZoomLevel();
			handler2.sendEmptyMessage(1);
		}
	}

	/**
	 * 下一页优惠券
	 * 
	 * @param page
	 */
	
	private void getNextPage(int page) {
		pd.setMessage(getResources().getString(R.string.getnearcoupons));
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", cur_lat);
		map.put("lng", cur_lng);
		// The spinner positions index distanceContentvalue and Classlist's data directly, so those
		// must line up entry for entry with distanceContent and ClasslistString shown in the
		// spinners.
		map.put("space",CouponsSearchStatic.distanceContentvalue[distancespinner.getSelectedItemPosition()]);
		map.put("clsid",CouponsConstant.Classlist.getData()
				.get(classspinner.getSelectedItemPosition()).getClsid());
		map.put("page", page);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONS, map);
		CouponsService.newTask(task);
	}

	private Bundle getSearchBundle() {
		Bundle bundle = new Bundle();
		bundle.putDouble("lat", cur_lat);
		bundle.putDouble("lng", cur_lng);
		bundle.putInt("space",
				CouponsSearchStatic.distanceContentvalue[distancespinner
						.getSelectedItemPosition()]);
		bundle.putDouble("page", 1);
		return bundle;
	}

	/**
	 * Reloads coupons around a point. iffirst true means the device's own fix: the point is copied
	 * to CouponsConstant.curpoint and geocoded through handler, which fills curloctext and
	 * addresslist. False means a map tap: the dialog is shown and the point is geocoded through
	 * zhandler, which fills addressmap and addresslist. Both clear old markers, centre the map,
	 * queue page 1 and rebuild the overlays.
	 */
	private void getLocationCoupons(GeoPoint point, boolean iffirst) {
		clearAllView();
		ltm.clear();
		if (iffirst) {
			CouponsConstant.curpoint = new GeoPoint(point.getLatitudeE6(),
					point.getLongitudeE6());
			selectpoint = null;
			app.getPointCity(point, handler);
		} else {
			pd.setMessage(getResources().getString(R.string.getnearcoupons));
			pd.show();
			this.mappoint.setVisibility(View.GONE);
			app.getPointCity(point, zhandler);
		}
		selectpoint = new GeoPoint(point.getLatitudeE6(), point
				.getLongitudeE6());
		mMapController.setCenter(point);
		mMapController.animateTo(point);
		// E6 coordinates are millionths of a degree, for example 39915000 becomes 39.915.
		cur_lat = point.getLatitudeE6() / 1e6;
		cur_lng = point.getLongitudeE6() / 1e6;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", point.getLatitudeE6() / 1e6);
		map.put("lng", point.getLongitudeE6() / 1e6);
		map.put("space",CouponsSearchStatic.distanceContentvalue[distancespinner.getSelectedItemPosition()]);
		map.put("clsid",CouponsConstant.Classlist.getData().
				get(classspinner.getSelectedItemPosition()).getClsid());
		map.put("page", 1);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONS, map);
		CouponsService.newTask(task);
		// 位置标点
		if (markermylocation == null) {
			markermylocation = getResources().getDrawable(R.drawable.store_blue);
			markermylocation.setBounds(0, 0, markermylocation
					.getIntrinsicWidth(), markermylocation
					.getIntrinsicHeight());
		}
		// Removes the previous marker overlays before fresh ones are added.
		mMapView.getOverlays().clear();
		if (this.mLocationOverlay.getMyLocation() != null) {
			myoveritem = new CouponsOverItemMyLocation(
					markermylocation,
					this,
					mLocationOverlay.getMyLocation(),
					CouponsSearchStatic.distanceContentvalue[distancespinner
							.getSelectedItemPosition()],iffirst);
			myoveritem.addOverlay();
			mMapView.getOverlays().add(myoveritem);
		}
		// 点击标点
		clickoveritem = null;
		if (!iffirst) {
			try {
				clickoveritem = new CouponsOverItemClickLocation(
						markerclicklocation,
						this,
						point,
						CouponsSearchStatic.distanceContentvalue[distancespinner
								.getSelectedItemPosition()],!iffirst);
				clickoveritem.addOverlay();
				mMapView.getOverlays().add(clickoveritem);
				mMapView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// One buzz confirms the tapped point; repeat index -1 means no repeat.
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Reloads around selectpoint after a filter change. cur_lat and cur_lng are not touched
	 * because they were set together with selectpoint. The tapped marker is redrawn only if the
	 * last reload came from a tap, and the own-location overlay gets iffirst true when there was
	 * none.
	 */
	private void getSpinnerLocationCoupons(GeoPoint point) {
		clearAllView();
		ltm.clear();
		pd.setMessage(getResources().getString(R.string.getnearcoupons));
		pd.show();
		mMapController.setCenter(point);
		mMapController.animateTo(point);
		// 查询附近优惠券
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("lat", point.getLatitudeE6() / 1e6);
		map.put("lng", point.getLongitudeE6() / 1e6);
		map.put("space",CouponsSearchStatic.distanceContentvalue[distancespinner
						.getSelectedItemPosition()]);
		map.put("clsid",CouponsConstant.Classlist.getData().
				get(classspinner.getSelectedItemPosition()).getClsid());
		map.put("page", 1);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_NEARBY_COUPONS, map);
		CouponsService.newTask(task);
		// 位置标点
		if (markermylocation == null) {
			markermylocation = getResources().getDrawable(R.drawable.store_blue);
			markermylocation.setBounds(0, 0, markermylocation
					.getIntrinsicWidth(), markermylocation
					.getIntrinsicHeight());
		}
		boolean iffirst = true;
		if (clickoveritem != null) {
			iffirst = false;
		}
		mMapView.getOverlays().clear();
		if (this.mLocationOverlay.getMyLocation() != null) {
			myoveritem = new CouponsOverItemMyLocation(
					markermylocation,
					this,
					mLocationOverlay.getMyLocation(),
					CouponsSearchStatic.distanceContentvalue[distancespinner
							.getSelectedItemPosition()],iffirst);
			myoveritem.addOverlay();
			mMapView.getOverlays().add(myoveritem);
		}
		// 点击标点
		try {
			if (clickoveritem != null) {
				clickoveritem = new CouponsOverItemClickLocation(
						markerclicklocation,
						this,
						point,
						CouponsSearchStatic.distanceContentvalue[distancespinner
								.getSelectedItemPosition()],true);
				clickoveritem.addOverlay();
				mMapView.getOverlays().add(clickoveritem);
			}
			mMapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for all coupons of a shop. The reply is handled in refresh under
	 * TASK_GET_SHOP_ALL_COUPONS.
	 */
	private void doSearchByID(long shop_id, int index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		shopid = shop_id;
		Map<String, Object> map1 = new HashMap<String, Object>();// 查询商户下该状态优惠券详情
		map1.put("activity", "CouponsVicinity");
		map1.put("shopid", shop_id);
		map1.put("county", "");
		map1.put("index", index);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS, map1);
		CouponsService.newTask(task1);
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void init() {
	}

	/**
	 * Receives task results. Every reply except TASK_GETOPENED_CLASS dismisses the progress dialog
	 * first, so a class-list update does not hide a request still in progress.
	 */
	@Override
	public void refresh(Message msg) {
		// 39 只刷新分类列表，不关闭对话框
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
		case CouponsTask.TASK_GET_LOCATION:
			try {
				// Becomes FIRST_LOCATION, and the handler then reloads around the overlay's own
				// position, not msg.obj.
				handler.sendMessage(Message
						.obtain(handler, FIRST_LOCATION, 2, 0, msg.obj));
			} catch (Exception e) {
			}
			break;
		case CouponsTask.TASK_GET_NEARBY_COUPONS:// 附近优惠券
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel returnModel = (CouModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						couponsmodel.setErrcode(returnModel.getErrcode());
						couponsmodel.setMsg(returnModel.getMsg());
						couponsmodel.setRet(returnModel.getRet());
						// Pages are replaced on every reply, so the "more" buttons compare against
						// the latest page and total.
						couponsmodel.getData().setPages(
								returnModel.getData().getPages());
						if (msg.arg2 == 1) {
							couponsmodel.getData().getList().clear();
						}
						// The footer is hidden once the last page is loaded, for example page 3 of
						// 3.
						if (returnModel.getData().getPages().getPage() >= returnModel
								.getData().getPages().getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
						// New coupons are appended, then every marker is rebuilt from the whole
						// accumulated list, so the map shows all loaded pages. Grouping is by the
						// shop id of each merchant's first coupon: shops 5, 7, 5 give a merchant
						// for shop 5 with two coupons and one for shop 7, each placed at its first
						// coupon's coordinates.
						if (returnModel.getData().getPages().getTotalnum() > 0) {
							for (int i = 0; i < returnModel.getData().getList()
									.size(); i++) {
								couponsmodel.getData().getList().add(
										returnModel.getData()
												.getList().get(i));
							}
							if (marker == null) {
								marker = getResources().getDrawable(
										R.drawable.store_red);
								marker.setBounds(0, 0, marker
										.getIntrinsicWidth(), marker
										.getIntrinsicHeight());
							}
							clearAllView();
							clearInfo();
							// ltm is emptied so merchants are built again from the full list
							// rather than added twice.
							ltm.clear();
							// 同一商户的优惠券归到一个标点
							for (int i = 0; i < couponsmodel.getData().getList()
									.size(); i++) {
								boolean isSame = false;
								CouContentModel couModel = couponsmodel
										.getData().getList().get(i);
								for (Merchant m : ltm) {
									if (m.coupons.get(0).getShopid() == couModel
											.getShopid()) {
										isSame = true;
										m.coupons.add(couModel);
										break;
									}
								}
								if (!isSame) {
									Merchant m = new Merchant();
									List<CouContentModel> lt = new ArrayList<CouContentModel>();
									lt.add(couModel);
									m.coupons = lt;
									m.pt = new GeoPoint(
											(int) (couModel.getLatDouble() * 1e6),
											(int) (couModel.getLngDouble() * 1e6));
									ltm.add(m);
								}
							}
							calPoint();
							drawOverlay();
							mMapView.invalidate();
							adapater.notifyDataSetChanged();
							ifstarted = false;
						} else {
							// The toast reads "no nearby merchants with offers"; no markers are
							// redrawn in this case.
							printmsg("附近无优惠商家");
							ifstarted = true;
							emptytext.setVisibility(View.VISIBLE);
						}
					} else {
						printmsg(returnModel.getMsg());
						ifstarted = true;
						emptytext.setVisibility(View.VISIBLE);
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					ifstarted = true;
					emptytext.setVisibility(View.VISIBLE);
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				ifstarted = true;
				emptytext.setVisibility(View.VISIBLE);
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				ifstarted = true;
				emptytext.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;
		// On success the shop data is serialized to JSON and passed to CouponsParticular under
		// "model".
		case CouponsTask.TASK_GET_COUPONS_INFO:// 优惠券详情
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(CouponsVicinity.this,
									CouponsParticular.class);
							String model = app.gson.toJson(
									rtModel.getData(), ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						printmsg(rtModel.getMsg());
				} else
					printmsg(getResources()
							.getString(R.string.serverwrong));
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
		// On success the page data goes to CouponsShopSearch as JSON, together with the shop id
		// saved by doSearchByID.
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:// 商户下的优惠券
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel2 = (CouModel) msg.obj;
				if (rtModel2 != null) {
					if (rtModel2.getRet() == 0) {
						try {
							String model = app.gson.toJson(rtModel2
									.getData(), CouPageModel.class);
							Intent it = new Intent(CouponsVicinity.this,
									CouponsShopSearch.class);
							it.putExtra("shopid", shopid);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
						}
					} else
						printmsg(rtModel2.getMsg());
				} else
					printmsg(getResources()
							.getString(R.string.serverwrong));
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
		case CouponsTask.TASK_GETOPENED_CLASS:
			// Only the class spinner is refreshed; the dialog was deliberately left open above.
			classspinner_adapter.notifyDataSetChanged();
			break;
		case CouponsTask.TASK_FLUSH_VICINITY:
			// Relayed to handler, whose case for this code runs GetMyLocation.
			handler.sendMessage(Message.obtain(handler, CouponsTask.TASK_FLUSH_VICINITY, 0, 0, null));
			break;
		default:
			break;
		}
	}

	@Override
	public void refreshobj(Object... args) {
	}

	/**
	 * In the list pane the first back press returns to the map instead of closing. A repeat count
	 * of 0 ignores auto-repeated presses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 列表页按返回键时先切回地图页
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& compositorspinner_value == 1) {
			compositorspinner_value = 0;
			Message msg = new Message();
			msg.what = COMPOSITORSPINNER;
			msg.arg2 = compositorspinner_value;
			handler.sendMessage(msg);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every message regroups the markers for the current zoom; only empty messages with what 1 are
	 * sent here.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			doHandler2Work();
		};
	};

	/**
	 * Spinner change codes, chosen outside the range of the public codes above.
	 */
	private final int CHANGE_DISTANCE = 20001;
	private final int CHANGE_CLASS = 20002;
	private ImageButton upbutton;
	private ImageButton downbutton;
	private Button compositorspinner;

	/**
	 * Main dispatcher for UI actions. Code 8 requests one coupon's details and code 9 requests all
	 * coupons of a shop; both carry a CouContentModel in obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:// 查询优惠券详情
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("activity", "CouponsVicinity");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map1);
				CouponsService.newTask(task1);
				break;
			case 9:// 查询商户下的优惠券
				CouContentModel cm1 = (CouContentModel) msg.obj;
				doSearchByID(cm1.getShopid(), 1);
				break;
			case CouponsTask.TASK_FLUSH_VICINITY:// 刷新
				GetMyLocation();
				break;
			case CouponsTask.TASK_VICINITY_SEARCH:
				Bundle bundled = (Bundle) msg.obj;
				Intent it = new Intent(CouponsVicinity.this,
						VicinitySearch.class);
				it.putExtra("app_data", bundled);
				startActivity(it);
				break;
			case CouponsTask.TASK_SEARCH_LOCATION_ERROR:
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getString(R.string.checknet));
				break;
			case CouponsTask.TASK_SEARCH_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				pt.getLatDouble();
				pt.getLngDouble();
				try {
					curloctext.setText("我在：" + pt.getCity()
							+ getResources().getString(R.string.city)
							+ pt.getAddress());
					addresslist.setText("当前：" + pt.getCity()
							+ getResources().getString(R.string.city)
							+ pt.getAddress());
					addresslist.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_CHANGE_LOCATION:// 点击地图选点
				GeoPoint point1 = (GeoPoint) msg.obj;
				getLocationCoupons(point1, false);
				break;
			case ERROR:
				Toast.makeText(CouponsVicinity.this.getApplicationContext(),
						"无法获取街道地址，请检查网络连接?", Toast.LENGTH_SHORT).show();
				break;
			case FIRST_LOCATION:// 本地定位
				// Uses the overlay's position, not the message contents, and marks the reload as
				// the device's own fix.
				getLocationCoupons(mLocationOverlay.getMyLocation(), true);
				break;
			case COMPOSITORSPINNER:
				switch (msg.arg2) {
				case 0:
					linear_map.setVisibility(View.VISIBLE);
					linear_list.setVisibility(View.GONE);
					title_rightimg.setVisibility(View.GONE);
					title_right.setVisibility(View.VISIBLE);
					compositorspinner
							.setText(CouponsSearchStatic.compositorContent[1]);
					break;
				case 1:
					linear_map.setVisibility(View.GONE);
					linear_list.setVisibility(View.VISIBLE);
					title_rightimg.setVisibility(View.VISIBLE);
					title_right.setVisibility(View.GONE);
					compositorspinner
							.setText(CouponsSearchStatic.compositorContent[0]);
					break;
				default:
					break;
				}
				break;
			// The first message, caused by the initial spinner selection, only clears the flag.
			// Later ones reload around selectpoint, or relocate when no point is selected yet.
			case CHANGE_DISTANCE:// 距离不同选择选择
				if (!distances_ifstart) {
					if (selectpoint != null)
						getSpinnerLocationCoupons(selectpoint);
					else
						GetMyLocation();
				}
				distances_ifstart = false;
				break;
			case CHANGE_CLASS:// 优惠不同选择选择
				if (!classs_ifstart) {
					if (selectpoint != null)
						getSpinnerLocationCoupons(selectpoint);
					else
						GetMyLocation();
				}
				classs_ifstart = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both start true so that each spinner's initial selection sends no request.
	 */
	private boolean distances_ifstart = true;
	private boolean classs_ifstart = true;

	/**
	 * Handles geocoding results for tapped points and events from the list adapter.
	 */
	private Handler zhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel obj = (PositionModel) msg.obj;
				// Only redraws the list; the position object is not used.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_SEARCH_LOCATION_ERROR:
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getString(R.string.checknet));
				break;
			case CouponsTask.TASK_SEARCH_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				pt.getLatDouble();
				pt.getLngDouble();
				try {
					// Prefixed "current:", the tapped point's city and address are shown on both
					// panes.
					addressmap.setText("当前：" + pt.getCity()
							+ getResources().getString(R.string.city)
							+ pt.getAddress());
					addressmap.setVisibility(View.VISIBLE);
					addresslist.setText("当前：" + pt.getCity()
							+ getResources().getString(R.string.city)
							+ pt.getAddress());
					addresslist.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				// A clicked coupon becomes a detail request (code 8) on handler; a null coupon is
				// ignored.
				CouContentModel wb = (CouContentModel) msg.obj;
				if (null != wb) {
					handler.sendMessage(Message.obtain(handler, 8, 0, 0,
							wb));
				}
				break;
			default:
				break;
			}
		}
	};

	

	/**
	 * One shop in the current results. All its coupons share the shop id, pt comes from the first
	 * coupon, and isInclude marks it as already placed in a group during calPoint.
	 */
	class Merchant {
		boolean isInclude;
		private List<CouContentModel> coupons;
		private GeoPoint pt;
	}

	/**
	 * A cluster of merchants drawn as one marker. The first entry is the seed that the others were
	 * measured against and the marker's anchor.
	 */
	class Group {
		List<Merchant> lt;
	}

	/**
	 * The title's right button opens the manual search screen.
	 */
	private View.OnClickListener nearby_r_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(CouponsVicinity.this,
					CouponsManualSearch.class);
			startActivity(it);
		}
	};
	
	/**
	 * Merchants of the loaded results, marker views currently on the map, and their clusters.
	 * Every reload and every regroup clears the views and groups before rebuilding them.
	 */
	private List<Merchant> ltm = new ArrayList<Merchant>();
	private List<View> ltView = new ArrayList<View>();
	private List<Group> ltGroup = new ArrayList<Group>();
	
	/**
	 * A marker with several merchants opens a chooser listing each merchant's first coupon, wired
	 * to handler. A single merchant opens the shop's coupon list (code 9) when its first coupon
	 * reports more than one coupon, and that coupon's details (code 8) otherwise.
	 */
	private View.OnClickListener popListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				Group g = (Group) v.getTag();
				if (g.lt.size() > 1) {
					List<CouContentModel> ltCou = new ArrayList<CouContentModel>();
					for(Merchant m : g.lt) {
						CouContentModel cm = m.coupons.get(0);
						ltCou.add(cm);
					}
					new CouponsMapChoose(CouponsVicinity.this, R.style.dialogstyle2, ltCou,handler).show();
				} else {
					CouContentModel wb = g.lt.get(0).coupons.get(0);
					if (null != wb) {
						if (handler != null) {
							if (wb.getCoupons() > 1) {
								handler.sendMessage(Message.obtain(handler,
										9, 0, 0, wb));
							} else {
								handler.sendMessage(Message.obtain(handler,
										8, 0, 0, wb));
							}
						}
					}
				}
			}
		}
	};
	
}
