package com.mitevex.coupons.server;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.mitevex.coupons.ui.application.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The application of the MiteVex screens: their HTTP requests, the map manager, location
 * subscribers, reverse geocoding and route searches. Search and location answers go to the
 * caller's Handler as the CouponsTask message ids 90-93 and 111-115.
 */
public class CouponsAplication extends BaseApplication {
	public BMapManager mBMapMan = null;
	// Handlers that get every location fix (90) or failure (91)
	private static List<Handler> locationHandlers = new ArrayList<Handler>();
	// The request that closeCurrentHttp aborts
	private volatile HttpUriRequest currentRequest = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapMan = new BMapManager(this);
	}

	public void initBMapMan() {
		mBMapMan.start();
	}

	public void stopBMapMan() {
		mBMapMan.stop();
	}

	/**
	 * The body of a GET, "servererror" when the server answers with an error status, null when the
	 * network fails or closeCurrentHttp aborts it.
	 */
	public String executeGet(String url) {
		HttpGet get = new HttpGet(url);
		currentRequest = get;
		return execute(get);
	}

	/** As executeGet, but closeCurrentHttp does not abort it. */
	public String executeGetByUrl(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * A multipart POST, answered as executeGet. headers may be null; when current is true,
	 * closeCurrentHttp aborts it.
	 */
	public String executePost(MultipartEntity entity, Header[] headers, String url,
			boolean current) {
		HttpPost post = new HttpPost(url);
		if (headers != null)
			post.setHeaders(headers);
		post.setEntity(entity);
		if (current)
			currentRequest = post;
		return execute(post);
	}

	public void closeCurrentHttp() {
		HttpUriRequest request = currentRequest;
		if (request != null)
			request.abort();
	}

	private String execute(HttpUriRequest request) {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return "servererror";
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public boolean getifOnLine() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Subscribes the handler to the location: it gets 90 with a PositionModel (lat/lng, and the
	 * province and city when they are known) for each fix, 91 when there is none.
	 */
	public static void newHandler(Handler handler) {
		if (!locationHandlers.contains(handler))
			locationHandlers.add(handler);
		CouponsAplication app = (CouponsAplication) BaseApplication.app;
		app.mBMapMan.getLocationManager().requestLocationUpdates(app.locationListener);
	}

	public static void removeHandler(Handler handler) {
		locationHandlers.remove(handler);
		if (locationHandlers.isEmpty()) {
			CouponsAplication app = (CouponsAplication) BaseApplication.app;
			app.mBMapMan.getLocationManager().removeUpdates(app.locationListener);
		}
	}

	private static void sendLocation(int what, PositionModel position) {
		for (Handler handler : locationHandlers) {
			handler.sendMessage(handler.obtainMessage(what, position));
		}
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null) {
				sendLocation(CouponsTask.TASK_LISTEN_LOCATION_ERROR, null);
				return;
			}
			getPointCity(new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6)), positionHandler);
		}
	};

	// Gets the province and city of a fix (93, or 92 without them) and hands the fix on as 90
	private Handler positionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sendLocation(CouponsTask.TASK_LISTEN_LOCATION, (PositionModel) msg.obj);
		}
	};

	/**
	 * Reverse geocodes the point: the handler gets 93 with a PositionModel (the point, province,
	 * city, address), or 92 with one holding only the point.
	 */
	public void getPointCity(GeoPoint point, Handler handler) {
		search(handler, point).reverseGeocode(point);
	}

	/** Driving route: 111 with the MKDrivingRouteResult, 115 when there is none. */
	public void getSelfDirving(GeoPoint from, GeoPoint to, Handler handler) {
		search(handler, null).drivingSearch(null, node(from), null, node(to));
	}

	/** Bus route in the city: 112 with the MKTransitRouteResult, 115 when there is none. */
	public void getBusRoute(String city, GeoPoint from, GeoPoint to, Handler handler) {
		search(handler, null).transitSearch(city, node(from), node(to));
	}

	/** Walking route: 113 with the MKWalkingRouteResult, 115 when there is none. */
	public void getWalkRoute(GeoPoint from, GeoPoint to, Handler handler) {
		search(handler, null).walkingSearch(null, node(from), null, node(to));
	}

	private MKSearch search(Handler handler, GeoPoint point) {
		MKSearch search = new MKSearch();
		search.init(mBMapMan, new SearchListener(handler, point));
		return search;
	}

	private MKPlanNode node(GeoPoint point) {
		MKPlanNode node = new MKPlanNode();
		node.pt = point;
		return node;
	}

	// Sends the answers of one search to the handler that asked for it
	private class SearchListener implements MKSearchListener {
		private Handler handler;
		private GeoPoint point;

		SearchListener(Handler handler, GeoPoint point) {
			this.handler = handler;
			this.point = point;
		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			PositionModel position = new PositionModel();
			position.setLatDouble(point.getLatitudeE6() / 1E6);
			position.setLngDouble(point.getLongitudeE6() / 1E6);
			if (error != 0 || result == null) {
				handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_SEARCH_LOCATION_ERROR, position));
				return;
			}
			position.setProvince(shortName(result.addressComponents.province));
			position.setCity(shortName(result.addressComponents.city));
			position.setAddress(result.strAddr);
			handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_SEARCH_LOCATION, position));
		}

		// The SDK names 广东省/深圳市; province.db, the server and the screens (which add 市 themselves)
		// use 广东/深圳, as BaseApplication does
		private String shortName(String name) {
			return name.endsWith("省") || name.endsWith("市")
					? name.substring(0, name.length() - 1) : name;
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			sendRoute(CouponsTask.TASK_SEARCH_SELF_DRIING, result, error);
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			sendRoute(CouponsTask.TASK_SEARCH_BUS_ROUTE, result, error);
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			sendRoute(CouponsTask.TASK_SEARCH_WALK_ROUTE, result, error);
		}

		private void sendRoute(int what, Object result, int error) {
			if (error != 0 || result == null)
				handler.sendEmptyMessage(CouponsTask.TASK_SEARCH_ROUTE_ERROR);
			else
				handler.sendMessage(handler.obtainMessage(what, result));
		}
	}
}
