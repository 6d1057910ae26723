/*
 * Builds the rows of a bank card list in one of two layouts chosen by the ifmore flag, each row
 * showing the bank logo, bank name, card number and a checkbox that mirrors the card's ifcheck
 * flag. The constructor resets that flag on every card before any row is drawn: false in the
 * "more" mode, true in the detail mode. Row taps are posted to the Handler as message 2001 with
 * the row position in arg1, whichever layout is used.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.holder.CouponsMyCardHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CardContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡列表
 * 
 */
public class CouponsMyCardAdapter extends BaseAdapter {

	private Context context;// 上下文
	private List<CardContentModel> wbList;// 数据
	int width;
	/**
	 * Fixed for the adapter's life, so a recycled view always comes from the same layout and
	 * carries a holder with the matching fields.
	 */
	private boolean ifmore;// 是否更多，或是详细
	private Handler handler;//用于传递信息
	private int curposition = 0;//当前的位置
	/**
	 * 更多界面时所有卡默认不选中，详细界面时默认全部选中
	 */
	public CouponsMyCardAdapter(Context context,
			ArrayList<CardContentModel> arrayList,int width,boolean ifmore,Handler handler) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		this.ifmore = ifmore;
		this.handler = handler;
		// The flags are written into the list items themselves, so the caller's model objects hold
		// the new values after construction.
		if(ifmore){
			for(int i=0;i<wbList.size();i++){
				wbList.get(i).setIfcheck(false);
			}
		}else{
			for(int i=0;i<wbList.size();i++){
				wbList.get(i).setIfcheck(true);
			}
		}
	}

	public int getCount() {
		return wbList != null ? wbList.size() : 0;
	}

	public Object getItem(int position) {
		return wbList != null ? wbList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	//卡列表
	//title1：银行名称
	//title2：选择框
	//title3：信用卡或是借记卡
	//content：卡号
	//img：银行logo
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponsMyCardHolder wh;
		// The holder is made once per inflated view and kept in its tag; coupons_line and title3
		// exist only in the "more" layout and linearrelate only in the detail layout, so each is
		// touched only in its own mode below.
		if (convertView == null) {
			wh = new CouponsMyCardHolder();
			if(ifmore){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mycardlist, null);
				wh.coupons_line = (LinearLayout) convertView.findViewById(R.id.coupons_line);
				wh.title3 = (TextView) convertView.findViewById(R.id.title3);
			}else{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mycardparticularlist, null);
				wh.linearrelate = (RelativeLayout) convertView.findViewById(R.id.linearrelate);
			}
			wh.title1 = (TextView) convertView.findViewById(R.id.title1);
			wh.title2 = (CheckBox) convertView.findViewById(R.id.title2);
			wh.content = (TextView) convertView.findViewById(R.id.content);
			wh.img = (ImageView) convertView.findViewById(R.id.img_body);
			convertView.setTag(wh);
		} else {
			wh = (CouponsMyCardHolder) convertView.getTag();
		}
        //判断是否存在
		if (position < wbList.size()) {
			final CardContentModel wb = wbList.get(position);
			curposition =position;
			if (wb != null) {
                //首先图片信息赋值
				wh.img.setImageResource(R.drawable.list_noimg);
				// The bank id indexes the static logo table; it is used only when below the table
				// length and when its entry is non-zero, otherwise the placeholder set just above
				// stays.
				if(wb.getBankid() < CouponsSearchStatic.bankimg.length){
					if(CouponsSearchStatic.bankimg[wb.getBankid()] != 0){
						wh.img.setImageResource(CouponsSearchStatic.bankimg[wb.getBankid()]);
					}
				}
				wh.title1.setText(wb.getBankname());
				wh.content.setText(wb.getBankno());
				// The checkbox neither takes focus nor clicks, so taps reach the row layout and
				// its 2001 message; the check mark only reflects isIfcheck, so it changes only
				// when that flag changes and the row is bound again.
				wh.title2.setFocusable(false);
				wh.title2.setClickable(false);
				wh.title2.setChecked(wb.isIfcheck());
                //如果是更多的界面,就多一些按钮
				if(ifmore){
					wh.coupons_line.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							handler.sendMessage(handler.obtainMessage(2001, position, 0));
						}
					});
					wh.title3.setText(" "+wb.getBanktype());
				}else{
					wh.linearrelate.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							handler.sendMessage(handler.obtainMessage(2001, position, 0));
						}
					});
				}
			}
		}

		return convertView;
	}

}
