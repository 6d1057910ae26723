/*
 * Builds the category picker rows: two fixed leading entries with their own icons, then class
 * names from a ClassModel. Each class row gets a left icon looked up by class id in
 * CouponsSearchStatic. getCount, getItem and getView share one position mapping, so a change to
 * the fixed entries must be made in all three.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.holder.TextViewListHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.ClassContentModel;
import com.mitevex.ulpos.model.ClassModel;

public class CouponsSearchListAdapter extends BaseAdapter {
	private Context context;
	private ClassModel wbList;
	/**
	 * Fixed label texts for positions 0 and 1; getView pairs them with the select_1 and select_2
	 * icons.
	 */
	private String[] first = { "全部区域", "全部银行" };

	public CouponsSearchListAdapter(Context context, ClassModel wbList) {
		this.context = context;
		this.wbList = wbList;
	}

	public int getCount() {
		// Counts the data entries plus one: with 3 class entries this returns 3 + 2 - 1 = 4.
		return wbList.getData().size() + first.length - 1;
	}

	public Object getItem(int position) {
		// Positions 0 and 1 give the fixed labels; from position 2 on, the data index is position
		// - 1, so position 3 reads entry 2.
		return position < 2 ? first[position] : wbList.getData()
				.get(position - 1).getClsname();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.searchrlist_content, null);
		TextViewListHolder wh = new TextViewListHolder();
		wh.title = (TextView) convertView.findViewById(R.id.name);
		if (position == 0) {
			wh.title.setText(first[0]);
			wh.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_1, 0, 0, 0);
		} else if (position == 1) {
			wh.title.setText(first[1]);
			wh.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_2, 0, 0, 0);
		} else {
			// Same offset as getItem; the last position, equal to the data size, maps to the final
			// entry at size - 1.
			int posi = position - 1;
			if (posi < wbList.getData().size()) {
				ClassContentModel wb = wbList.getData().get(posi);
				if (wb != null) {
					wh.title.setText(wb.getClsname());
					int num = 0;
					boolean ifsuccess = false;
					// sortid and sort_img are used as parallel arrays: the index of the matching
					// class id picks the icon. With no match the row shows no icon.
					for (int i = 0; i < CouponsSearchStatic.sortid.length; i++) {
						if(wb.getClsid()==CouponsSearchStatic.sortid[i]){
							ifsuccess = true;
							num = i;
							break;
						}
					}
					// The icon is set in both branches because a recycled row would otherwise keep
					// the previous row's drawable.
					if(ifsuccess)
					wh.title.setCompoundDrawablesWithIntrinsicBounds(
							CouponsSearchStatic.sort_img[num], 0, 0, 0);
					else
						wh.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
		}
		return convertView;
	}
}
