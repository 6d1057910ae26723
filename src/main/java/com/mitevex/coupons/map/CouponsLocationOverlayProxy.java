/*
 * Extends the Baidu location overlay so tasks passed to runOnFirstFix wait for a location. Before
 * any fix they are queued. onLocationChanged stores the fix, starts each queued Runnable on its
 * own new thread, clears the queue and then lets the superclass handle the fix. After the first
 * fix, runOnFirstFix starts the task at once.
 */
package com.mitevex.coupons.map;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import java.util.LinkedList;

/**
 * 百度地图：取得地理位置信息
 */
public class CouponsLocationOverlayProxy extends MyLocationOverlay {
	public Location mLocation;
    private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();

	public CouponsLocationOverlayProxy(Context arg0, MapView arg1) {
		super(arg0, arg1);
	}

	@Override
	public boolean runOnFirstFix(Runnable r) {
		if (mLocation != null) {
			new Thread(r).start();
			return true;
		} else {
			// Returning false tells the caller the task was queued, not run.
			mRunOnFirstFix.addLast(r);
			return false;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Set before the queue is drained, so a runOnFirstFix call from here on starts its task
		// immediately instead of queueing it.
		mLocation = location;
		System.out.println("location.getLongitude()="+location.getLongitude()+" getLatitude()"+location.getLatitude());
		// 调用对应功能
		for (Runnable runnable : mRunOnFirstFix) {
            new Thread(runnable).start();
        }
		// 清空队列
        mRunOnFirstFix.clear();
		super.onLocationChanged(location);
	}
}
