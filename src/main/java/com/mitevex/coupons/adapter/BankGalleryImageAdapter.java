/*
 * Supplies gallery cells that show bank logos for at most five cards. getView inflates the
 * searchimage layout and sets a placeholder. It then swaps in the drawable from
 * CouponsSearchStatic.bankimg at the card's bank id. The two SearchGetImages overloads round an
 * image's corners with radius 10. Each stores the result in a shared soft-reference cache: the
 * bitmap overload uses CouponsimageCache and the resource overload uses CouponsimageCacheHome.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.holder.ImageViewListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CardContentModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BankGalleryImageAdapter extends BaseAdapter {
    private Context mContext;
    private int spacing;
    private int value;

    private int screenhight = 0;
    private int screenwidth = 0;
    private CouponsDownloadimg asyncImageLoader = null;
    private List<CardContentModel> imgList;

    int mGalleryItemBackground;
    public BankGalleryImageAdapter(Context c, ArrayList<CardContentModel> imgList,
    		int screenhight, int screenwidth,boolean ifgeneralscreen,MainDb m_MyDataBaseAdapter,int spacing,int value) {
        mContext = c;

        this.imgList = imgList;
        this.screenhight = screenhight;
        this.screenwidth = screenwidth;
        this.spacing = spacing;
        this.value = value;

        asyncImageLoader = new CouponsDownloadimg(ifgeneralscreen,c,m_MyDataBaseAdapter);
    }


    

    /**
     * Rounds the corners of the image and caches the result.
     * */
    public Bitmap SearchGetImages(Bitmap originalImage ,String imgurl) {
        Bitmap b2=null;
        try {
        	BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = 1;
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            // The rounded copy is the bitmap that gets cached and returned, which is why the
            // source can be recycled just after.
            b2=CouponsConstant.toRoundCorner(originalImage, 10);

            // Keyed by imgurl; the soft reference lets the garbage collector drop the bitmap under
            // memory pressure, so readers must handle a null referent.
            CouponsConstant.CouponsimageCache.put(imgurl, new SoftReference<Bitmap>(b2));
            
            // The caller's bitmap is recycled here, so it must not be drawn again after this call.
            originalImage.recycle();
        } catch (OutOfMemoryError e) {
            // When rounding runs out of memory, b2 is still null, so the caller gets null back.
            if (!originalImage.isRecycled()) {
            	originalImage.recycle();
            }
            System.gc();
            e.printStackTrace();
        }
        return b2;
    }

    /**
     * Decodes the drawable with readBitMap at sample size 1, then rounds and caches it like the
     * bitmap overload, but in CouponsimageCacheHome. The cache is not read first, so each call
     * decodes again.
     */
    public Bitmap SearchGetImages(int resourceID ,String imgurl) {
    	   Bitmap originalImage = null;

           Bitmap b2=null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = 1;
            originalImage = CouponsConstant.readBitMap(mContext, resourceID, 1);
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            b2=CouponsConstant.toRoundCorner(originalImage, 10);

            CouponsConstant.CouponsimageCacheHome.put(imgurl, new SoftReference<Bitmap>(b2));
            originalImage.recycle();
        } catch (OutOfMemoryError e) {
            // originalImage may still be null if memory ran out inside readBitMap.
            if (originalImage != null && !originalImage.isRecycled()) {
            	originalImage.recycle();
            }
            System.gc();
            e.printStackTrace();
        }
        return b2;
    }
    private Resources getResources() {
		return null;
	}

    
    public int getCount() {
		if (imgList!=null) {
			// Caps the gallery at five cells: a list of 8 gives 5, a list of 3 gives 3.
			return imgList.size()>5?5:imgList.size();
		}else {
			return 0;
		}
	}

	public Object getItem(int position) {
		// The position itself is returned, not the card model.
		return position;
	}

	public long getItemId(int position) {
		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchimage, null);

		}
		ImageViewListHolder holder = new ImageViewListHolder();
        
		holder.img = (ImageView) convertView.findViewById(R.id.img_body_breviary);
		holder.search_line = (LinearLayout) convertView.findViewById(R.id.search_line);
		// Guards against positions past the list end.
		if (position<imgList.size()) {
			CardContentModel wb = this.imgList.get(position);
			
			if (wb != null) {
				// The placeholder is set first, so a reused view never keeps the previous card's
				// logo when no drawable is mapped.
				holder.img.setImageResource(R.drawable.list_noimg);
				// The bank id is used as an array index. It is used only when it is below the
				// array length and the entry is nonzero; for example, id 3 with bankimg[3] equal
				// to 0 keeps the placeholder.
				if(wb.getBankid()<CouponsSearchStatic.bankimg.length)
				if(CouponsSearchStatic.bankimg[wb.getBankid()]!=0){
					holder.img.setImageResource(CouponsSearchStatic.bankimg[wb.getBankid()]);
				}
			}
		}
		return convertView;
	}
}
