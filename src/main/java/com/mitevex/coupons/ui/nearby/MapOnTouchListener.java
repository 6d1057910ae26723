/*
 * Feeds every touch on the map into a GestureDetector that acts only on a long press: it converts
 * the press's pixel position through the map's projection and sends the resulting point to the
 * given handler.
 */
package com.mitevex.coupons.ui.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.MapView;

/**
 * 长按地图选点：发送 what，obj 为长按处的 GeoPoint。触摸事件仍交给地图处理（拖动、缩放）。
 */
public class MapOnTouchListener implements View.OnTouchListener {
	private GestureDetector detector;

	public MapOnTouchListener(final Handler handler, final int what, final MapView mapView, Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				handler.sendMessage(Message.obtain(handler, what,
						mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY())));
			}
		});
	}

	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the map's own touch handling still runs.
		return false;
	}
}
