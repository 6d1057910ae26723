/*
 * Shows a list of strings as popup rows, each with an image marked selected when its position
 * appears in indexs. The selection list is read again on every bind, so after it changes,
 * refreshing the adapter updates the marks.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

public class MyPopAdapter extends BaseAdapter {

	private Context mConetxt;
	private List<String> list;
	private List<Integer> indexs;
	public MyPopAdapter(Context mConetxt,List<String> list,List<Integer> indexs) {
		super();
		this.mConetxt = mConetxt;
		this.list=list;
		this.indexs=indexs;
	}

	@Override
	public int getCount() {
			return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			convertView = View.inflate(mConetxt, R.layout.pop_bank_item, null);
			holder=new ViewHolder();
			holder.tv_pop_item=(TextView) convertView.findViewById(R.id.tv_pop_item);
			holder.bt_pop=(ImageView) convertView.findViewById(R.id.bt_pop);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_pop_item.setText(list.get(position));
		// Cleared first because a recycled view keeps its selected state. Any matching entry then
		// sets it: with indexs [0, 2], row 2 is selected and row 1 is not.
		holder.bt_pop.setSelected(false);
		for (int index : indexs) {
			if (position==index) {
				holder.bt_pop.setSelected(true);
			}
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_pop_item;
		ImageView bt_pop;
	}
	
}
