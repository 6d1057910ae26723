/*
 * Binds each hot coupon entry to a row showing its title, its content and a picture sized from the
 * screen width. The list is the activity's own, so changes appear after notifyDataSetChanged.
 * Pictures go through CouponsDownloadimg, which can return a bitmap at once or deliver one later
 * through a callback; the wall03 drawable stands in until then.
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
import com.mitevex.ulpos.model.HotCouModelNew;

import java.util.ArrayList;
import java.util.List;

public class CouponsHomeListAdapter extends BaseAdapter {
	private Context context;
	int width;
	private CouponsDownloadimg asyncImageLoader =null;
	private List<HotCouModelNew> wbList;
	public CouponsHomeListAdapter(Context context,ArrayList<HotCouModelNew> arrayList,int width,boolean ifonline,MainDb m_MyDataBaseAdapter){
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		// The loader is built from the application's online flag and the activity's database.
		asyncImageLoader = new CouponsDownloadimg(ifonline,context,m_MyDataBaseAdapter);
	}
	@Override
	public int getCount() {
		
		// A null list counts as empty.
		return wbList==null?0:wbList.size();
	}

	@Override
	public Object getItem(int position) {	
		return wbList==null?null:wbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but a new holder is built and the child views are looked up
		// again on every call.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.hotlistcontent,null);
		}
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person = (ImageView)convertView.findViewById(R.id.h_img);
		wh.couponstitle = (TextView)convertView.findViewById(R.id.h_title);
		wh.couponscontent = (TextView)convertView.findViewById(R.id.h_content);
		// A position past the list's end returns the row unfilled.
		if(position < wbList.size()){
			HotCouModelNew wb = wbList.get(position); 
			if(wb != null){
				  wh.couponstitle.setText(wb.getTitle());
				  wh.couponscontent.setText(wb.getContent());
				  	 // The picture width is the screen width minus 10dp, so at 480px and density
				  	 // 1.5 it is 480 - 15 = 465; the height comes from idResizeToDrawable for
				  	 // wall03 at that width.
				  	 int k = width  - CouponsConstant.dip2px(context, 10);
				  	 int h = CouponsConstant.idResizeToDrawable(context,R.drawable.wall03,k);
					 wh.img_person.setLayoutParams(new LinearLayout.LayoutParams(k,  h));
					 // The placeholder is set first so a recycled row never keeps its previous
					 // picture while loading.
					 wh.img_person.setImageResource(R.drawable.wall03);
					Bitmap cachedImage1 = asyncImageLoader.loadBitmaFromFileOrUrl(CouponsConstant.CouponsimageCache, wb.getPic(),
							wh.img_person, new CouponsDownloadimg.ImageCallback() {
								public void imageLoaded(Bitmap imageDrawable,
										ImageView imageView, String imageUrl) {
									// A failed load falls back to the placeholder.
									if (imageDrawable == null) {
										imageView.setImageResource(R.drawable.wall03);
									} else {
										imageView.setImageBitmap(imageDrawable);
									}
								}
							}, width + 200, 0);
					// A bitmap returned at once is shown directly; null leaves the placeholder
					// until the callback runs.
					if (cachedImage1 == null) {
						wh.img_person.setImageResource(R.drawable.wall03);
					}else {
						wh.img_person.setImageBitmap(cachedImage1);
					}
		    }
		}
	return convertView;
	}

}
