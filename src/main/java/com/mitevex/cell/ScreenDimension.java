/*
 * Reads the screen size of an Activity or Context in several ways and returns each size as a
 * two-element array of width then height. Most of the methods also print the values to standard
 * output. One method classes the screen as normal size or larger.
 */
package com.mitevex.cell;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenDimension {
	
	/**
	 * 判断是否为普通尺寸屏幕（不大于 320x480）
	 */
	public static boolean ifGeneralScreen(Activity activity){
		// Starts as true, so the method returns true unless both sizes pass their limits.
		boolean rt = true;
		
		DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    // Multiplies the pixel count by density and rounds by adding 0.5 before truncating. For
	    // example, 480 pixels at density 1.5 becomes 720.
	    int screenWidth  = (int) (dm.widthPixels * dm.density + 0.5f);  
	    int screenHeight = (int) (dm.heightPixels * dm.density + 0.5f); 
	    
	    // A screen counts as larger only when both the width is over 320 and the height is over
	    // 480. A 720x1200 result therefore returns false, while 320x1200 still returns true.
	    if(screenWidth > 320 && screenHeight > 480){
	    	rt = false;
	    }
		
		return rt;
	}
	
	/**
	 * 获取屏幕宽高，单位：px
	 * 
	 * @param activity
	 * @return width and height @size 2
	 */
	public static int[] getDimensionPX(Activity activity){
		int dimen[] = new int[2];
		
		DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    System.out.println("width : " + dm.widthPixels);
	    System.out.println("heigth : " + dm.heightPixels);
	    // The metrics already hold pixel counts, so no density scaling is applied.
	    int screenWidth  = dm.widthPixels;  
	    int screenHeight = dm.heightPixels; 
	    
	    dimen[0] = screenWidth;
	    dimen[1] = screenHeight;
		
		return dimen;
	}
	
	/**
	 * Despite the name, this returns the same raw pixel values as getDimensionPX and does no dp
	 * conversion.
	 */
	public static int[] getDimensionDP(Activity activity){
		int dimen[] = new int[2];
		
		DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    System.out.println("width : " + dm.widthPixels);
	    System.out.println("heigth : " + dm.heightPixels);
	    int screenWidth  = dm.widthPixels;  
	    int screenHeight = dm.heightPixels; 
	    
	    dimen[0] = screenWidth;
	    dimen[1] = screenHeight;
		
		return dimen;
	}
	
	public static int[] getResourceDimension(Context context){
		int dimen[] = new int[2];
		DisplayMetrics dm;
		// Takes the metrics from the Context's resources rather than from a window's display, so
		// it needs no Activity.
		dm = context.getResources().getDisplayMetrics();
		
		System.out.println("width2 : " + dm.widthPixels);
	    System.out.println("heigth2 : " + dm.heightPixels);
	    
	    dimen[0] = dm.widthPixels;
	    dimen[1] = dm.heightPixels;
	    
	    return dimen;
	}
	
	public static int[] getDefaultDimension(Activity activity){
		int dimen[] = new int[2];
		
		// Uses the Display's own getWidth and getHeight instead of filling a DisplayMetrics
		// object.
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		System.out.println("width-display3 :" + display.getWidth());
	    System.out.println("heigth-display3 :" + display.getHeight());
	    
	    dimen[0] = display.getWidth();
	    dimen[1] = display.getHeight();
	    
	    return dimen;
	}
}
