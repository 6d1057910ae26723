/*
 * Gives read access to a bundled region and category database kept as a file under the path from
 * CouponsConstant.getDbPath. copyProvinceDatabase writes that file from the raw resource and must
 * run before any query. Each query opens the path with openOrCreateDatabase, which creates an
 * empty database when the file is missing, and the select that follows then fails on the absent
 * table. A query opens the file, clears and refills the caller's list or fills an array, then
 * closes the file and nulls the shared field.
 */
package com.mitevex.coupons.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsSortModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class SearchDb{
private final String PROVINCEDB="province.db";
	
	private String PROVINCEDBNAME;
	 private Context context;
	 private SQLiteDatabase provincedata=null;
	 public SearchDb(Context context) {
		this.context=context;
		// Full file path: the database directory, a slash, then the file name.
		PROVINCEDBNAME=CouponsConstant.getDbPath(PROVINCEDB,context)+"/"+PROVINCEDB;
	 }
	/**
	 * 删除旧文件后从资源中重新复制省市数据库
	 */
	public void copyProvinceDatabase()
	{
		int BUFFER_SIZE = 8192; 
        String databaseFilenames = PROVINCEDBNAME; 
		try {
			// Removing any old copy first lets the resource replace it; if the file still exists
			// afterwards, the check below skips the copy.
			CouponsConstant.deleteFile(databaseFilenames);
         File dir = new File(CouponsConstant.getDbPath(PROVINCEDB,context)); 
         if (!dir.exists())
        	 dir.mkdir(); 
         if (!(new File(databaseFilenames)).exists()) { 
        	 InputStream is = this.context.getResources().openRawResource(R.raw.province);
             try {
             FileOutputStream fos = new FileOutputStream(databaseFilenames); 
             try {
             byte[] buffer = new byte[BUFFER_SIZE]; 
             int count = 0; 
             // Copies in 8192-byte chunks until read returns -1 at end of stream. Both streams
             // close in finally blocks even on failure, and errors are logged, not thrown.
             while ((count = is.read(buffer)) > 0) { 
                 fos.write(buffer, 0, count); 
             } 
             } finally {
             fos.close(); 
             }
             } finally {
             is.close(); 
             }
         } 
		} catch (Exception e) {
			Log.e("zzy", e.toString());
		}
	}
	/**
	 * 寻找城市
	 * @param proid 省id
	 * @param list 城市信息
	 * @param type 未使用
	 */
	public void searchCity(int proid,List<CouponsCountyModel> list,int type){
		provincedata=SQLiteDatabase.openOrCreateDatabase(PROVINCEDBNAME, null);
		list.clear();
		Cursor cur = provincedata.rawQuery("select DISTINCT cityorder, city from city where provinceorder = "+proid+";", null);
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		CouponsCountyModel cm=new CouponsCountyModel();
        		cm.setId(cur.getInt(0));
        		cm.setName(cur.getString(1));
        		list.add(cm);
        		cur.moveToNext();
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        }
		cur.close();
		provincedata.close();
		provincedata=null;
	}
	/**
	 * Returns {provinceorder, cityorder} from the first row that matches both names exactly. A
	 * match with cityorder 5 and provinceorder 2 gives {2, 5}; with no match both entries stay -1.
	 */
	public int[] searchCityID(String pro,String city){
		provincedata=SQLiteDatabase.openOrCreateDatabase(PROVINCEDBNAME, null);
		int[] id=new int[2];
		id[0]=-1;
		id[1]=-1;
		Cursor cur = provincedata.rawQuery("select DISTINCT  cityorder, provinceorder from city where City=? and province=?;", new String[]{String.valueOf(city), String.valueOf(pro)});
		int miCount = cur.getCount();
		cur.moveToFirst();
          if(!cur.isAfterLast()&&miCount>0){
        	try {
        		// Column 0 is cityorder and goes to index 1; column 1 is provinceorder and goes to
        		// index 0.
        		id[1]=cur.getInt(0);
        		id[0]=cur.getInt(1);
        		cur.moveToNext();
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
          }
        cur.close();
        provincedata.close();
		provincedata=null;
		return id;
	}
	/**
	 * 寻找县区
	 * @param proid 省id
	 * @param cityid 城市ID
	 * @param list 县区信息
	 */
	public void searchCounty(int proid,int cityid,List<CouponsCountyModel> list){
		
		provincedata=SQLiteDatabase.openOrCreateDatabase(PROVINCEDBNAME, null);
		list.clear();
		Cursor cur = provincedata.rawQuery("select id,County,Countyorder from city where provinceorder = "+proid+" and cityorder ="+cityid+";", null);
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		CouponsCountyModel cm=new CouponsCountyModel();
        		// The stored id is the row's id column, not Countyorder, which is selected but
        		// never read.
        		cm.setId(cur.getInt(0));
        		cm.setName(cur.getString(1));
        		list.add(cm);
        		cur.moveToNext();
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        }
		cur.close();
		provincedata.close();
		provincedata=null;
	}
	/**
	 * 寻找种类
	 * @param sortid 种类id
	 * @param list 种类信息
	 */
	public void searchSort(int sortid,List<CouponsSortModel> list){
		
		provincedata=SQLiteDatabase.openOrCreateDatabase(PROVINCEDBNAME, null);
		list.clear();
		Cursor cur = provincedata.rawQuery("select classname,id from classify where classorder = "+sortid+";", null);
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		CouponsSortModel cm=new CouponsSortModel();
        		// The columns come name first and id second, the reverse of the other queries,
        		// hence the swapped indexes.
        		cm.setId(cur.getInt(1));
        		cm.setName(cur.getString(0));
        		list.add(cm);
        		cur.moveToNext();
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        }
		cur.close();
		provincedata.close();
		
		provincedata=null;
	}
	/**
	 * 关闭
	 */
	public void close(){
		// Each query already closes and nulls the field, so this only acts if a query stopped
		// partway after opening.
		if(provincedata!=null)
		{
		provincedata.close();
		provincedata=null;
		}
	}
	
}
