/*
 * Shows a swipeable series of intro pictures and leaves for the next screen in one of two ways:
 * the user swipes onto the trailing blank page, or presses the button drawn on the last picture.
 * The page views come from InductImageAdapter, which shares this activity's handler and posts
 * CLICKINDUCT to it from that button. The application also posts location updates to the same
 * handler while it is registered through enableMyLocation. nextActivity clears the first-use flag
 * and opens either SecondChangeArea, with the latest position as JSON, or Main, depending on a
 * stored flag.
 */
package com.mitevex.coupons.ui.induct;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.mitevex.cell.AppConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.main.ScrollLayout;
import com.mitevex.coupons.view.PageIndicatorView;

/**
 * 引导页
 */
public class Induct extends Activity {
	private ScrollLayout scrollLayout;
	private PageIndicatorView mPageView;;
	// 最后一项为空白页，滑到该页时进入下一界面
	private int[] imageIds = new int[] { R.drawable.induct01,
			R.drawable.induct02, R.drawable.induct03,
			R.drawable.induct04, 0 };
	/**
	 * Copies of the latest location update, refreshed by the handler.
	 */
	private double geoLat = 0;
	private double geoLng = 0;
	/**
	 * Stays null until a location message arrives; nextActivity attaches it only when set.
	 */
	private PositionModel positionModel = null;
	/**
	 * Message code posted by the adapter's button on the last picture.
	 */
	public static final int CLICKINDUCT = 20;

	// 监控信息处理函数
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLICKINDUCT: {
				nextActivity();
			}
				break;
			case CouponsTask.TASK_LISTEN_LOCATION:// 更新GPS数据
			{
				// msg.obj must be a PositionModel for this message code, or the cast throws.
				positionModel = (PositionModel) msg.obj;
				geoLat = positionModel.getLatDouble();
				geoLng = positionModel.getLngDouble();
			}
				break;
			default:
				break;
			}
		}

	};

	private CouponsAplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.induct);
		app = (CouponsAplication) this.getApplication();
		// Runs before enableMyLocation at the end of onCreate registers the handler.
		app.initBMapMan();
		scrollLayout = (ScrollLayout) findViewById(R.id.gallery);
		scrollLayout.setFadingEdgeLength(0);
		mPageView = (PageIndicatorView) findViewById(R.id.pageView);
		// The indicator counts only real pictures: 5 ids minus the blank page gives 4.
		mPageView.setTotalPage(imageIds.length - 1);
		mPageView.setCurrentPage(0);
		InductImageAdapter adapter = new InductImageAdapter(Induct.this,
				imageIds, handler);
		// Every page is built up front, so the adapter serves only as a view factory and gets no
		// convertView or parent.
		for (int i = 0; i < adapter.getCount(); i++) {
			scrollLayout.addView(adapter.getView(i, null, null));
		}
		scrollLayout
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					public void onScreenChange(int currentIndex) {
						// With 5 entries, index 4 is the blank page, so reaching it leaves the
						// intro.
						if (currentIndex >= (imageIds.length - 1))// 进入下一界面
						{
							nextActivity();
						} else {
							if (currentIndex < 0)
								mPageView.setCurrentPage(0);
							else if (currentIndex >= (imageIds.length - 2))// 当到到图片的最后一帧时候停止
							{
								mPageView.setCurrentPage(imageIds.length - 2);
							} else {
								mPageView.setCurrentPage(currentIndex);
							}
							// 如果到最后一帧则不显示指示器
							if (currentIndex >= (imageIds.length - 2)) {
								mPageView.setVisibility(View.GONE);
							} else {
								mPageView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		enableMyLocation();
	}

	private void nextActivity() {
		Intent it = null;
		ShareData account = new ShareData(Induct.this);
		account.setFirstUsed(false);
		boolean iffirstchangecity = account.getFirstChangeCity();
		// The stored values are read before closing, so the flag taken from account stays valid.
		account.close();
		if (iffirstchangecity) {
			it = new Intent(Induct.this, SecondChangeArea.class);
			it.putExtra("ifappstart", true);
			// Attached only if a location update arrived before leaving.
			if (positionModel != null) {
				String model = app.gson.toJson(positionModel,
						com.mitevex.coupons.server.PositionModel.class);
				it.putExtra("model", model);
			}
		} else {
			it = new Intent(Induct.this, Main.class);
		}
		this.startActivity(it);
		// Finishing keeps the intro off the back stack.
		Induct.this.finish();
	}

	@Override
	protected void onStop() {
		// This pairs with enableMyLocation, removing the handler registered in onCreate or onRestart.
		disableMyLocation();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		enableMyLocation();
	}

	public void enableMyLocation() {
		// Registers for location messages only when AppConstant.hascard is set and the app reports
		// being online; otherwise positionModel stays null.
		if (AppConstant.hascard) {
			if (app.getifOnLine())
				CouponsAplication.newHandler(handler);
		}
	}

	public void disableMyLocation() {
		// Called on every stop, whether or not registration happened.
		CouponsAplication.removeHandler(handler);
	}

	public void stopService() {
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, com.mitevex.coupons.server.CouponsService.class);
		stopService(it);
	}

	// 退出主对话框
	private void showexitdialog() {
		Dialog dialog = new AlertDialog.Builder(Induct.this).setTitle(
				getResources().getString(R.string.app_name)).setMessage(
				getResources().getString(R.string.askquit)).setPositiveButton(
				getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() { // 设置确认退出按钮

					public void onClick(DialogInterface dialog, int whichButton) {
						// Stops the coupons service before closing this screen.
						stopService();
						Induct.this.finish();
					}
				}).setNeutralButton(
				getResources().getString(R.string.back),
				new DialogInterface.OnClickListener() { // 设置返回按钮
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press event opens the dialog, so holding Back does not stack dialogs;
		// returning true keeps the default Back handling from closing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			showexitdialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
