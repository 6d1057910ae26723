/*
 * Checks for an app update in the background and hands the result to another component.
 * onStartCommand reads the "commond" extra, and value 8 starts checkVersion. checkVersion runs an
 * HTTP GET on a new thread, parses the reply with the shared Gson into a VersionBean, and posts an
 * OK or ERR message to handler. handler runs on the main thread and forwards only OK results to
 * the static sendHandler with what = 8.
 */
package com.mitevex.coupons.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.VersionBean;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 检测服务
 */
public class Myservice extends Service {
	private HttpManager manager;
	/**
	 * Message codes between the worker thread and handler: OK carries a VersionBean in obj, ERR
	 * carries a String.
	 */
	private final static int GET_CHECK_VERSION_OK = 0;
	private final static int GET_CHECK_VERSION_ERR = 1;
	/**
	 * Assigned from outside this class; if it is still null when a result arrives, the result is
	 * not forwarded.
	 */
	public static Handler sendHandler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service after killing it, so it is
		// checked before reading extras.
		if(intent != null){
			int commond = intent.getIntExtra("commond", -1);
			// A missing extra reads as -1, which matches no case, so nothing runs.
			switch (commond) {
			case 8:
				// 检测版本更新
				checkVersion();
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void checkVersion() {
		// The request runs off the main thread because Android does not allow network I/O on the
		// main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					manager = new HttpManager();
					String url = "https://update.example/v2/version?appsys=androidmobile";
					String res = manager.requestForGet(url);
					//解析
					VersionBean versionBean = BaseApplication.gson.fromJson(res, VersionBean.class);
					// A null bean means the body parsed to nothing (for example an empty
					// response). A non-zero errcode means the server answered with an error.
					if(versionBean != null&&versionBean.getErrcode() ==0){
						//获取到版本信息
						handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_OK,versionBean));
					}else if(versionBean != null){
						//服务端返回错误
						handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR,versionBean.getMsg()));
					}else{
						//其他异常
						handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR,getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					//数据异常
					handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					//协议异常
					handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					//I/O异常
					handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Created with the service instance on the main thread, so handleMessage runs on the main
	 * looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case GET_CHECK_VERSION_OK:
				//转发版本信息
				VersionBean versionBean = (VersionBean) msg.obj;
				if(versionBean != null &&sendHandler !=null){
					sendHandler.sendMessage(sendHandler.obtainMessage(8,versionBean));
				}
				break;
			}
		};
	};
}
