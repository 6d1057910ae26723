/*
 * Places one map marker per store of a BranchListModel, with the marker drawable anchored at its
 * bottom centre. The constructor populates with an empty item list, and addOverlay must then be
 * called to rebuild the items from the store list; after that, size and createItem are served from
 * GeoList. Tapping marker i focuses it and sends the handler a message with what
 * ParticularOverItemNum, arg1 i, and obj set to the store at index i.
 */
package com.mitevex.coupons.ui.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.BranchStoreModel;

import java.util.ArrayList;
import java.util.List;

public class ParticularOverItem extends ItemizedOverlay<OverlayItem> {

	/**
	 * Item i matches store i, because addOverlay adds the items in store order; onTap depends on
	 * this.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;
	public static final int ParticularOverItemNum = 8888;

	private GeoPoint curGeo;

	private BranchListModel CouponsList;
	
	private Handler handler;

	public ParticularOverItem(Drawable marker, Context context,
			GeoPoint geopoint, BranchListModel CouponsList,Handler handler) {
		super(ParticularOverItem.boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.curGeo = geopoint;
		this.CouponsList = CouponsList;
		this.handler = handler;
		// Populating the empty list here gives the overlay a valid state of zero items before
		// addOverlay runs.
		populate();
	}

	public void addOverlay() {
		GeoList.clear();
		for (int i = 0; i < CouponsList.getData().size(); i++) {
			// Converts decimal degrees to the integer microdegrees that GeoPoint takes,
			// truncating: a latitude of 39.9 becomes 39900000.
			GeoPoint p1 = new GeoPoint((int) (CouponsList.getData().get(i).getLatDouble() * 1E6),
					(int) (CouponsList.getData().get(i).getLngDouble() * 1E6));
			GeoList.add(new OverlayItem(p1, CouponsList.getData().get(i).getShopname(), ""));
		}
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// 调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
		boundCenterBottom(marker);
	}

	/**
	 * 由index来决定是哪一个OverlayItem
	 */
	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}

	/**
	 * Returns the point of the first marker, or null when there are no markers.
	 */
	public GeoPoint getGoalPoint() {
		return !GeoList.isEmpty() && GeoList.get(0) != null ? GeoList.get(0).getPoint() : null;
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(GeoList.get(i));
		// Reads the store list with the item index, so the store list must not have changed since
		// the last addOverlay.
		BranchStoreModel wb = CouponsList.getData().get(i);
		if (wb != null && handler != null) {
			handler.sendMessage(Message.obtain(handler,
					ParticularOverItemNum, i, 0, wb));
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Delegates to the base overlay's tap handling.
		return super.onTap(p, mapView);
	}
}
