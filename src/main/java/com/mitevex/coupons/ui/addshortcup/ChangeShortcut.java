/*
 * Asks the home-screen launcher, through broadcast intents, to add or remove a desktop shortcut
 * that starts the calling activity. It also checks launcher favorites providers for a shortcut
 * that carries the app's title. addShortcut reads the ShareData shortcut flag first and sets it
 * after broadcasting, so the install request goes out only while that flag is false. hasShortcut
 * sets the same flag when it finds a match, which stops later install broadcasts.
 * getAuthorityFromPermission scans installed packages for a content provider whose read permission
 * contains a given text.
 */
package com.mitevex.coupons.ui.addshortcup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.ui.R;

import java.util.List;

public class ChangeShortcut {

	/**
	 * Columns requested from the launcher favorites tables; hasShortcut only tests whether any row
	 * comes back, so their values are never read.
	 */
	private static final String[] PROJECTION = new String[] {
		"_id", 
		"title", 
		"iconResource", 
	};
	/**
	 * 为程序创建桌面快捷方式 
	 */
	public static void addShortcut(Activity context) {
		// ShareData is opened here and closed at the end whether or not a shortcut is requested.
		ShareData sharedata = new ShareData(context);
		boolean ifshortcut = sharedata.getIfShortCut();
		long hourshortcut = sharedata.getShortCutTime();
		long curtime = System.currentTimeMillis();
		// The install broadcast is sent only when the stored flag is false; the stored time read
		// above is not compared with the current time.
		if(!ifshortcut){
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
			// With "duplicate" set to false, the launcher is asked not to add a second shortcut
			// with the same name.
			shortcut.putExtra("duplicate", false); // 不允许重复创建

			String appClass =  new StringBuilder(context.getPackageName()).append(
					".").append(context.getLocalClassName()).toString();
			// The shortcut target is the calling activity itself, built from package name and
			// local class name; e.g. package a.b and local class ui.Main give a.b.ui.Main.
			ComponentName comp = new ComponentName(context.getPackageName(),
					new StringBuilder(context.getPackageName()).append(".")
							.append(context.getLocalClassName()).toString());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.icong);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// sendBroadcast returns no result, so the flag below is set without any confirmation
			// that the launcher created the shortcut.
			context.sendBroadcast(shortcut);

			sharedata.setShortCutTime(curtime);
			sharedata.setIfShortCut(true);
		}
		sharedata.close();
	}

	/**
	 * 删除程序的快捷方式
	 * */
	public static void delShortcut(Activity contex) {
		// Built with the same title and target component as addShortcut uses; the ShareData flag
		// is not cleared here.
		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, contex.getString(R.string.app_name));

		String appClass = contex.getPackageName() + "."
				+ contex.getLocalClassName();
		ComponentName comp = new ComponentName(contex.getPackageName(),
				appClass);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_MAIN).setComponent(comp));

		contex.sendBroadcast(shortcut);
	}

	/**
	 * 获得是否存在快捷方式
	 */
	public static boolean hasShortcut(Context cx) {
		boolean result = false;
		// 获取当前应用名称

		final String title = cx.getString(R.string.app_name);
        final Uri CONTENT_URI;
		int systemversion = getSystemVersion();
		
		// The two launcher authorities are tried in an order set by API level: below 8 the older
		// authority goes first, otherwise the newer one does, and the other is tried next only if
		// the first finds nothing.
		if(systemversion < 8)
			CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		else
			CONTENT_URI = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		// Rows match on title alone, so any favorite titled with the app name counts; a null
		// cursor leaves result false and moves on to the next provider.
		Cursor c = cx.getContentResolver().query(CONTENT_URI, PROJECTION, "title=?", new String[] {title}, null);
    	if (c != null){
            if (c.moveToFirst()) {
                result = true;
            }
            c.close();
        }
    	
    	if(!result){
        	final Uri CONTENT_URI1;
        	if(systemversion < 8)
        		CONTENT_URI1 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
        	else
        		CONTENT_URI1 = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
    		Cursor c1 = cx.getContentResolver()
	                .query(CONTENT_URI1, PROJECTION, "title=?", new String[] {title}, null);
	
	        if (c1 != null){
	            if (c1.moveToFirst()) {
	                result = true;
	            }
	            c1.close();
	        }
    	}
    	
    	if(!result){
        	// Last fallback: a third launcher's favorites provider, queried the same way.
        	final Uri CONTENT_URI2 = Uri.parse("content://com.qihoo360.launcher.settings/favorites?notify=true");
    		Cursor c2 = cx.getContentResolver()
	                .query(CONTENT_URI2, PROJECTION, "title=?", new String[] {title}, null);
	
	        if (c2 != null){
	            if (c2.moveToFirst()) {
	                result = true;
	            }
	            c2.close();
	        }
    	}


		// A found shortcut also sets the stored flag, so a later addShortcut sends no install
		// broadcast.
		if (result) {
			ShareData sharedata = new ShareData(cx);
			sharedata.setIfShortCut(true);
			sharedata.close();
		}


		
		return result;
	}

	/**
	 * 获得系统版本
	 */
	public static int getSystemVersion(){
		return Build.VERSION.SDK_INT; 
	}
	
	/**
	 * Returns the authority of the first provider, across all installed packages, whose read
	 * permission contains the given text as a substring; returns null when permission is null or
	 * when no provider matches.
	 */
	public static  String getAuthorityFromPermission(Context context, String permission) {  
		 String authority = null;  
		 if (permission == null) return null;  
		 List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);  
		 if (packInfos != null) {  
		       for (PackageInfo info : packInfos) {  
		             ProviderInfo[] providors= info.providers;  
		             if (providors != null) {  
		                for (ProviderInfo provider : providors) {  
		                   if (provider.readPermission != null && provider.readPermission.contains(permission)) {  
		                          return  provider.authority;  
		                       }  
		                 }  
		             }  
		       }  
		 }  
		 return authority;  
		  }

}
