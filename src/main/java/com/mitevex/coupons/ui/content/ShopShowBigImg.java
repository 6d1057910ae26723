/*
 * Full-screen pager of a shop's pictures. onCreate reads a JSON list of image URLs from the
 * "model" extra and a start page from "index". It builds every page up front through
 * ShopShowBigImgAdapter into the ScrollLayout and keeps the PageIndicatorView in step as pages
 * change. The Handler stores location updates and, on CLICKINDUCT, goes on through nextActivity to
 * either the city chooser or Main. onDestroy removes the activity from CouponsService.allActivity
 * and closes the MainDb opened in onCreate.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.main.ScrollLayout;
import com.mitevex.coupons.view.PageIndicatorView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ShopShowBigImg extends Activity {
	private ScrollLayout gallery;
	private PageIndicatorView mPageView;
	private CouponsAplication app = null;
	private int curindex;
	private double geoLat = 0;
	private double geoLng = 0;
	private PositionModel pt = null;
	public static final int CLICKINDUCT = 20;
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLICKINDUCT:
				nextActivity();
				break;
			case CouponsTask.TASK_LISTEN_LOCATION:
				// Keeps the latest PositionModel so nextActivity can pass it on; geoLat and geoLng
				// copy its coordinates.
				pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				break;
			}
		}
	};
	private List<String> infoModel = null;
	private MainDb m_MyDataBaseAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopshowbigimg);
		app = (CouponsAplication) getApplication();
		app.initBMapMan();
		m_MyDataBaseAdapter = new MainDb(this);
		gallery = (ScrollLayout) findViewById(R.id.gallery);
		gallery.setFadingEdgeLength(0);
		mPageView = (PageIndicatorView) findViewById(R.id.pageView);

		// A missing or malformed extra is swallowed: infoModel may stay null and curindex 0, and
		// the adapter then reports no pages.
		try {
			Intent intent = getIntent();
			String model = intent.getStringExtra("model");
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
			// List<String>.
			Type usertype = new TypeToken<List<String>>() {
			}.getType();
			infoModel = app.gson.fromJson(model, usertype);
			curindex = intent.getIntExtra("index", 0);
			mPageView.setTotalPage(infoModel.size());
			mPageView.setCurrentPage(curindex);
		} catch (Exception e) {
		}
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();// 宽高为像素
		ShopShowBigImgAdapter adapter = new ShopShowBigImgAdapter(this,
				infoModel, width, app.getifOnLine(), m_MyDataBaseAdapter);
		// Each page is built at once with a null convertView and parent, so every URL gets its own
		// view: 5 URLs add 5 children.
		for (int i = 0; i < adapter.getCount(); i++) {
			gallery.addView(adapter.getView(i, null, null));
		}
		// Opens on the page named by the index extra, e.g. 2 shows the third picture.
		gallery.setToScreen(curindex);
		gallery
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					public void onScreenChange(int currentIndex) {
						// Indexes outside the list are ignored before the indicator moves.
						if ((currentIndex >= 0)
								&& (currentIndex < infoModel.size())) {
							mPageView.setCurrentPage(currentIndex);
						}
					}
				});
	}

	/**
	 * 判断应该进入哪一个activity：首次选择城市的，或是主界面
	 * 
	 */
	private void nextActivity() {

		ShareData account = new ShareData(this);// 需要保持sharedpreference
		account.setFirstUsed(false);// 不是第一次使用
		// The first-use flag is cleared before the city flag is read, and the preferences are
		// closed before any activity starts.
		boolean iffirstchangecity = account.getFirstChangeCity();
		account.close();
		Intent intent = null;
		if (iffirstchangecity) {
			intent = new Intent(this, SecondChangeArea.class);
			intent.putExtra("ifappstart", true);
			// The position goes along as JSON only once a location message has arrived; otherwise
			// the chooser gets no model extra.
			if (pt != null) {
				String model = app.gson.toJson(pt, PositionModel.class);
				intent.putExtra("model", model);
			}
		} else {
			intent = new Intent(this, Main.class);
		}
		startActivity(intent);
		// 开启一个activity之后需要关闭现在的activity，否则开启的activity返回会再次显示当前activity
		finish();
	}

	protected void onStop() {

		super.onStop();
	}

	/**
	 * 停止服务
	 */
	public void stopService() {
		// Stops the service by its action string and class.
		Intent intent = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(intent);
	}

	/**
	 * 退出程序
	 */

	private void showexitdialog() {

		// Confirming stops CouponsService and closes this screen; the neutral button has an empty
		// listener, so it only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.askquit))
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								stopService();
								finish();
							}
						})
				.setNeutralButton(getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dialog.show();
	}

	/**
	 * 
	 * 从队列中移出activity
	 */
	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		// The database opened in onCreate is closed here, so nothing may use m_MyDataBaseAdapter
		// after destruction.
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}
}
