/*
 * Parses the shop from the launching intent, centres the map on it and, when BaseApplication holds
 * a last position, adds a second marker and puts the distance in the title. The MapView must
 * receive every lifecycle call (create, resume, pause, save and destroy) from the matching
 * activity callback, and the overrides at the end forward each one. start stays null when there is
 * no position, and the locate button then does nothing.
 */
package com.mitevex.coupons.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.CouponShop;
import com.mitevex.coupons.ui.bean.ShopInfo;

/**
 * 到商户去：地图上标出我的位置（最近一次定位）和商户，标题显示两地的直线距离。
 * 商户来自extra "shopRes"（ShopInfo的JSON）或 "shopinfo"（CouponShop的JSON）。
 */
public class NaviStartActivity extends Activity implements OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private LatLng start;
	private LatLng end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_map);
		mapView = (MapView) findViewById(R.id.map_view);
		// The MapView's onCreate receives the saved state before its map is fetched.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		findViewById(R.id.iv_title_bar_back).setOnClickListener(this);
		findViewById(R.id.locate).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_bar_name);

		String name, address, lat, lng;
		String shopres = getIntent().getStringExtra("shopRes");
		// shopRes takes precedence, so shopinfo is read only when shopRes is absent.
		if (shopres != null) {
			ShopInfo shopInfo = BaseApplication.gson.fromJson(shopres, ShopInfo.class);
			name = shopInfo.getShopname();
			address = shopInfo.getAddress();
			lat = shopInfo.getLat();
			lng = shopInfo.getLng();
		} else {
			CouponShop shop = BaseApplication.gson.fromJson(getIntent().getStringExtra("shopinfo"), CouponShop.class);
			name = shop.getShopname();
			address = shop.getAddress();
			lat = shop.getLat();
			lng = shop.getLng();
		}
		// The coordinates arrive as strings and are parsed here; a value that is not numeric
		// throws NumberFormatException and ends onCreate.
		end = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		aMap.addMarker(new MarkerOptions().position(end).title(name).snippet(address));
		// Zoom level 14, centred on the shop, is set before any position is considered.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 14));
		// 还没有定位时只显示商户
		if (BaseApplication.lat != null && BaseApplication.lng != null) {
			start = new LatLng(Double.parseDouble(BaseApplication.lat), Double.parseDouble(BaseApplication.lng));
			aMap.addMarker(new MarkerOptions().position(start).title("我的位置"));
			// calculateLineDistance returns metres, so dividing by 1000 gives kilometres; 1500 m
			// shows as 约1.50km.
			float distance = AMapUtils.calculateLineDistance(start, end) / 1000;
			tv_title.setText("到" + name + String.format("约%.2fkm", distance));
		} else {
			tv_title.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.locate:
			// start is set only when a position was known in onCreate, so without one the tap is
			// ignored.
			if (start != null) {
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(start));
			}
			break;
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
