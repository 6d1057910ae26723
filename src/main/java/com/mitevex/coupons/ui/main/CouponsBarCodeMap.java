/*
 * Shows the coupons found by a bar-code search as clustered shop markers on a Baidu map, and lets
 * the user page through more results or open a shop. onCreate parses the search ("bar") and first
 * result page ("model") from the intent. getMap then sets the zoom, derives the merge radius and
 * builds the markers. Coupons are folded into one Merchant per shop id (ltm), calPoint clusters
 * nearby merchants into Group objects (ltGroup), and drawOverlay adds one view per group to the
 * map (ltView). Server replies come back through refresh, zoom changes re-cluster through
 * handler2, and marker taps route through popListener and handler.
 */
package com.mitevex.coupons.ui.main;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.dialog.CouponsMapChoose;
import com.mitevex.coupons.map.CouponsLocationOverlayProxy;
import com.mitevex.coupons.map.CouponsOverItemClickLocation;
import com.mitevex.coupons.map.CouponsOverItemMyLocation;
import com.mitevex.coupons.model.BarCodeModel;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsBarCodeMap extends MapActivity implements CouponsActivity {
	private MapController mMapController;
	private CouponsOverItemClickLocation clickoveritem;
	private CouponsOverItemMyLocation myoveritem;
	private MapView mMapView = null;
	private MKMapViewListener mkMapviewlisten;
	private Button back;
	private Button right;
	private GeoPoint point;
	private double shop_googlelng = 0;
	private double shop_googlelat = 0;
	private Drawable markermylocation;
	private Drawable markerclicklocation;
	private Drawable marker;
	private CouponsAplication app = null;
	private CouponsLocationOverlayProxy mLocationOverlay;

	private CouponsDialog pd = null;
	private ImageButton upbutton;
	private ImageButton downbutton;
	private int currentZoom;
	private Vibrator vibrator;
	/**
	 * Vibrator pattern of alternating off/on durations in milliseconds: wait 0, buzz 300, pause
	 * 400, buzz 30.
	 */
	private long[] pattern = { 0, 300, 400, 30 };
	private boolean ifstarted = true;
	/**
	 * Accumulated result page; each next-page reply appends its list here and replaces its paging
	 * info.
	 */
	private CouPageModel returnModel = null;
	private BarCodeModel bar = null;
	private int mWidth;
	private double perMeter; // 每个像素点对应的米数

	private View.OnClickListener right_click = new View.OnClickListener() {

		public void onClick(View v) {
		}
	};
	private View.OnClickListener back_click = new View.OnClickListener() {

		public void onClick(View v) {
			// The next page loads only while a bar search is present and the current page is below
			// totalpage. returnModel must have been parsed in onCreate.
			if (bar != null && returnModel.getPages().getPage() < returnModel.getPages()
					.getTotalpage()) {
				doNextPage(returnModel.getPages().getPage() + 1);
			} else {
				printmsg(getResources().getString(R.string.lastpage));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout set with
		// setFeatureInt after it, or the framework rejects the request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.couponsbarcodemap);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setText(R.string.uploadnextpage);
		// The right title button loads the next page, so it is wired to back_click.
		title_right.setOnClickListener(back_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.map);

		app = (CouponsAplication) this.getApplication();
		// The map manager must exist before getMap calls initMapActivity with app.mBMapMan.
		app.initBMapMan();

		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog stops location updates and aborts the pending HTTP
		// request.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					mLocationOverlay.disableMyLocation();
					app.closeCurrentHttp();
					ifstarted = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Intent intent = getIntent();
		// Parse failures are swallowed. bar and returnModel then stay null and the search point
		// stays at 0,0, so the first reLoadCalView in getMap throws and is caught there.
		try {
			String model = intent.getStringExtra("model");
			String barstring = intent.getStringExtra("bar");
			if (barstring != null) {
				bar = app.gson.fromJson(barstring, BarCodeModel.class);
				shop_googlelat = bar.getLatDouble();
				shop_googlelng = bar.getLngDouble();
			}
			Type usertype = new TypeToken<CouPageModel>() {
			}.getType();
			returnModel = app.gson.fromJson(model, usertype);
		} catch (Exception e) {
		}
		// Registered here and removed in onDestroy, so the list never keeps a finished activity.
		CouponsService.allActivity.add(this);
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);

		// Screen width in pixels; it must be set before getMap, which divides the map's longitude
		// span by it.
		mWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		getMap();
	}

	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		try {
			mLocationOverlay.disableMyLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Stores shop_id in shopid so that the TASK_GET_SHOP_ALL_COUPONS reply in refresh can pass it
	 * on to CouponsShopSearch.
	 */
	private void doSearchByID(long shop_id, int index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		shopid = shop_id;
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activity", "CouponsBarCodeMap");
		map1.put("shopid", shop_id);
		map1.put("county", "");
		map1.put("index", index);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS, map1);
		CouponsService.newTask(task1);
	}

	@Override
	protected void onPause() {
		// The map listener is unregistered while paused and re-registered in onResume, together
		// with stopping and restarting the map manager.
		app.stopBMapMan();
		mMapView.regMapViewListener(app.mBMapMan, null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		mMapView.regMapViewListener(app.mBMapMan, mkMapviewlisten);
		// The zoom may have changed while paused, so clusters are recomputed only if it differs
		// from the last seen level.
		if (currentZoom != mMapView.getZoomLevel()) {
			currentZoom = mMapView.getZoomLevel();
			handler2.sendEmptyMessage(1);
		}
		super.onResume();
	}

	public void init() {

	}

	public void refreshobj(Object... obj) {

	}

	/**
	 * Last shop id requested through doSearchByID.
	 */
	private long shopid;
	/**
	 * One Merchant per distinct shop id, rebuilt by reLoadCalView.
	 */
	private List<Merchant> ltm = new ArrayList<Merchant>();
	/**
	 * Views currently added to mMapView, kept so clearAllView can remove exactly these.
	 */
	private List<View> ltView = new ArrayList<View>();
	/**
	 * Clusters from the last calPoint pass; each becomes one view in drawOverlay.
	 */
	private List<Group> ltGroup = new ArrayList<Group>();

	/**
	 * Every reply first dismisses the progress dialog, then is dispatched by task type (what) and
	 * outcome (arg1). A ret of 0 counts as success; otherwise the server's own message is shown.
	 */
	public void refresh(Message msg) {
		try {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		// Coupon detail reply: the shop data is re-serialised to JSON and handed to
		// CouponsParticular.
		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(CouponsBarCodeMap.this,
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
		// Shop coupon list reply: CouponsShopSearch gets the page JSON together with the shop id
		// saved by doSearchByID.
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							String model = app.gson.toJson(
									rtModel.getData(), CouPageModel.class);
							Intent it = new Intent(CouponsBarCodeMap.this,
									CouponsShopSearch.class);
							it.putExtra("shopid", shopid);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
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
		// Next-page reply to doNextPage.
		case CouponsTask.TASK_GETCODE_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							// When arg2 is 5 the old list is emptied first, so the new page
							// replaces it. Any other arg2 appends.
							switch (msg.arg2) {
							case 5:
								returnModel.getList().clear();
								break;
							}
							returnModel.setPages(rtModel.getData().getPages());
							for (int i = 0; i < rtModel.getData().getList()
									.size(); i++) {
								returnModel.getList().add(
										rtModel.getData().getList().get(i));
							}
							// ltm must be emptied before reLoadCalView rebuilds it from the whole
							// list. Otherwise existing merchants would receive every coupon a
							// second time.
							clearAllView();
							clearInfo();
							ltm.clear();
							reLoadCalView();
							// Recenters on the search point and re-arms the first-fix location
							// callback.
							GeoPoint point = new GeoPoint((int) (shop_googlelat * 1E6),
									(int) (shop_googlelng * 1E6));
							mMapController.setCenter(point);
							mMapController.animateTo(point);
							GetMyLocationByGpsOrNet();

						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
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
	 * Each view is tagged with its Group for popListener. It is labelled with the first merchant's
	 * first shop name and anchored at that merchant's point. The count badge shows only when the
	 * group holds more than one merchant.
	 */
	public void drawOverlay() {

		for (Group g : ltGroup) {
			View view = View.inflate(this, R.layout.map_title, null);
			ltView.add(view);
			view.setTag(g);
			view.setOnClickListener(popListener);
			TextView name = (TextView) view.findViewById(R.id.textView1);

			// 文字
			name.setText(g.lt.get(0).coupons.get(0).getShopname());
			LinearLayout popView = (LinearLayout) view
					.findViewById(R.id.popView);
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
					g.lt.get(0).pt, 81));

		}
	}

	/**
	 * Clears the clustered flags so that the next calPoint can place every merchant again.
	 */
	public void clearInfo() {
		for (Merchant mer : ltm) {
			mer.isInclude = false;
		}
	}

	/**
	 * A multi-merchant marker opens a chooser listing each merchant's first coupon. A single
	 * merchant sends 9 (shop coupon list) when its first coupon's getCoupons() exceeds 1,
	 * otherwise 8 (coupon detail).
	 */
	private View.OnClickListener popListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			if (arg0.getTag() != null) {
				Group g = (Group) arg0.getTag();
				if (g.lt.size() > 1) {
					List<CouContentModel> ltCou = new ArrayList<CouContentModel>();
					for (Merchant m : g.lt) {
						CouContentModel cm = m.coupons.get(0);
						ltCou.add(cm);
					}
					new CouponsMapChoose(CouponsBarCodeMap.this,
							R.style.dialogstyle2, ltCou, handler).show();
				} else {
					CouContentModel wb = g.lt.get(0).coupons.get(0);
					if (wb != null && handler != null) {
						if (wb.getCoupons() > 1) {
							handler.sendMessage(Message.obtain(handler, 9, 0,
									0, wb));
						} else {
							handler.sendMessage(Message.obtain(handler, 8, 0,
									0, wb));
						}
					}
				}
			}

		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is ignored. Any fix stores the current position globally and replaces the
			// my-location overlay.
			case 1:// 我的位置
				switch (msg.arg1) {
				case 0:
				default:
					// Stored in CouponsConstant.curpoint so it is readable outside this activity.
					CouponsConstant.curpoint = new GeoPoint(
							mLocationOverlay.getMyLocation().getLatitudeE6(),
							mLocationOverlay.getMyLocation().getLongitudeE6());
					try {

						// The previous marker is removed before the new one is added, so only one
						// my-location marker is on the map.
						if (myoveritem != null) {
							mMapView.getOverlays().remove(myoveritem);
						}
						myoveritem = new CouponsOverItemMyLocation(
								markermylocation, CouponsBarCodeMap.this,
								mLocationOverlay.getMyLocation(), 1, true);
						myoveritem.addOverlay();
						mMapView.getOverlays().add(myoveritem);
						mMapView.invalidate();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 9:// 跳转获取商家内优惠
				CouContentModel cm1 = (CouContentModel) msg.obj;

				// Requests page 1 of the shop's coupons.
				doSearchByID(cm1.getShopid(), 1);
				break;
			case 8:// 跳转商家详情
				pd.setMessage(getResources()
						.getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("activity", "CouponsBarCodeMap");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map1);
				CouponsService.newTask(task1);
				break;
			// Replaces the clicked-location marker, asks the application to resolve the point's
			// city with this handler as callback, and vibrates once (-1 means no repeat).
			case 114:// 地理位置请求返回
				GeoPoint point = (GeoPoint) msg.obj;
				try {
					if (clickoveritem != null) {
						mMapView.getOverlays().remove(clickoveritem);
					}
					clickoveritem = null;
					clickoveritem = new CouponsOverItemClickLocation(
							markerclicklocation, CouponsBarCodeMap.this,
							point, 1, true);
					clickoveritem.addOverlay();
					mMapView.getOverlays().add(clickoveritem);
					mMapView.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				app.getPointCity(point, handler);
				vibrator.vibrate(pattern, -1);
				break;
			}
		}

	};

	/**
	 * Recomputes the merge radius for the current zoom and redraws all clusters. The steps must
	 * run in this order: clear views, reset flags, cluster, draw.
	 */
	private Handler handler2 = new Handler() {
		public synchronized void handleMessage(Message msg) {
			// Treats one degree of longitude as 111,000 m at any latitude. Example: a span of
			// 20000 (0.02°) on a 480 px screen gives 0.02·111000/480 = 4.625 m per pixel. If 75 dp
			// converts to 113 px, mMergeRange becomes (int)(4.625·113) = 522 m.
			perMeter = ((double) mMapView.getLongitudeSpan() / 1E6) * 111000
					/ mWidth;
			mMergeRange = (int) (perMeter * CouponsConstant.dip2px(
					CouponsBarCodeMap.this, 75));
			clearAllView();
			clearInfo();
			calPoint();
			drawOverlay();
			mMapView.invalidate();
		}

	};

	/**
	 * Removes the drawn views and forgets the groups; merchants and their flags are left to
	 * clearInfo and the caller.
	 */
	public void clearAllView() {
		for (View view : ltView) {
			mMapView.removeView(view);
		}
		ltView.clear();
		ltGroup.clear();
	}

	/**
	 * One shop. pt comes from the first coupon seen for the shop; isInclude marks it as already
	 * placed during the current calPoint pass.
	 */
	class Merchant {
		boolean isInclude;
		private GeoPoint pt;
		private List<CouContentModel> coupons;
	}

	/**
	 * Distance in metres under which two merchants share a marker.
	 */
	private int mMergeRange;

	class Group {
		List<Merchant> lt;
	}

	public void calPoint() {
		for (Merchant m : ltm) {
			if (!m.isInclude) {
				Group group = new Group();
				List<Merchant> lt = new ArrayList<Merchant>();
				lt.add(m);
				m.isInclude = true;
				for (Merchant m2 : ltm) {
					if (!m2.isInclude && calDistance(m.pt, m2.pt)) {
						lt.add(m2);
						m2.isInclude = true;
					}
				}
				group.lt = lt;
				ltGroup.add(group);
			}
		}
	}

	/**
	 * Strict comparison, so a range of 0 merges nothing, not even merchants at the same point.
	 */
	public boolean calDistance(GeoPoint p1, GeoPoint p2) {
		boolean res = false;
		int dist = distance(p1.getLatitudeE6() / 1e6, p1.getLongitudeE6() / 1e6,
				p2.getLatitudeE6() / 1e6, p2.getLongitudeE6() / 1e6);
		if (dist < mMergeRange) {
			res = true;
		}
		return res;
	}

	/**
	 * Spherical law of cosines. The central angle in degrees times 60 gives nautical miles,
	 * ×1.1515 statute miles, ×1.609344 km, ×1000 metres, truncated. Example: 0.01° of latitude
	 * apart gives 0.01·60·1.1515·1609.344 ≈ 1111 m. If rounding pushes the cosine above 1, acos
	 * yields NaN and the int cast gives 0.
	 */
	public int distance(double lat, double lng, double lat2, double lng2) {
		double theta = lng - lng2;
		double dist = Math.sin(deg2rad(lat)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344 * 1000;
		return (int) dist;
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/**
	 * Folds coupons into merchants by shop id with a linear search, then clusters and draws. ltm
	 * is not cleared here, so callers must empty it or accept appending. returnModel must be
	 * non-null.
	 */
	public void reLoadCalView() {
		List<CouContentModel> ltCou = returnModel.getList();
		for (int i = 0; i < ltCou.size(); i++) {
			boolean isSame = false;
			CouContentModel couModel = ltCou.get(i);
			for (Merchant m : ltm) {
				if (m.coupons.get(0).getShopid() == couModel.getShopid()) {
					isSame = true;
					m.coupons.add(couModel);
					break;
				}
			}
			if (isSame == false) {
				Merchant m = new Merchant();
				List<CouContentModel> lt = new ArrayList<CouContentModel>();
				lt.add(couModel);
				m.coupons = lt;
				m.pt = new GeoPoint((int) (couModel.getLatDouble() * 1E6),
						(int) (couModel.getLngDouble() * 1E6));
				ltm.add(m);
			}
		}
		Log.i("haha", ltCou.size() + "        num ");
		calPoint();
		drawOverlay();
	}

	/**
	 * Rebuilds the original search's filters as a query string for the requested page. Negative
	 * numbers and empty strings count as unset, and lat/lng are sent only when both are non-zero.
	 * Example: lat 0, lng 0, empty keyword, radius 1000, clsid -1, bankid 2 gives
	 * "&range=1000&bankid=2".
	 */
	private void doNextPage(int index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("activity", "CouponsBarCodeMap");
		StringBuffer build = new StringBuffer(70);
		if (bar.getLatDouble() != 0 && bar.getLngDouble() != 0) {// 默认不是经纬度为0
			build.append("&lat=" + bar.getLatDouble());
			build.append("&lng=" + bar.getLngDouble());
		}
		if (bar.getKeyword() != null && !bar.getKeyword().equals("")) {// 根据关键字搜索
			build.append("&keyword="
					+ CouponsConstant.urlEncode(bar.getKeyword().getBytes()));
		}
		if (bar.getRadius() >= 0) {
			build.append("&range=" + bar.getRadius());
		}
		if (bar.getProvince() != null && !bar.getProvince().equals("")) {// 根据省名称
			build.append("&province="
					+ CouponsConstant.urlEncode(bar.getProvince().getBytes()));
		}
		if (bar.getCity() != null && !bar.getCity().equals("")) {// 根据搜索城市
			build.append("&city="
					+ CouponsConstant.urlEncode(bar.getCity().getBytes()));
		}
		if (bar.getCounty() != null && !bar.getCounty().equals("")) {// 根据区县搜索
			build.append("&county="
					+ CouponsConstant.urlEncode(bar.getCounty().getBytes()));
		}
		if (bar.getClsid() >= 0) {
			build.append("&clsid=" + bar.getClsid());
		}
		if (bar.getBankid() >= 0) {
			build.append("&bankid=" + bar.getBankid());
		}
		map1.put("build", build.toString());// 查询参数，用于翻页
		map1.put("page", index);

		CouponsTask task3 = new CouponsTask(CouponsTask.TASK_GETCODE_COUPONS, map1);
		CouponsService.newTask(task3);
	}

	public void getMap() {
		// initMapActivity must run before the MapView is looked up and used.
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.main_mapView);
		mMapView.setBuiltInZoomControls(false);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapController = mMapView.getController();
		markermylocation = getResources().getDrawable(R.drawable.store_blue);
		markermylocation.setBounds(0, 0,
				markermylocation.getIntrinsicWidth(),
				markermylocation.getIntrinsicHeight());
		markerclicklocation = getResources().getDrawable(
				R.drawable.store_redtrue);
		markerclicklocation.setBounds(0, 0,
				markerclicklocation.getIntrinsicWidth(),
				markerclicklocation.getIntrinsicHeight());
		marker = getResources().getDrawable(R.drawable.store_red);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// Starts at half the maximum zoom plus 4; for example, a maximum of 18 gives 13.
		mMapController.setZoom(mMapView.getMaxZoomLevel() / 2 + 4);
		perMeter = ((double) mMapView.getLongitudeSpan() / 1E6) * 111000
				/ mWidth;
		mMergeRange = (int) (perMeter * CouponsConstant.dip2px(this, 75));
		// Only a zoom change re-clusters; a pan with the same zoom leaves the markers as they are.
		mkMapviewlisten = new MKMapViewListener() {

			public void onMapMoveFinish() {
				if (currentZoom != mMapView.getZoomLevel()) {
					currentZoom = mMapView.getZoomLevel();
					handler2.sendEmptyMessage(1);
				}
			}

		};
		upbutton = (ImageButton) this.findViewById(R.id.upbutton);
		upbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int maxzoom = mMapView.getMaxZoomLevel();
				// Zoom in and out stop at the map's own bounds.
				if (curzoom < maxzoom) {
					mMapController.zoomIn();
				}
			}
		});
		downbutton = (ImageButton) this.findViewById(R.id.downbutton);
		downbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int curzoom = mMapView.getZoomLevel();
				int minzoom = mMapView.getMinZoomLevel();
				if (curzoom > minzoom) {
					mMapController.zoomOut();
				}
			}

		});
		currentZoom = mMapView.getZoomLevel();
		// If building the markers fails, the centering below is skipped as well, because it is in
		// the same try.
		try {
			point = new GeoPoint((int) (shop_googlelat * 1E6),
					(int) (shop_googlelng * 1E6));

			// 圈出所有商家
			reLoadCalView();
			mMapController.setCenter(point);
			mMapController.animateTo(point);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageButton flushnew = (ImageButton) findViewById(R.id.flushnew);
		// Recenters on the search point without reloading anything.
		flushnew.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					point = new GeoPoint((int) (shop_googlelat * 1E6),
							(int) (shop_googlelng * 1E6));
					mMapController.setCenter(point);
					mMapController.animateTo(point);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		// Created last; the dialog's cancel listener, onDestroy and GetMyLocationByGpsOrNet all
		// use it.
		mLocationOverlay = new CouponsLocationOverlayProxy(this, mMapView);
		GetMyLocationByGpsOrNet();
	}

	/**
	 * The first fix is posted to handler as message 1 so the overlay work runs on the handler's
	 * thread. Callers ignore the returned enable result.
	 */
	private boolean GetMyLocationByGpsOrNet() {
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1, 1, 0));
			}
		});
		return mLocationOverlay.enableMyLocation();
	}

}
