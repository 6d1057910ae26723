/*
 * Draws one drawable resource resized by a single uniform factor. The resized copy is read from
 * CouponsimageCache under the key "R.drawable.mitevex_second" and is rebuilt only when that entry
 * is missing or its soft reference was cleared. ScreenDimension.getResourceDimension supplies the
 * width and height as its first two ints.
 */
package com.mitevex.coupons.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.ScreenDimension;
import com.mitevex.coupons.ui.R;

import java.lang.ref.SoftReference;

/**
 * Draws R.drawable.mitevex_second scaled to fit the screen height less 100 px, and caches the
 * result.
 */
public class MitevexView extends View implements Runnable {

	Bitmap mBitQQ = null;
	Bitmap mBitQQ2 = null;
	Bitmap mBitQQ3 = null;
	int BitQQwidth = 0,BitQQheight = 0;
	int width = 0,height = 0;
	float Scale = 1;
	Matrix mMatrix = new Matrix();
	private Context context;
	public MitevexView(Context context) {
		super(context); 
		this.context = context;
	}
	public MitevexView(Context context,AttributeSet attrs) {
		super(context,attrs); 
		this.context = context;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		// The cache is checked on every draw, so a reclaimed copy is rebuilt on the next onDraw.
		if(CouponsConstant.CouponsimageCache.containsKey("R.drawable.mitevex_second")){
			SoftReference<Bitmap> softReference = CouponsConstant.CouponsimageCache.get("R.drawable.mitevex_second");
			mBitQQ2 = softReference.get();
		}
		if(mBitQQ2 == null){
			int[] screenParams = ScreenDimension.getResourceDimension(context);
			width = screenParams[0];
			height = screenParams[1];
			if( mBitQQ == null){
				mBitQQ = ((BitmapDrawable)getResources().getDrawable(R.drawable.mitevex_second)).getBitmap();
				
				BitQQwidth = mBitQQ.getWidth();
				BitQQheight = mBitQQ.getHeight();
			}
			//缩小成需要的大小
			mMatrix.reset();
			// Only yscale is applied, on both axes, so the aspect ratio is kept and xscale is just
			// printed. Example: a height of 800 and a bitmap 700 px high give (800-100)/700 = 1.0.
			float xscale = (float)width / (float)BitQQwidth; 
			float yscale = (float)(height - 100) / (float)BitQQheight;
			System.out.println("xscale:"+xscale+";yscale:"+yscale);
			mMatrix.postScale(yscale,yscale);
			
			mBitQQ2 = Bitmap.createBitmap(mBitQQ,0,0,BitQQwidth,BitQQheight,mMatrix,true);
			// The source is released once the scaled copy exists, so a later rebuild decodes the
			// resource again.
			mBitQQ = null;
			CouponsConstant.CouponsimageCache.put("R.drawable.mitevex_second", new SoftReference<Bitmap>(mBitQQ2));
		}
		
		
		// The image is drawn at the left edge and raised 35 px, so its top 35 px fall outside the
		// canvas.
		drawImage(canvas,mBitQQ2,0,-35);
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		return true;
	}
	
	@Override
	public void run() {

	}
	
	public static void drawImage(Canvas canvas, Bitmap bmp, int x, int y) {
		canvas.drawBitmap(bmp, x, y, null);
	}
}
