/*
 * Turns a list of VipInfo records into recycled list rows that show a shop logo, shop name,
 * discount and a validity range. getView inflates a row only when no recycled view is passed in,
 * and keeps its child views in a ViewHolder stored as the row's tag. It then fills the row from
 * the record at that position, loading the logo through the shared image loader held by
 * BaseApplication.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.VipInfo;

import java.util.List;

public class VipHomeAdapter extends BaseAdapter {
	
	private List<VipInfo> lists;
	private Context mContext;
	/**
	 * Holds only the result of the latest getView call and is overwritten for every row.
	 */
	private Bitmap bmp;
	
	private boolean CanLoad;

	
	
	public boolean isCanLoad() {
		return CanLoad;
	}

	public void setCanLoad(boolean canLoad) {
		CanLoad = canLoad;
	}

	public VipHomeAdapter(List<VipInfo> lists, Context mContext) {
		super();
		this.lists = lists;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById run only for new rows; a recycled row gets its holder back
		// from its tag.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.vip_list_item, null);
			holder = new ViewHolder();
			
			holder.vip_icon = (ImageView)convertView.findViewById(R.id.vip_icon);
			holder.vip_name = (TextView)convertView.findViewById(R.id.vip_name);
			holder.vip_no = (TextView)convertView.findViewById(R.id.vip_no);
			holder.vip_discount = (TextView)convertView.findViewById(R.id.vip_discount);
			holder.vip_apply_time = (TextView)convertView.findViewById(R.id.vip_apply_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();	
		}
		// The tag is set on every call, so a recycled icon always carries its current position
		// rather than the one it was first built for.
		holder.vip_icon.setTag(position);
		bmp = BaseApplication.imageLoader.loadImage(lists.get(position).getSvclogo(), holder.vip_icon,position,true);
        // A null result leads to the default image, so a recycled row never keeps the previous
        // row's logo.
        if(bmp!=null){
        	holder.vip_icon.setImageBitmap(bmp);
        }
        else{
        	holder.vip_icon.setImageResource(R.drawable.defalt_image);	//设置默认头像
        }
        
		holder.vip_name.setText(lists.get(position).getSvcshopname());
		holder.vip_discount.setText(lists.get(position).getDiscount());
		holder.vip_no.setVisibility(View.GONE);
		// Each time is cut at its first space and only the part before it is kept, so "A B"
		// becomes "A". A value with no space is used whole.
		holder.vip_apply_time.setText("有效期:"+lists.get(position).getStime().split(" ")[0]+"至"+lists.get(position).getEtime().split(" ")[0]);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView vip_icon;
		TextView vip_name;
		TextView vip_no;
		TextView vip_discount;
		TextView vip_apply_time;
	}

}
