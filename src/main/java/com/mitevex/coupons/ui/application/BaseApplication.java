/*
 * Application object that publishes process-wide services through static fields: the main-thread
 * handler, looper, thread and id, a Gson instance, the image loader, screen metrics and the latest
 * network location. onCreate fills these fields and starts periodic location requests with GPS
 * turned off. Each AMap location callback updates the city, province and coordinates, then calls
 * getAccessToken. That method fetches a token on a new thread and posts the result to handler,
 * which caches the token through CacheUtils or shows the error in a toast.
 */
package com.mitevex.coupons.ui.application;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.AccessTokenBean;
import com.mitevex.coupons.ui.utils.AsyncImageLoader;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class BaseApplication extends Application implements AMapLocationListener {
	/**
	 * mContext and app point to the same instance once onCreate has run; both are null before
	 * that.
	 */
	private static BaseApplication mContext  = null;
	private static Handler mMainThreadHandler = null;
    private static Looper mMainThreadLooper = null;
    private static Thread mMainThead =  null;
    private static int mMainTheadId;
    public static BaseApplication app;		//全局对象访问实例
    public static Gson gson;				//gson对象访问实例
    public static float phone_density = 0;	//屏幕密度
    public static float phone_width = 0;	//手机宽度
    public static AsyncImageLoader imageLoader;	//图片加载类
    public static LocationManagerProxy mLocationManagerProxy;	//定位
    public static String location;				//定位地址
    public static String lat;					//纬度
    public static String lng;					//经度
    public static String province;				//省
    public static String locationCity;			//定位的城市
    
    public static final int GET_TOKEN_OK    	= 0;
	public static final int GET_TOKEN_ERR     	= 1;
    
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
        // onCreate runs on the main thread, so this handler and the looper, thread and id below
        // all belong to that thread.
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();
        mMainThead = Thread.currentThread();
        mMainTheadId = android.os.Process.myTid();
		
		app=this;
		gson = new Gson();
		imageLoader = new AsyncImageLoader();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay().getMetrics(dm);
		// density is the display's scale factor; width is in physical pixels.
		phone_density = dm.density;
		phone_width = dm.widthPixels;
		
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		//每隔10分钟发起一次网络定位请求
		mLocationManagerProxy.requestLocationData("lbs", 600*1000, 15, this);
        
	}
	
	public static BaseApplication getApplication() {
        return mContext;
    }
    
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }
    
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }
    
    public static Thread getMainThread() {
        return mMainThead;
    }
    
    public static int getMainThreadId() {
        return mMainTheadId;
    }

	/**
	 * The four platform listener callbacks do nothing; only the AMapLocation overload updates
	 * state.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 means success. On any other result only location is reset to "", so
		// province, lat, lng and locationCity keep their earlier values.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			//去掉末尾的“市”和“省”
			String city = aMapLocation.getCity();
			// lastIndexOf cuts from the last "市" onward, so "X市" becomes "X". A city without that
			// character is kept whole; the province below is handled the same way.
			int cityEnd = city.lastIndexOf("市");
			location = cityEnd >= 0 ? city.substring(0, cityEnd) : city;
			String prov = aMapLocation.getProvince();
			int provEnd = prov.lastIndexOf("省");
			province = provEnd >= 0 ? prov.substring(0, provEnd) : prov;
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();
			// Coordinates are stored as the Double's string form, for example 30.5 becomes "30.5".
			lat = geoLat+"";
			lng = geoLng+"";
			locationCity = location;
		}else{
			location = "";
		}
		
		// The token is requested on every callback, whether it succeeded or not, so each periodic
		// location update also refreshes the token.
		getAccessToken();
	}
	public void getAccessToken(){
		// The network call runs off the main thread, and results reach the UI only through
		// messages to handler.
		new Thread(){

			@Override
			public void run() {
				try {
					HttpManager manager = new HttpManager();
					String appname="APP_NAME_PLACEHOLDER";
					String url = "https://open.couponhost.example/v2/ulpostoken?appname="+appname;
					String res = manager.requestForGet(url);
					System.out.println("url="+url);
					AccessTokenBean accessTokenBean = gson.fromJson(res, AccessTokenBean.class);
					// A parsed bean with errcode 0 counts as success. A bean with any other code
					// sends the server's msg, and a null parse result sends the generic connection
					// error.
					if(accessTokenBean!=null&&accessTokenBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(GET_TOKEN_OK,accessTokenBean));
					}
					else{
						if(accessTokenBean!=null){
							handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, accessTokenBean.getMsg()));
						}
						else{
							handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, getResources().getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}
			}

		}.start();
	}
	//----------------------------------Handler操作----------------------------------------
		public Handler handler = new Handler(){
			// Handles the messages on the handler's thread. GET_TOKEN_OK stores the token, and
			// GET_TOKEN_ERR shows its text unless the object is null.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_TOKEN_OK:
					AccessTokenBean accessTokenBean = (AccessTokenBean) msg.obj;
					if(accessTokenBean!=null){
						// Saved under the "access_taken" key, which CardDiscount also writes.
						// getData() must be non-null here.
						CacheUtils.putString(mContext, "access_taken", accessTokenBean.getData().getAccess_token());
					}
					else{
						Toast.makeText(mContext, getResources().getString(R.string.connection_ex), Toast.LENGTH_SHORT).show();
					}
					break;
				case GET_TOKEN_ERR:
					if(msg.obj!=null){
						Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				
			};
		};


}
