/*
 * Each location update writes the fix's latitude and longitude into static fields of AppConstant,
 * and when the phone reports a GSM cell it also stores the cell id and location area code there.
 * The context from the constructor is used on every update to fetch the TelephonyManager. The
 * provider and status callbacks do nothing.
 */
package com.mitevex.coupons.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.mitevex.cell.AppConstant;

/**
 * 基站位置获取监听
 */
public class CellLocationListener implements LocationListener {
	private Context context; 
	public CellLocationListener(Context context) { 
	this.context = context; 
	} 

	@Override
	public void onLocationChanged(Location location) { 
		// 获取手机位置信息 
		TelephonyManager tm = (TelephonyManager) context .getSystemService( Context.TELEPHONY_SERVICE ); 
		CellLocation cellLocation = tm.getCellLocation();
		// 无SIM卡或非GSM网络时没有GSM基站信息
		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation gcl = (GsmCellLocation) cellLocation; 
			// Without a GSM cell the previous cid and lac stay in AppConstant, while the
			// coordinates below are still replaced.
			AppConstant.cid = gcl.getCid(); 
			AppConstant.lac = gcl.getLac(); 
		}
		AppConstant.latitude = location.getLatitude(); 
		AppConstant.longitude = location.getLongitude();
	}

	public void onProviderDisabled(String provider) { 

	}

	public void onProviderEnabled(String provider) { 

	}

	public void onStatusChanged(String provider,int status,Bundle extras) { 

	}

}
