/*
 * Draws the bitmap cached under ShowAnim.url, scaled to the screen width less 26 dp, centred
 * horizontally and 58 dp from the top. Both the source and the scaled copy come from soft
 * references in CouponsimageCache. The scaled copy is stored under the url plus "zzy", so it is
 * rebuilt only when that entry is missing or its reference was cleared.
 */
package com.mitevex.coupons.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.content.ShowAnim;

import java.lang.ref.SoftReference;

public class AnimView extends View implements Runnable{

	Bitmap mBitQQ = null;
	Bitmap mBitQQ2 = null;
	int BitQQwidth = 0,BitQQheight = 0;
	float Scale = 1;
	Matrix mMatrix = new Matrix();
	private Context context;

	
	public AnimView(Context context) {
		super(context); 
		this.context = context;
	}
	public AnimView(Context context,AttributeSet attrs) {
		super(context,attrs); 
		this.context = context;
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		// Once loaded, the source bitmap is kept in the field; if it is not cached yet or was
		// reclaimed, nothing is drawn on this pass.
		if( mBitQQ == null){
			if(CouponsConstant.CouponsimageCache.containsKey(ShowAnim.url)){
				SoftReference<Bitmap> softReference = CouponsConstant.CouponsimageCache.get(ShowAnim.url);
				mBitQQ = softReference.get();
			}
		}
		if( mBitQQ != null){
			BitQQwidth = mBitQQ.getWidth();
			BitQQheight = mBitQQ.getHeight();
			
			//缩小成需要的大小
			if(CouponsConstant.CouponsimageCache.containsKey(ShowAnim.url+"zzy")){
				SoftReference<Bitmap> softReference = CouponsConstant.CouponsimageCache.get(ShowAnim.url+"zzy");
				mBitQQ2 = softReference.get();
			}
			if(ShowAnim.url != null && mBitQQ2 == null){
				mMatrix.reset();
				// Example: if the screen is 480 px wide, dip2px(26) gives 39 and the bitmap is 441
				// px wide, then xscale is 441/441 = 1.0. The same xscale is applied to both axes
				// to keep the aspect ratio, and yscale is only printed.
				float xscale = (((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - 
						CouponsConstant.dip2px(context, 26)) / (float)BitQQwidth; 
				float yscale = CouponsConstant.dip2px(context, 230) / BitQQheight;
				System.out.println("xscale:"+xscale+";yscale:"+yscale);
				mMatrix.postScale(xscale,xscale);
				mBitQQ2 = Bitmap.createBitmap(mBitQQ,0,0,BitQQwidth,BitQQheight,mMatrix,true);
				CouponsConstant.CouponsimageCache.put(ShowAnim.url+"zzy", new SoftReference<Bitmap>(mBitQQ2));
			}
			
			// Subtracting the scaled width from the screen width and halving it centres the image
			// horizontally.
			drawImage(canvas,mBitQQ2,(((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - 
					mBitQQ2.getWidth()) / 2,CouponsConstant.dip2px(context, 58));	
		}
	}
	
	/**
	 * Returning true consumes every touch, so none reaches views beneath.
	 */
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
