/*
 * Lists the user's bank cards, one row per BankBaseBean, showing the bank name, the card type in
 * parentheses and the card number. Rows are recycled and their child views cached in a ViewHolder
 * kept in the view's tag.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.BankBaseBean;

import java.util.List;

/**
 * 
 * @FileName: MyBankCardAdapter.java
 * @Package: com.mitevex.coupons.ui.adapter
 * @Description: 我的银行卡适配器
 * 
 */
public class MyBankCardAdapter extends BaseAdapter {

	private Context mContext;
	private List<BankBaseBean> bankBaseBeans;
	
	public MyBankCardAdapter(Context mContext,
			List<BankBaseBean> bankBaseBeans) {
		super();
		this.mContext = mContext;
		this.bankBaseBeans = bankBaseBeans;
	}

	@Override
	public int getCount() {
		// The list is read on every call and must be non-null.
		return bankBaseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return bankBaseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable once cards are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once at inflation; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			/** 获取自定义ListView适配器的输入视图  **/
			convertView = View.inflate(mContext, R.layout.my_bank_card, null);
			holder = new ViewHolder();
			holder.bankName = (TextView) convertView.findViewById(R.id.tv_bank_card_name);
			holder.cardCategory = (TextView) convertView.findViewById(R.id.tv_bank_card_category);
			holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_bank_card_number);
			holder.selectBankCard = (ImageView) convertView.findViewById(R.id.select_delete_bank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bankName.setText(bankBaseBeans.get(position).getBankname());
		// The type is wrapped in parentheses, e.g. type T displays as "(T)".
		holder.cardCategory.setText("("+bankBaseBeans.get(position).getBanktype()+")");
		// The number is shown as the bean's string, without any reformatting here.
		holder.cardNumber.setText(bankBaseBeans.get(position).getBankno());
		
		return convertView ;
	}
	
	class ViewHolder{
		TextView bankName;
		TextView cardCategory;
		TextView cardNumber;
		ImageView selectBankCard;
	}
}
