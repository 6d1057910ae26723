/*
 * Fills a grid with the bank entries of a BankBean, one cell per element of its data list. Each
 * cell shows the bank logo from the shared image loader, or a default bank drawable when the
 * loader returns null, together with the bank name and its number of offers.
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
import com.mitevex.coupons.ui.bean.BankBean;
import com.mitevex.coupons.ui.bean.BankInfo;

/**
 * @FileName: DiscountBankCouponAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description: 银行优惠卡券的适配器
 * 
 */
public class DiscountBankCouponAdapter extends BaseAdapter {

	private Context mContext;
	private BankBean bank;
	
	public DiscountBankCouponAdapter( Context mContext,BankBean bank) {
		super();
		this.mContext = mContext;
		this.bank=bank;
	}

	@Override
	public int getCount() {
		// Counts and items are read from bank.getData() on every call, so the bean and its data
		// list must be non-null.
		return bank.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return bank.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is inflated only when no recycled view is offered, and its three children are
		// cached in the tag.
		if (convertView == null) {
			/** 获取自定义GridView适配器的输入视图  **/
			convertView = View.inflate(mContext, R.layout.bank_coupon_gridview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.bankname = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.bankcoupon = (TextView) convertView.findViewById(R.id.tv_bank_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is tagged with its position before loadImage is handed that same position.
		holder.icon.setTag(position);	  
		Bitmap bmp = BaseApplication.imageLoader.loadImage(bank.getData().get(position).getBanklogo(),
				holder.icon, position,
				true);
		if (bmp!=null) {
			holder.icon.setImageBitmap(bmp);
		} else {
			holder.icon.setImageResource(R.drawable.default_bank);
		}
		holder.bankname.setText(bank.getData().get(position).getBankname());
		// The offer count is joined with a fixed suffix, e.g. actnums 3 gives "3条优惠".
		holder.bankcoupon.setText(bank.getData().get(position).getActnums()+"条优惠");
		return convertView;
	}

	/** 视图持有者   **/
	class ViewHolder {
		ImageView icon;
		TextView bankname;
		TextView bankcoupon;
	}

}
