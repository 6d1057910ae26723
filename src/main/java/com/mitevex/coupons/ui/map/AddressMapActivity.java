/*
 * Shows one shop on an AMap map together with the device's location dot. initdata reads up to four
 * JSON extras from the launching Intent, parses each with the shared Gson into a shop object, and
 * configures the map. initMapListener then takes coordinates from the last non-null shop object,
 * centres the camera on them at zoom 16 and adds one marker. The map drives location through
 * activate and deactivate, and each successful fix is stored for the locate button and passed on
 * to the blue dot. Tapping the marker shows a custom window filled by render, whose button opens
 * NaviStartActivity with the original JSON text.
 */
package com.mitevex.coupons.ui.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.CouponShop;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.domain.ActShop;
import com.mitevex.coupons.ui.domain.MyVipApplyShop;

import java.util.ArrayList;
import java.util.List;

public class AddressMapActivity extends Activity implements LocationSource,
		AMapLocationListener, OnMarkerClickListener, OnInfoWindowClickListener,
		InfoWindowAdapter, OnMapLoadedListener, OnCameraChangeListener,
		AnimationListener, OnClickListener ,OnMapClickListener{
	private ImageView left_back;
	private TextView tv_title;
	private AMap aMap;
	private UiSettings uiSettings;
	private LocationManagerProxy mAMapLocationManager;
	private MapView mapView;
	private AddressMapActivity mContext;
	private LatLng latLng;
	private ShopInfo shopInfo;
	private CouponShop shop;
	private boolean isFirst = true;
	private ProgressDialog mGPSProgressDialog;
	private AMapLocation amapLocation;
	private LocationSource.OnLocationChangedListener mListener;
	private Marker currentMarker;
	private TextView shopName;
	private TextView shopAddress;
	private LinearLayout start_loading_location;
	private ActShop actShop;
	private MyVipApplyShop applyShop;
	private ImageView locate;
	private String shopres;
	private String shopinf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_map);
		// initview must run before initdata, because initdata sets text and a click listener on
		// tv_title and left_back.
		initview();
		mapView = (MapView) findViewById(R.id.map_view);
		// The MapView has to receive onCreate before getMap is called in initdata, and every later
		// lifecycle method forwards to it in step.
		mapView.onCreate(savedInstanceState);
		// locate is looked up before initdata because initMapListener attaches the click listener
		// to it.
		locate = (ImageView) findViewById(R.id.locate);
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
	}

	private void initdata() {
		shopres = getIntent().getStringExtra("shopRes");
		// Gson returns null for a null string, so a missing extra leaves the matching shop object
		// null and its branches below are skipped.
		shopInfo = BaseApplication.gson.fromJson(shopres, ShopInfo.class);
		String actShopres = getIntent().getStringExtra("actShopres");
		actShop = BaseApplication.gson.fromJson(actShopres, ActShop.class);
		String applyres = getIntent().getStringExtra("applyres");
		applyShop = BaseApplication.gson.fromJson(applyres,
				MyVipApplyShop.class);
		shopinf = getIntent().getStringExtra("shopinfo");
		shop = BaseApplication.gson.fromJson(shopinf,
				CouponShop.class);

		tv_title.setText("地图");
		left_back.setOnClickListener(mContext);

		// The null check means the map and its UI settings are fetched only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
		}
		// Registering this class as the location source makes the map call activate when location
		// is turned on and deactivate when it is turned off.
		aMap.setLocationSource(this);// 设置定位监听
		uiSettings.setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setZoomControlsEnabled(true);

		initMapListener();
	}

	private void initMapListener() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		locate.setOnClickListener(this);
		// The four checks overwrite latLng in turn, so the last non-null object wins: if both
		// shopRes and shopinfo extras came in, the marker goes to shop's position. Each lat and
		// lng must be numeric text, because Double.parseDouble throws on null or non-numeric
		// input.
		if (shopInfo != null) {
			latLng = new LatLng(Double.parseDouble(shopInfo.getLat()),
					Double.parseDouble(shopInfo.getLng()));
		}
		if (actShop != null) {
			latLng = new LatLng(Double.parseDouble(actShop.getLat()),
					Double.parseDouble(actShop.getLng()));
		}
		if (applyShop != null) {
			latLng = new LatLng(Double.parseDouble(applyShop.getLat()),
					Double.parseDouble(applyShop.getLng()));
		}
		if(shop!=null){
		latLng = new LatLng(Double.parseDouble(shop.getLat()),
				Double.parseDouble(shop.getLng()));
		}
		// Zoom 16 is fixed; the camera jumps straight there with no animation.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.draggable(true);
		aMap.addMarker(markerOption).setObject("11");
		// The shop marker and camera are already set here, so location fixes must not repeat them.
		isFirst = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Location updates stopped by onPause start again.
		aMap.setMyLocationEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// deactivate also runs here, so location updates stop while the screen is hidden and the
		// manager is rebuilt on the next activate.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded last so the map view releases its resources after the activity has torn down.
		mapView.onDestroy();
	}

	/**
	 * 显示进度条对话框
	 */
	private void showGPSProgressDialog() {
		// One dialog is created lazily and reused; each call reapplies its style and message
		// before showing it.
		if (mGPSProgressDialog == null) {
			mGPSProgressDialog = new ProgressDialog(this);
		}
		mGPSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGPSProgressDialog.setIndeterminate(false);
		mGPSProgressDialog.setCancelable(true);
		mGPSProgressDialog.setMessage("定位中...");
		mGPSProgressDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissGPSProgressDialog() {
		// Does nothing if the dialog was never created.
		if (mGPSProgressDialog != null) {
			mGPSProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locate:
			// changeLatLng keeps the current zoom and only moves the centre; before the first good
			// fix, amapLocation is null and the button does nothing.
			if (amapLocation != null) {
				aMap.animateCamera(CameraUpdateFactory
						.changeLatLng(new LatLng(amapLocation.getLatitude(),
								amapLocation.getLongitude())));
			}
			break;
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}

	/**
	 * This and the next three empty methods come from the platform LocationListener that
	 * AMapLocationListener extends; fixes arrive through the AMapLocation overload instead.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes whose error code is 0 are kept; any other code leaves the last good fix and
		// the dot where they were.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			this.amapLocation = amapLocation;
			if (mListener != null) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
			// initMapListener already centres the camera on the shop and adds its marker and
			// clears isFirst, so fixes only move the location dot.
			if (isFirst) {
				isFirst = false;
				if (shopInfo != null) {
					latLng = new LatLng(Double.parseDouble(shopInfo.getLat()),
							Double.parseDouble(shopInfo.getLng()));
				}
				if (actShop != null) {
					latLng = new LatLng(Double.parseDouble(actShop.getLat()),
							Double.parseDouble(actShop.getLng()));
				}
				if (applyShop != null) {
					latLng = new LatLng(Double.parseDouble(applyShop.getLat()),
							Double.parseDouble(applyShop.getLng()));
				}
				if(shop!=null){
				latLng = new LatLng(Double.parseDouble(shop.getLat()),
						Double.parseDouble(shop.getLng()));
				}
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(latLng);
				markerOption.title("深圳市").snippet("深圳：34.341568, 108.940174");
				markerOption.draggable(true);
				aMap.addMarker(markerOption).setObject("11");
			}
		}
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps repeated activate calls from registering a second request; it holds
		// until deactivate clears the manager.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener stops onLocationChanged from feeding the dot, and nulling the
		// manager lets the next activate start fresh.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The clicked marker is remembered so onMapClick and the window button can hide its window
		// later; returning false leaves the map's default click handling in place.
		currentMarker = marker;
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Never consulted while getInfoWindow returns a view, since that view replaces the whole
		// window.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on every call, and the text fields are rebound to it before
		// render writes into them; rendering before this rebinding would fill the previous window.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		shopName = (TextView) infoWindow.findViewById(R.id.shop_name);
		shopAddress = (TextView) infoWindow.findViewById(R.id.address_info);
		start_loading_location = (LinearLayout) infoWindow
				.findViewById(R.id.start_loading_location);
		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public void render(Marker marker, View view) {
		// The checks overwrite the text in turn, so the last non-null of shopInfo, actShop, shop
		// and applyShop supplies the name and address. applyShop also hides the navigation button.
		if (shopInfo != null) {
			shopName.setText(shopInfo.getShopname());
			shopAddress.setText(shopInfo.getAddress());
		}
		if (actShop != null) {
			shopName.setText(actShop.getShopname());
			shopAddress.setText(actShop.getAddress());
		}
		if(shop!=null){
			shopName.setText(shop.getShopname());
			shopAddress.setText(shop.getAddress());
		}
		if (applyShop != null) {
			shopName.setText(applyShop.getShopname());
			shopAddress.setText(applyShop.getAddress());
			start_loading_location.setVisibility(View.GONE);
		}

		// The listener is set again on each render because each call inflates a new view.
		start_loading_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentMarker != null) {
					currentMarker.hideInfoWindow();
				}
				// shopres takes precedence over shopinf. When only actShop or applyShop data
				// exists, the click starts nothing. The shop goes on under the key it came in by.
				if (shopres != null) {
					Intent it = new Intent(mContext, NaviStartActivity.class);
					it.putExtra("shopRes", shopres);
					mContext.startActivity(it);
				}else if(shopinf != null){
					Intent it = new Intent(mContext, NaviStartActivity.class);
					it.putExtra("shopinfo", shopinf);
					mContext.startActivity(it);
				}

			}
		});

	}

	public boolean isAppInstalled(Context context, String packageName) { 
		// Collects the package names of all installed packages and then looks for an exact match,
		// so the cost grows with the number of installed apps; a null list gives false.
		PackageManager pm = context.getPackageManager(); 
		List<PackageInfo> pinfo = pm.getInstalledPackages(0); 
		List<String> pName = new ArrayList<String>();
		
		if(pinfo != null){ 
		for(int i = 0; i < pinfo.size(); i++){ 
			String pn = pinfo.get(i).packageName; 
			pName.add(pn); 
		} 
		}
		return pName.contains(packageName); // 判断是否存在pname这个包名的软件 	
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on empty map space closes the open window of the last marker that was clicked.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}
}
