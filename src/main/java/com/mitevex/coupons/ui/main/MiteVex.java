/*
 * Acts as the splash screen. onCreate starts CouponsService, reads stored flags through ShareData
 * (version change, login state, first use, first city change, image setting), adds a shortcut and
 * initialises constants in CouponsConstant. onResume fades the layout in. When the fade starts it
 * recopies the province database if the version changed and deletes type-0 images from MainDb.
 * When the fade ends it picks the next screen from the flags read in onCreate and finishes itself,
 * so onCreate must run before the listener fires.
 */
package com.mitevex.coupons.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.addshortcup.ChangeShortcut;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.induct.Induct;

 /**
 * 启动界面
 * 
 */
public class MiteVex extends Activity {

	private ImageView second;
	private LinearLayout splashLayout = null;
	private MainDb m_MyDataBaseAdapter = null;
	private boolean versionifchg = false;
	private boolean ifland = false;
	private boolean iffirst = false;
	private boolean iffirstchangecity = false;// 第一次切换城市

	Bitmap mBitQQ = null;
	Bitmap mBitQQ2 = null;
	Matrix mMatrix = new Matrix();
	int BitQQwidth = 0;
	int BitQQheight = 0;
	int width = 0;
	int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mitevex);
		second = ((ImageView) this.findViewById(R.id.second));
		try {
			// The explicit setClass makes the intent target the service class directly, whatever
			// the action string.
			Intent it = new Intent(
					"com.mitevex.coupons.server.CouponsService").setClass(this, com.mitevex.coupons.server.CouponsService.class);
			startService(it);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// Kept in the static AppConstant.versionCode so other code can read the installed
			// version.
			AppConstant.versionCode = pinfo.versionCode;// 获取版本号
			ShareData account = new ShareData(this);
			// Any difference between the stored and installed version codes marks this launch as
			// the first after a version change.
			if (account.getCueVersion() != AppConstant.versionCode) {// 是否是换了版本的第一次登录
				versionifchg = true;
			} else {
				versionifchg = false;
			}
			ifland = account.getIfLanded();// 是否登录状态
			if (ifland == true) {
				// This write happens before getFirstUsed is read below.
				account.setFirstUsed(false);
			}
			iffirstchangecity = account.getFirstChangeCity();// 是否是第一次切换城市
			iffirst = account.getFirstUsed();
			AppConstant.HASIMAGE = account.getHasImage();
			account.close();

			// 添加快捷方式
			ChangeShortcut.addShortcut(this);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		CouponsConstant.setDefaultBank();

		CouponsConstant.getClasslistString();
		CouponsConstant.getConfigFilePath(this);

	}

	/**
	 * 检测验证信息
	 */
	private void flushTime() {
		CouponsAuthorize.flushTime(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		splashLayout = ((LinearLayout) this.findViewById(R.id.mitevex));
		try {
			// Fades from 70% to full opacity over 2200 ms; the length of this animation is the
			// splash duration.
			AlphaAnimation aa = new AlphaAnimation(0.7F, 1.0F);
			aa.setDuration(2200);
			splashLayout.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// 换版本之后重新复制省份数据库
					if (versionifchg == true) {
						SearchDb db = new SearchDb(MiteVex.this);
						// The province database is only recopied after a version change, not on
						// every launch.
						db.copyProvinceDatabase();
						db.close();
					}
					m_MyDataBaseAdapter = new MainDb(MiteVex.this);
					// Image records of type 0 are removed from MainDb on every launch.
					m_MyDataBaseAdapter.deleteImgFromType(0);
					m_MyDataBaseAdapter.close();

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Routing priority: first use goes to Induct, then logged in goes to Main,
					// then first city change goes to SecondChangeArea with ifappstart set to true,
					// and anything else goes to Main.
					if (iffirst == true) {
						Intent it = new Intent(MiteVex.this, Induct.class);
						startActivity(it);
					} else if (ifland == true) {// 是否登录状态
						Intent it = new Intent(MiteVex.this, Main.class);
						startActivity(it);
					} else {
						Intent it;
						if (iffirstchangecity == true) {// 第一次启动时进入切换城市界面
							it = new Intent(MiteVex.this,
									SecondChangeArea.class);
							it.putExtra("ifappstart", true);
						} else {
							it = new Intent(MiteVex.this, Main.class);
						}
						startActivity(it);
					}
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					MiteVex.this.finish();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
