/*
 * Adapts the shared list of hot brand entries to grid cells, each showing a title, a text and a
 * picture over one of eight rotating background layouts. The list is held by reference, so changes
 * made by the owning activity appear after notifyDataSetChanged. Pictures come from
 * CouponsDownloadimg, which may return a bitmap at once and otherwise reports through a callback;
 * a placeholder is shown until a picture arrives.
 */
package com.mitevex.coupons.ui.brand;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.HotCouModelNew;

import java.util.List;

public class BrandStreetAdapter  extends BaseAdapter {


	   private Context context;
	   private List<HotCouModelNew> wbList;
	   private CouponsDownloadimg asyncImageLoader = null;
	   /**
	    * Cell backgrounds chosen by position modulo 8; e.g. position 10 uses the third layout.
	    */
	   private int[] bgselect = {
				R.layout.click_brand_one, 
				R.layout.click_brand_two, 
				R.layout.click_brand_three, 
				R.layout.click_brand_four, 
				R.layout.click_brand_five, 
				R.layout.click_brand_six, 
				R.layout.click_brand_seven, 
				R.layout.click_brand_eight, 
	   };
	   /**
	    * Width passed to the image loader with every request.
	    */
	   int width;
	   public BrandStreetAdapter(Context context, List<HotCouModelNew> arrayList, int paramstaticwidth, boolean  ifonline, MainDb  dbd) {
		   this.context = context;
		   this.wbList = arrayList; 
		   width  = paramstaticwidth;
		   asyncImageLoader = new CouponsDownloadimg(ifonline,context,dbd);
	  }

	 @Override
	 public int getCount() {
	  return wbList == null ? 0 : wbList.size();
	 }

	 @Override
	 public Object getItem(int position) {
	  return wbList == null ? null : wbList.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
	  return position;
	 }
	 
	 @Override
	 public View getView(int position,  View convertView,  ViewGroup parent) {

		 // A recycled convertView is reused as is; its child views are looked up afresh on each
		 // call.
		 if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.brandstreetgrid, null);
			CouponsListHolder wh = new CouponsListHolder();
			wh.img_person = (ImageView) convertView.findViewById(R.id.img_body);
			wh.couponstitle= (TextView) convertView.findViewById(R.id.coupons_title);
			wh.couponscontent = (TextView) convertView.findViewById(R.id.coupons_content);
			LinearLayout  linear = (LinearLayout) convertView.findViewById(R.id.linear);
			if(position < wbList.size()) 
		{
		HotCouModelNew wb = wbList.get(position);
		if (wb != null) {
			wh.couponstitle.setText(wb.getTitle());
			wh.couponscontent.setText(wb.getContent());
			linear.setBackgroundResource(bgselect[position%8]);
			// The placeholder is set first, so a recycled cell does not keep the previous entry's
			// picture while the new one loads.
			wh.img_person.setImageResource(R.drawable.list_noimg);
			Bitmap cachedImage = null;
			cachedImage = asyncImageLoader.loadBitmaFromFileOrUrl(
							CouponsConstant.CouponsimageCache, wb.getPic(),wh.img_person,
							new CouponsDownloadimg.ImageCallback() {
								@Override
								public void imageLoaded(final Bitmap imageDrawable,
								 final ImageView imageView,  String imageUrl) {
								// A null bitmap from the loader falls back to the placeholder.
								if (imageDrawable == null) {
									imageView.setImageResource(R.drawable.list_noimg);
								} else {
									imageView.setImageBitmap(imageDrawable);
								}
							}

						}, width,0);
			// A non-null return is a picture already available and is shown directly; null keeps
			// the placeholder until the callback fires.
			if (cachedImage == null) {
				wh.img_person.setImageResource(R.drawable.list_noimg);
			} else {
				wh.img_person.setImageBitmap(cachedImage);
				}
			}
	    }
	  return convertView;
	 }
	}
