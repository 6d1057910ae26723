/*
 * Feeds a Gallery with hot-coupon pictures, each drawn with a faded mirror reflection below it.
 * The constructor derives the cell size from the screen: three fifths of the height and half the
 * width. getView first shows a reflected placeholder, then asks CouponsDownloadimg for the real
 * picture. If the loader returns a bitmap at once, it is shown directly. Otherwise the callback
 * builds a reflection from the downloaded bitmap and caches it under the picture URL. Both
 * CouponscreateReflectedImages overloads share CouponsimageCacheHome. The focus index is static,
 * so all instances read and write one value.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.ImageViewListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.HotCouModelNew;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CouponsGalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    private static int kk = 0;
    private int screenhight = 0;
    private int screenwidth = 0;
    private int realwidth = 0;
    private CouponsDownloadimg asyncImageLoader = null;
    /**
     * Static, so every adapter instance shares one focus value through SetFocus and GetFocus.
     */
    public static int focusindex=0;
    private List<HotCouModelNew> imgList;

    
    int mGalleryItemBackground;
    public CouponsGalleryImageAdapter(Context c, ArrayList<HotCouModelNew> imgList,
    		int screenhight, int screenwidth,boolean ifgeneralscreen,MainDb m_MyDataBaseAdapter,boolean ifgeneral) {
        mContext = c;

        this.imgList = imgList;
        // Cell height is 3/5 of the screen and width is half of it; for example, 1280 by 720 gives
        // a 768 by 360 cell.
        this.screenhight = (screenhight*3)/5;
        this.screenwidth = (screenwidth*25)/50;
        // The unscaled width is kept for the loader request, which asks for 1.5 times it (720
        // gives 1080).
        this.realwidth = screenwidth;

        
        
        Log.i("zzy img", "screenhight = "+this.screenhight+":"+screenhight+"screenwidth = "+this.screenwidth+":"+screenwidth);
        asyncImageLoader = new CouponsDownloadimg(ifgeneralscreen,c,m_MyDataBaseAdapter);
    }


    

    /**
     * 获得倒影图片
     * */
    public Bitmap CouponscreateReflectedImages(Bitmap originalImage ,String imgurl) {
    Bitmap reflectionImage=null;
    Bitmap bitmapWithReflection=null;
        try {
            // Pixels left between the picture and its reflection.
            final int reflectionGap = 4;
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();

            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            // The reflection is the bottom eighth of the picture flipped vertically; for a height
            // of 400, rows 350 to 399 become a 50-row strip.
            reflectionImage = Bitmap.createBitmap(originalImage, 0, height*7/8, width, height/8, matrix, false);
            
            // The output is height plus height/8 tall (400 gives 450). The strip is drawn 4 pixels
            // lower than that, so its last 4 rows fall outside the bitmap.
            bitmapWithReflection = Bitmap.createBitmap(width
                            , (height + height/8), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmapWithReflection);
                canvas.drawBitmap(originalImage, 0, 0, null);
                canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

                Paint paint = new Paint();
                paint.setAntiAlias(false);
                // The gradient runs from the reflection's top to just past the bottom, with alpha
                // going from 0x70 to 0. With DST_IN, the pixels already drawn keep only that
                // alpha, so the reflection fades out downward.
                LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
                        0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
                
                // The caller's bitmap and the flipped strip are recycled once drawn; only the
                // composed result is still usable.
                if (!originalImage.isRecycled()) {
                	originalImage.recycle();
                }
                if (!reflectionImage.isRecycled()) {
                	reflectionImage.recycle();
                }
                System.gc();
        } catch (OutOfMemoryError e) {
            if (!originalImage.isRecycled()) {
            	originalImage.recycle();
            }
            if (reflectionImage != null && !reflectionImage.isRecycled()) {
            	reflectionImage.recycle();
            }
            System.gc();
            e.printStackTrace();
        }
        
        // This runs after the try. If memory ran out, the key maps to a reference holding whatever
        // bitmapWithReflection is, possibly null; the resource overload treats a null referent as
        // a miss.
        CouponsConstant.CouponsimageCacheHome.put(imgurl, new SoftReference<Bitmap>(bitmapWithReflection));
        return bitmapWithReflection;
    }

    /**
     * The resource overload builds the same composition as the bitmap overload, but it reuses a
     * cached result when one is still held. It decodes the drawable with readBitMap only on a
     * miss.
     */
    public Bitmap CouponscreateReflectedImages(int resourceID ,String imgurl) {
    	   Bitmap originalImage = null;
           Bitmap reflectionImage = null;
           Bitmap bitmapWithReflection = null;
           // The cache is checked first. A reference whose bitmap was cleared yields null, and
           // the image is then rebuilt.
           if(CouponsConstant.CouponsimageCacheHome.containsKey(imgurl)== true){
       		SoftReference<Bitmap> ff = CouponsConstant.CouponsimageCacheHome.get(imgurl);
           	bitmapWithReflection= ff.get();
           }
           if (bitmapWithReflection == null) {
        try {
            final int reflectionGap = 4;
            originalImage = CouponsConstant.readBitMap(mContext, resourceID, 1);
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();

            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            reflectionImage = Bitmap.createBitmap(originalImage, 0, height*7/8, width, height/8, matrix, false);

            bitmapWithReflection = Bitmap.createBitmap(width
                            , (height + height/8), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmapWithReflection);
                canvas.drawBitmap(originalImage, 0, 0, null);
                canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

                Paint paint = new Paint();
                paint.setAntiAlias(false);
                LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
                        0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
                paint.setShader(shader);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

                
                if (!originalImage.isRecycled()) {
                	originalImage.recycle();
                }
                if (!reflectionImage.isRecycled()) {
                	reflectionImage.recycle();
                }
                System.gc();

        } catch (OutOfMemoryError e) {
            if (originalImage != null && !originalImage.isRecycled()) {
            	originalImage.recycle();
            }
            if (reflectionImage != null && !reflectionImage.isRecycled()) {
            	reflectionImage.recycle();
            }
            System.gc();
            e.printStackTrace();
        }
        // Stored only on the rebuild path, so a hit does not replace the existing reference.
        CouponsConstant.CouponsimageCacheHome.put(imgurl, new SoftReference<Bitmap>(bitmapWithReflection));
           }
        return bitmapWithReflection;
    }
    public void SetFocus(int ff){
    	focusindex = ff;
    }
    public int GetFocus(){
    	return focusindex;
    }
    
    
    private Resources getResources() {
		return null;
	}

	@Override
	public int getCount() {
		// A null list gives an empty gallery.
		return this.imgList==null?0:this.imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.imgList==null?null:this.imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.homeimage, null);

		}
		ImageViewListHolder holder = new ImageViewListHolder();
        
		holder.img = (ImageView) convertView.findViewById(R.id.homeimg);

		// FIT_END aligns the picture to the bottom end of the cell.
		holder.img.setScaleType(ImageView.ScaleType.FIT_END);
		CouponsConstant.idResize(mContext,R.drawable.no_bigimg,this.screenwidth);
		// Every cell gets the same scaled width and height, whatever the picture's size.
		holder.img.setLayoutParams(new Gallery.LayoutParams(this.screenwidth, this.screenhight));
		if (position<this.imgList.size()) {
			HotCouModelNew wb = this.imgList.get(position);
			
			if (wb != null) {
				// The placeholder is reflected and cached under the literal key
				// "R.drawable.no_bigimg", so later cells reuse it instead of redrawing.
				holder.img.setImageBitmap(CouponscreateReflectedImages(R.drawable.no_bigimg,"R.drawable.no_bigimg"));
				// The loader gets the home cache, the picture URL, this view, a callback, a
				// request width of 1.5 times the screen width, and the mode value 1. The callback
				// shows the placeholder reflection when loading yields null. Otherwise it builds
				// the reflection from the loaded bitmap and caches it under the picture URL.
				Bitmap cachedImage1 = asyncImageLoader.loadBitmaFromFileOrUrl(CouponsConstant.CouponsimageCacheHome, this.imgList.get(position).getPic(),holder.img , new CouponsDownloadimg.ImageCallback() {
					       public void imageLoaded(Bitmap imageDrawable,ImageView imageView, String imageUrl) {
					    	   if(imageDrawable==null){
					    		   imageView.setImageBitmap(CouponscreateReflectedImages(R.drawable.no_bigimg,"R.drawable.no_bigimg"));
					    	   }else {
					    		   imageView.setImageBitmap(CouponscreateReflectedImages(imageDrawable,imgList.get(position).getPic()));
								}
					      }
					        }, (int) (realwidth * 1.5),1);
				// A non-null return means a bitmap was available right away; it is shown as
				// returned, replacing the placeholder.
				if(cachedImage1 != null){
					holder.img.setImageBitmap(cachedImage1);
				}

			}
		}
		return convertView;
	}
	/**
	 * Halves for each step away from the focused cell: offset 0 gives 1, offset 1 or -1 gives 0.5,
	 * offset 2 gives 0.25. The focused flag does not affect the result.
	 */
	public float getScale(boolean focused, int offset) {
	    /* Formula: 1 / (2 ^ |offset|) */
	    return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	    
	}
}
