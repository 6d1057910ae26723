/*
 * Wraps the private COUPONS preferences file: getters read through one SharedPreferences instance,
 * and setters write through one shared Editor and commit at once. Account values (phone number,
 * RamPass, user id) come back only while the IfLanded flag is true; otherwise they return empty or
 * zero. FacId, CellId, Appkey and AppSecret are seeded with a default on first read, and each has
 * True-suffixed accessors that skip the seeding. setIfLanded and setHasImage also change static
 * fields on other classes. No method may be called after close().
 */
package com.mitevex.coupons.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.mine.CouponsMore;
import com.mitevex.coupons.ui.pocket.CouponsPocket;

/*存取应用相关参数的类*/

public class ShareData {
	/**
	 * Every key below is stored in this one preferences file.
	 */
	private final String PREFSNAME = "COUPONS";
	private final String PhoneNumber = "PhoneNumber";
	private final String Password = "Password";
	private final String RamPass= "RamPass";
	private final String UserID="UserID";
	
	private final String Province="Province";
	private final String City="City";
	
	private final String PerProvince = "PerProvince";
	private final String PerCity = "PerCity";
	private final String IfLanded="IfLanded";
	private final String CueVersion="CueVersion";
	private final String HasImage="HasImage";
	private final String HasPImage = "HasPImage";
	private final String FirstUsed="FirstUsed";
	private final String FirstChangeCity="FirstChangeCity";
	private final String FacId="FacId";
	private final String CellId="CellId";
	private final String Appkey="Appkey";
	private final String AppSecret="AppSecret";
	
	private Context mcontext=null;
	
	/**
	 * Because one editor is shared, any put left uncommitted goes out with the next setter's
	 * commit.
	 */
	private SharedPreferences.Editor sharedataedit=null;
	private SharedPreferences sharedata=null;
	
	private final String Landdowns="Landdowns";
	private final String Landbankcards="Landbankcards";
	private final String Landbankpoints="Landbankpoints";
	private final String Landbanktotalpoints="Landbanktotalpoints";
	private final String Landbankfollow = "Landbankfollow";
	
	private final String AutoLand = "AutoLand";
	private final String AutoLandList = "AutoLandList";
	private final String MainList = "MainList";
	private final String ShortCutTime="ShortCutTime";
	
	private final String IfShortCut="IfShortCut";
	
	public ShareData(Context context)
	{
		mcontext=context;

		// Both fields open the same file name, so a value committed through the editor is seen by
		// later reads.
		sharedata = mcontext.getSharedPreferences(PREFSNAME, mcontext.MODE_PRIVATE);
		sharedataedit = mcontext.getSharedPreferences(PREFSNAME, mcontext.MODE_PRIVATE).edit();
	}
	
	/**
	 * The phone number is written only when both arguments are non-empty and the pair differs from
	 * getPhoneNumber/getPassword; the password argument is only compared and never stored, and the
	 * Password key is cleared.
	 */
	public void saveAccount(String phonenumber,String userpassword)
	{
		if(phonenumber != null && !"".equals(phonenumber) )
		{
			if(userpassword != null && !"".equals(userpassword))
			{
				if(phonenumber.equals(getPhoneNumber()) && userpassword.equals(getPassword())){
					
				}else{
					sharedataedit.putString(PhoneNumber, phonenumber);
					sharedataedit.remove(Password);
					sharedataedit.commit();
				}
			}
		}
	}
	
	public String getPhoneNumber()
	{
		// Logged-out state hides the number even though it stays stored; getRealPhoneNumber reads
		// it regardless of the flag.
		if(getIfLanded())
		{
			return sharedata.getString(PhoneNumber, "");
		}
		else
		{
			return "";
		}
	}
	
	public String getUserPassword()
	{
		if(getIfLanded())
		{
			return sharedata.getString(Password, "");
		}
		else
		{
			return "";
		}
	}
	
	
	
	/**
	 * Writes the RamPass key read by getPassword; getUserPassword and getRealPassword read the
	 * separate Password key instead.
	 */
	public void setPassword(String rampass)
	{
		
		sharedataedit.putString(RamPass, rampass);
		sharedataedit.commit();
	}
	public String getPassword()
	{
		if(getIfLanded())
		{
			return sharedata.getString(RamPass, "");
		}
		else
		{
			return "";
		}
	}
	public String getRealPhoneNumber()
	{
		return sharedata.getString(PhoneNumber, "");
	}
	
	public String getRealPassword()
	{
		return sharedata.getString(Password, "");
	}
	
	public void setUserID(long ID)
	{
		sharedataedit.putLong(UserID, ID);
		sharedataedit.commit();
	}
	/**
	 * Returns 0 while logged out, the same value as when no id was ever saved.
	 */
	public long getUserID()
	{
		if(getIfLanded())
		{
			return sharedata.getLong(UserID, 0);
		}
		else
			return 0l;
	}
	
	public void saveProAndCity(int pro,int city)
	{
		sharedataedit.putInt(Province, pro);
		sharedataedit.putInt(City, city);
		sharedataedit.commit();
	}
	/**
	 * Unsaved values fall back to 5 and 2, the same defaults as the Per pair below.
	 */
	public int getPro()
	{
		return sharedata.getInt(Province, 5);
	}
	public int getCity()
	{
		return sharedata.getInt(City, 2);
	}
	public void savePerProAndCity(int pro,int city)
	{
		sharedataedit.putInt(PerProvince, pro);
		sharedataedit.putInt(PerCity, city);
		sharedataedit.commit();
	}
	
	public int getPerPro()
	{
		return sharedata.getInt(PerProvince, 5);
	}
	public int getPerCity()
	{
		return sharedata.getInt(PerCity, 2);
	}

	/**
	 * Besides committing the flag, this sets CouponsPocket.TOCOUPONSINFO and
	 * CouponsSearch.FLUSHBANK to 1 and clears CouponsMore.usermodel on both login and logout.
	 */
	public void setIfLanded(boolean ifland)
	{
		sharedataedit.putBoolean(IfLanded, ifland);
		CouponsPocket.TOCOUPONSINFO=1;
		CouponsSearch.FLUSHBANK=1;
		sharedataedit.commit();
		CouponsMore.usermodel =null;
		
		// On logout the three counts become 0 and both points strings become empty, with a second
		// commit inside setLandData.
		if(!ifland)setLandData(0,0,0,"","",true,true);
	}
	public boolean getIfLanded()
	{
		return sharedata.getBoolean(IfLanded, false);
	}
	public void setCueVersion(int version)
	{
		sharedataedit.putInt(CueVersion, version);
		sharedataedit.commit();
	}
	public int getCueVersion()
	{
		return sharedata.getInt(CueVersion,1);
	}
	public boolean getFirstUsed()
	{
		return sharedata.getBoolean(FirstUsed, true);
	}
	public void setFirstUsed(boolean iffirst)
	{
		sharedataedit.putBoolean(FirstUsed, iffirst);
		sharedataedit.commit();
	}
	public boolean getFirstChangeCity()
	{
		return sharedata.getBoolean(FirstChangeCity, true);
	}
	public void setFirstChangeCity(boolean iffirst)
	{
		sharedataedit.putBoolean(FirstChangeCity, iffirst);
		sharedataedit.commit();
	}
	public void setHasImage(boolean hasimage)
	{
		sharedataedit.putBoolean(HasImage, hasimage);
		// Updates the static flag that VicinityListAdapter reads, so rows drawn afterwards follow
		// the new setting without reading preferences again.
		AppConstant.HASIMAGE=hasimage;
		sharedataedit.commit();
	}
	public boolean getHasImage()
	{
		// Defaults to false, while HasPImage below defaults to true.
		return sharedata.getBoolean(HasImage, false);
	}
	public void setHasPImage(boolean haspimage)
	{
		sharedataedit.putBoolean(HasPImage, haspimage);
		sharedataedit.commit();
	}
	public boolean getHasPImage()
	{
		return sharedata.getBoolean(HasPImage, true);
	}
	/**
	 * 保存银行数据,当数值为-1时，无变化
	 */
	public void setLandData(int downs,int bankcards,int follow,String points,String totalpoints,boolean ifpoint,boolean iftotalp)
	{
		// -1 leaves an int key untouched, and the strings are written only when their flags are
		// true; for example, setLandData(-1,3,-1,"","",false,true) writes only bankcards 3 and an
		// empty totalpoints.
		if(downs!=-1)
			sharedataedit.putInt(Landdowns, downs);
		if(bankcards!=-1)
		sharedataedit.putInt(Landbankcards, bankcards);
		if(follow!=-1)
		sharedataedit.putInt(Landbankfollow, follow);
		if(ifpoint)
		sharedataedit.putString(Landbankpoints, points);
		if(iftotalp)
		sharedataedit.putString(Landbanktotalpoints, totalpoints);
		sharedataedit.commit();
	}
	public int getLanddowns()
	{
		return sharedata.getInt(Landdowns, 0);
	}
	public void setLanddowns(int downs)
	{
		sharedataedit.putInt(Landdowns, downs);
		sharedataedit.commit();
	}
	public int getLandbankcards()
	{
		return sharedata.getInt(Landbankcards, 0);
	}
	public void setLandbankcards(int card)
	{
		sharedataedit.putInt(Landbankcards, card);
		sharedataedit.commit();
	}
	
	
	public int getLandfollow()
	{
		return sharedata.getInt(Landbankfollow, 0);
	}
	public void setLandfollow(int follow)
	{
		sharedataedit.putInt(Landbankfollow, follow);
		sharedataedit.commit();
	}
	
	public String getLandpoints()
	{
		// The points values are stored as strings and default to "0".
		return sharedata.getString(Landbankpoints, "0");
	}
	public void setLandpoints(String points)
	{
		sharedataedit.putString(Landbankpoints, points);
		sharedataedit.commit();
	}
	public String getLandtotalpoints()
	{
		return sharedata.getString(Landbanktotalpoints, "0");
	}
	public void setLandtotalpoints(String tpoints)
	{
		sharedataedit.putString(Landbanktotalpoints, tpoints);
		sharedataedit.commit();
	}
	/*
	 * 如果获取不到正确的值，就写入一个默认值（写成“”就不能调用）
	 */
	public String getFacId()
	{
		// An empty stored value is treated as unset; the fixed default is committed and then read
		// back, so later calls return it without writing again.
		String k=sharedata.getString(FacId, "");
		 
		if(k.equals(""))
		{
			sharedataedit.putString(FacId, "100");
			sharedataedit.commit();
			k=sharedata.getString(FacId, "");
		}
		
		return k;
	}
	/**
	 * Reads the raw value without seeding; setFacId uses it to tell whether anything is stored
	 * yet.
	 */
	public String getFacIdTrue()
	{
		String k=sharedata.getString(FacId, "");
		return k;
	}
	public void setFacIdTrue(String facid)
	{
			sharedataedit.putString(FacId, facid);
			sharedataedit.commit();
	}
	/**
	 * Writes only while the stored value is empty, so an existing value is kept; setFacIdTrue
	 * overwrites unconditionally.
	 */
	public void setFacId(String facid)
	{
		if(getFacIdTrue().equals(""))
		{
			sharedataedit.putString(FacId, facid);
			sharedataedit.commit();
		}
	}
	
	public String getCellId()
	{
		// Uses the same seed-on-empty pattern as getFacId, with its own fixed default.
		String k=sharedata.getString(CellId, "");
		
		if(k.equals(""))
		{
			sharedataedit.putString(CellId, "YINLIAN");
			sharedataedit.commit();
			k=sharedata.getString(CellId, "");
		}
		return k;
	}
	
	public String getCellIdTrue()
	{
		String k=sharedata.getString(CellId, "");
		return k;
	}
	public void setCellIdTrue(String celid)
	{
			sharedataedit.putString(CellId, celid);
			sharedataedit.commit();
	}
	public void setCellId(String celid)
	{
		// An empty result from the raw getter is the only case that writes.
		if(getCellIdTrue().equals(""))
		{
			sharedataedit.putString(CellId, celid);
			sharedataedit.commit();
		}
	}
	
	public String getAppkey()
	{
		// When empty, the key is seeded with whatever CouponsAuthorize.getA1 returns for this
		// context.
		String k=sharedata.getString(Appkey, "");
		if(k.equals(""))
		{
			sharedataedit.putString(Appkey, CouponsAuthorize.getA1(mcontext));
			sharedataedit.commit();
			k=sharedata.getString(Appkey, "");
		}
		return k;
	}
	
	public String getAppkeyTrue()
	{
		String k=sharedata.getString(Appkey, "");
		return k;
	}
		
	public void setAppkeyTrue(String appkey)
	{
			sharedataedit.putString(Appkey, appkey);
			sharedataedit.commit();
	} 
	
	public void setAppkey(String appkey)
	{
		// The check goes through getAppkey, which seeds first, so the argument is stored only if
		// the seeded value is itself empty.
		if(getAppkey().equals(""))
		{
			sharedataedit.putString(Appkey, appkey);
			sharedataedit.commit();
		}
			
	}
	
	
	
	public String getAppSecret()
	{
		// When empty, the key is seeded from CouponsAuthorize.getS1, following the same pattern as
		// getAppkey.
		String k=sharedata.getString(AppSecret, "");
		if(k.equals(""))
		{
			sharedataedit.putString(AppSecret, CouponsAuthorize.getS1(mcontext));
			sharedataedit.commit();
			k=sharedata.getString(AppSecret, "");
		}
		return k;
	}
	
	public String getAppSecretTrue()
	{
		String k=sharedata.getString(AppSecret, "");
		return k;
	}
		
	public void setAppSecretTrue(String appsecret)
	{
			sharedataedit.putString(AppSecret, appsecret);
			sharedataedit.commit();
	} 
	
	public void setAppSecret(String appsecret)
	{
		// getAppSecret seeds before this check, so the argument is written only when the seeded
		// value is empty.
		if(getAppSecret().equals(""))
		{
			sharedataedit.putString(AppSecret, appsecret);
			sharedataedit.commit();
		}
			
	}
	
	public void setAutoLand(boolean autoland)
	{
		sharedataedit.putBoolean(AutoLand, autoland);
		sharedataedit.commit();
	}
	public boolean getAutoLand()
	{
		// Automatic login defaults to on until it is set explicitly.
		return sharedata.getBoolean(AutoLand, true);
	}
	
	public String getAutoLandList()
	{
		// Returns the list string exactly as stored; this class does not parse it.
		return sharedata.getString(AutoLandList, "");
	}
	
	public void setAutoLandList(String list)
	{
		sharedataedit.putString(AutoLandList, list);
		sharedataedit.commit();
	}
	
	public String getMainList()
	{
		return sharedata.getString(MainList, "");
	}
	
	public void setMainList(String list)
	{
		sharedataedit.putString(MainList, list);
		sharedataedit.commit();
	}
	
	public void setShortCutTime(long version)
	{
		sharedataedit.putLong(ShortCutTime, version);
		sharedataedit.commit();
	}
	
	public long getShortCutTime()
	{
		
		// Reads 0 until setShortCutTime has stored a value.
		return sharedata.getLong(ShortCutTime, 0);
	}
	
	public void setIfShortCut(boolean ifshort)
	{
		sharedataedit.putBoolean(IfShortCut, ifshort);
		sharedataedit.commit();
	}
	public boolean getIfShortCut()
	{
		return sharedata.getBoolean(IfShortCut, false);
	}
	
	
	/**
	 * Only drops the references and commits nothing; any later call on this object hits a null
	 * field.
	 */
	public void close()
	{
		sharedataedit=null;
		sharedata=null;
		mcontext=null;
	}
	
	
}
