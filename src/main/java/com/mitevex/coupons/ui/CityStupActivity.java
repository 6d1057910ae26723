/*
 * Shows a title-less screen with two tabs, labelled "provice" and "city". Each tab runs
 * CityListActivity inside it, launched from its own intent.
 */
package com.mitevex.coupons.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class CityStupActivity extends TabActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.city_stup) ;
		TabHost tabHost = getTabHost();
		
		Intent remoteIntent = new Intent();

		remoteIntent.setClass(this, CityListActivity.class);
		/* 建立具有Remote内容的Spec */
		TabHost.TabSpec remoteSpec = tabHost.newTabSpec("Provice");
		Resources res = getResources(); 
		/* 设置Tab名称和Title与Icon图标 */
		remoteSpec.setIndicator("provice", res.getDrawable(android.R.drawable.stat_sys_download));
		// Giving the tab an intent makes TabHost run that activity inside the tab.
		remoteSpec.setContent(remoteIntent);// 设置好后再加入到TabHost中
		tabHost.addTab(remoteSpec);
	
		Intent LoaclIntent = new Intent();
		// This intent uses the same class as the first tab and carries no extras, so only the tab
		// tag and label tell the two tabs apart.
		LoaclIntent.setClass(this, CityListActivity.class);
		TabHost.TabSpec localSpec = tabHost.newTabSpec("City");
		localSpec.setIndicator("city", res.getDrawable(android.R.drawable.stat_sys_download));
		localSpec.setContent(LoaclIntent);
		tabHost.addTab(localSpec);
		
	}

}
