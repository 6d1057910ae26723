/*
 * Hosts the main screen as a single MainContentFragment placed in the fl_main_content container
 * under a fixed tag, which getMainContentFragment later uses to find it. onCreate records the
 * installed versionCode in AppConstant before adding the fragment. onNewIntent with type 0 swaps
 * in a fresh fragment, and the back key asks for confirmation before ending the process.
 */
package com.mitevex.coupons.ui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mitevex.cell.AppConstant;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.dialog.CheckAppVersionDialog;
import com.mitevex.coupons.ui.domain.VersionBean;
import com.mitevex.coupons.ui.fragment.MainContentFragment;
import com.mitevex.coupons.ui.utils.Util;

public class MainActivity extends FragmentActivity {
	private final String MAIN_CONTENT_FRAGMENT_TAG = "main_content";
	
	private MainContentFragment mainContentFragment;
	private String cityName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			// If the package lookup fails, the exception is only logged and
			// AppConstant.versionCode keeps its previous value.
			AppConstant.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;// 获取版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		initFragment();
	}
	
	
	/**
	 * 初始化显示
	 */
	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl_main_content, new MainContentFragment(), MAIN_CONTENT_FRAGMENT_TAG);
		ft.commit();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			// A missing extra yields -1, which falls to default and leaves the current fragment in
			// place.
			switch (intent.getIntExtra("type", -1)) {
			case 0:
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fl_main_content, new MainContentFragment(), MAIN_CONTENT_FRAGMENT_TAG);
				// commitAllowingStateLoss is used because a new intent may arrive after state was
				// saved, when commit() would throw IllegalStateException.
				ft.commitAllowingStateLoss();
				break;
			default:
				break;
			}
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * 获取首页Fragment
	 */
	public MainContentFragment getMainContentFragment() {
		// Can return null if the replace transaction has not run yet, since commit only schedules
		// it.
		mainContentFragment = (MainContentFragment) getSupportFragmentManager().findFragmentByTag(MAIN_CONTENT_FRAGMENT_TAG);
		return mainContentFragment;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retrunVal = false;
		// Returning true consumes the back press, so default handling doesn't finish the activity.
		// Only the dialog's positive button finishes it, and System.exit(0) then ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog aletDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您是否要退出U联生活")
					.setPositiveButton("是的", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
							System.exit(0);
						}

					}).setNegativeButton("返回", null).create();
			aletDialog.show();
			retrunVal = true;
		} else {
			retrunVal = super.onKeyDown(keyCode, event);
		}
		return retrunVal;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				VersionBean versionBean = (VersionBean) msg.obj;
				if (versionBean != null) {
					String version = Util.getVerName(getApplicationContext());
					// Shows the update dialog whenever the installed version name differs from the
					// server's, not only when it is older.
					if (!version.equals(versionBean.getData().getVer())) {
						new CheckAppVersionDialog(getApplicationContext(),
								R.style.menudialog, versionBean.getData()).show();
					}
				}
				break;
			}
		};
	};
}
