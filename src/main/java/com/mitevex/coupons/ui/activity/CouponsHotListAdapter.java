/*
 * Binds each hot-list entry's title, content and picture to a row of the hotlistcontent layout for
 * the list in CouponsHotList. Pictures are sized from the screen width passed in. They are fetched
 * through a CouponsDownloadimg built from the online flag and the database the activity hands
 * over.
 */
package com.mitevex.coupons.ui.activity;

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
import com.mitevex.ulpos.model.HotCouListModelNew;

import java.util.ArrayList;
import java.util.List;

public class CouponsHotListAdapter extends BaseAdapter {
	/**
	 * The list passed in by the activity; getCount and getItem treat null as empty.
	 */
	private List<HotCouListModelNew> wbList;
	private Context context;
	private CouponsDownloadimg asyncImageLoader = null;
	int width;
	
	public CouponsHotListAdapter(Context context,ArrayList<HotCouListModelNew> arrayList,int width,boolean ifonline,MainDb m_MyDataBaseAdapter) {
		this.context = context;
		wbList = arrayList;
		this.width=width;
		asyncImageLoader = new CouponsDownloadimg(ifonline,context,m_MyDataBaseAdapter);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null)
		{
			// Rows are recycled, but their views are looked up again on every call because no
			// holder is stored on the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.hotlistcontent,null);
		}
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person=(ImageView)convertView.findViewById(R.id.h_img);
		wh.couponstitle=(TextView)convertView.findViewById(R.id.h_title);
		wh.couponscontent=(TextView)convertView.findViewById(R.id.h_content);
		if(position < wbList.size())
		{
			HotCouListModelNew wb=wbList.get(position);
	        if(wb != null)
	        {
	        	wh.couponstitle.setText(wb.getTitle());
	        	wh.couponscontent.setText(wb.getContent());
	        	// The picture spans the screen width less 10dp, as converted by dip2px. Its height
	        	// is whatever idResizeToDrawable computes for wall03 at that width.
	        	int k = width - CouponsConstant.dip2px(context,10);
				int h = CouponsConstant.idResizeToDrawable(context, R.drawable.wall03, k);
				wh.img_person.setLayoutParams(new LinearLayout.LayoutParams(k, h));
				// The placeholder goes in first, so a recycled row does not keep the previous
				// entry's picture while the new one loads.
				wh.img_person.setImageResource(R.drawable.wall03);
	        	// A non-null return is shown at once. Otherwise the callback later sets the loaded
	        	// bitmap, or the placeholder if loading gave null.
	        	Bitmap cachedImage = asyncImageLoader.loadBitmaFromFileOrUrl(
        					CouponsConstant.CouponsimageCache, wb.getPic(),  wh.img_person,
        					new CouponsDownloadimg.ImageCallback() {
        						@Override
        						public void imageLoaded(
        								Bitmap imageDrawable,
        								ImageView imageView,
        								String imageUrl) {
        							if (imageDrawable == null) {
        								imageView.setImageResource(R.drawable.wall03);
        								} else {
        									imageView
        											.setImageBitmap(imageDrawable);
        								}
        						}
        					}, width+200, 0);
					if (cachedImage == null) {
						 wh.img_person.setImageResource(R.drawable.wall03);
						} else { 
							wh.img_person.setImageBitmap(cachedImage);
						}
	        }
			
				
		}
		return convertView;
	}
	
	


}
