/*
 * Keeps a SQLite index that maps image URLs to local file paths with a timestamp and a type, and
 * removes cached files from disk along with their rows. Each data method is synchronized. Each one
 * opens the writable database, reads the matching paths, acts on them and closes the database
 * again. The nested helper creates the tables on first open; on a version change it drops and
 * recreates both, which empties the index. After close the helper reference is null, so a later
 * call throws NullPointerException.
 */
package com.mitevex.coupons.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mitevex.cell.CouponsConstant;

public class MainDb {

	private final String DB_NAME = "coupons.db";
	/**
	 * Raising this number triggers onUpgrade, which wipes both tables rather than migrating them.
	 */
	private final int  DB_VERSION = 2;
	private Context mContext = null;

	private final String TABLE_HOME="home";
	private final String hometext="hometext";
	private final String CREATE_TABLE_HOME = 
		"create table "+TABLE_HOME+" ("+hometext+"              text         not null default '')";

	private final String TABLE_IMG="img";
	private final String imgurl="imgurl";
	private final String imgfile="imgfile";
	private final String imgtime="imgtime";
	private final String imgtype="imgtype";
	private final String CREATE_TABLE_IMG = 
		"create table "+TABLE_IMG+" ("+imgurl+"              varchar(100)         not null default ''," +
										imgfile+"              varchar(100)         not null default ''," +
										imgtime+"             integer         not null default 0," +
										imgtype+"             smallint         not null default 0)";
	private SQLiteDatabase mSQLiteDatabase = null;
	private CouponsDatabaseHelper mDatabaseHelper = null;
	public MainDb(Context context) {
		mContext = context;
		mDatabaseHelper = new CouponsDatabaseHelper(mContext);
	}
	public void close(){
		try {
			mDatabaseHelper.close();
			mDatabaseHelper=null;
			mSQLiteDatabase=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("sql close");
	}
	/**
	 * Walks every row for the URL and keeps the last path read, so with duplicate rows the final
	 * one wins; with no row the result is null.
	 */
	public synchronized String queryImgFile(String urlstr){
		mSQLiteDatabase=mDatabaseHelper.getWritableDatabase();
		String file = null;
		Cursor cur = mSQLiteDatabase.rawQuery("select "+imgfile+" from "+TABLE_IMG+" where "+imgurl+"=?;", new String[]{String.valueOf(urlstr)});
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		file=cur.getString(0);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        	cur.moveToNext();
        }
        cur.close();
        mSQLiteDatabase.close();
        return file;
	}
	/**
	 * Replaces any entry for the URL. The old paths are read and their files deleted before the
	 * rows go, because the paths are lost once the rows are removed.
	 */
	public synchronized void insertImgFile(String url,String file,long time,int type){
		mSQLiteDatabase=mDatabaseHelper.getWritableDatabase();
		Cursor cur = mSQLiteDatabase.rawQuery("select "+imgfile+" from "+TABLE_IMG+" where "+imgurl+"=?;", new String[]{String.valueOf(url)});
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		String imgfile =cur.getString(0);
        		CouponsConstant.deleteFile(imgfile);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        	cur.moveToNext();
        }
        cur.close();
        mSQLiteDatabase.execSQL("delete  from "+TABLE_IMG+" where "+imgurl+"=?;", new Object[]{String.valueOf(url)});
        try {
        	ContentValues initialValue = new ContentValues();
            initialValue.put(imgurl, url);
            initialValue.put(imgfile, file);
            // Ageing in deleteImgFromType compares this against System.currentTimeMillis, so time
            // must be in epoch milliseconds.
            initialValue.put(imgtime, time);
            initialValue.put(imgtype, type);
        	// insert returns the new row id, or -1 if the row could not be written.
        	long x = mSQLiteDatabase.insert(TABLE_IMG, null, initialValue);
        	System.out.println("insertImg "+x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSQLiteDatabase.close();
	}
	/**
	 * Type 0 removes type-0 rows older than 10 days, 1 removes all type-1 rows, 2 removes all
	 * type-0 rows whatever their age, and any other value removes every row. Each case reads the
	 * paths first so the files can be deleted before their rows.
	 */
	public synchronized void deleteImgFromType(final int type){
		String sql;
		String deletesql;
		switch(type){
		case 0:
			// 864000000 ms is 10 × 24 × 3,600,000. A row stamped 11 days ago falls below the
			// cutoff; one stamped 9 days ago does not.
			long needdeletetime = System.currentTimeMillis()-864000000l;//3600000*24*10	10 days
			sql = "select "+imgfile+" from "+TABLE_IMG+" where "+imgtime+"<"+needdeletetime+" and "+imgtype+"="+type+";";
			deletesql=  "delete  from "+TABLE_IMG+" where "+imgtime+"<"+needdeletetime+" and "+imgtype+"="+type+";";
			break;
		case 1:
			sql = "select "+imgfile+" from "+TABLE_IMG+" where "+imgtype+"="+type+";";
			deletesql=  "delete  from "+TABLE_IMG+" where "+imgtype+"="+type+";";
			break;
		case 2:
			sql = "select "+imgfile+" from "+TABLE_IMG+" where "+imgtype+"=0;";
			deletesql=  "delete  from "+TABLE_IMG+" where "+imgtype+"=0;";
			break;
		default:
			sql = "select "+imgfile+" from "+TABLE_IMG+";";
			deletesql=  "delete  from "+TABLE_IMG+";";
		break;
		}
		mSQLiteDatabase=mDatabaseHelper.getWritableDatabase();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		int miCount = cur.getCount();
		cur.moveToFirst();
        while(!cur.isAfterLast()&&miCount>0){
        	try {
        		String imgfile =cur.getString(0);
        		CouponsConstant.deleteFile(imgfile);
			} catch (Exception e) {
				Log.e("zzy", e.toString());
			}
        	cur.moveToNext();
        }
        cur.close();
        mSQLiteDatabase.execSQL(deletesql);
		mSQLiteDatabase.close();
       }
	
	private class CouponsDatabaseHelper extends SQLiteOpenHelper {
		CouponsDatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void  onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_HOME);
			db.execSQL(CREATE_TABLE_IMG);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_HOME);
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_IMG);
				onCreate(db);
		}
	}

}
