/*
 * Binds a list of MyIntegralDetailContentModel entries to rows of the couponsmyintegraldetailcon
 * layout, one row per ledger entry. getView reuses recycled rows through a holder kept in the view
 * tag. It then fills in the type label, time, income-or-expense caption, signed amount, remaining
 * and frozen balances, and remark. The private helpers turn the numeric trade type into text:
 * getTrade_type gives the type name, and getConsume_type asks getIntegralType whether the code
 * counts as income or expense. The list is held by reference, so later changes to it appear on the
 * next bind.
 */
package com.mitevex.coupons.ui.mine;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;

import java.util.ArrayList;
import java.util.List;

/**积分明细列表*/
public class MyIntegralDetailListAdapter extends BaseAdapter {
	public static final int CLICK_TOP_LINE = 9001;
	public static final int CLICK_CENTER_LINE = 9002;
	public static final int CLICK_DOWN_LINE = 9003;
	private Context context;
	private List<MyIntegralDetailContentModel> wbList;
	private CouponsDownloadimg asyncImageLoader = null;
	int width;
	
	private Handler handler;
	
	/**
	 * Keeps the caller's list itself rather than a copy. The image loader is built from ifOnline,
	 * the context and the database handle.
	 */
	public MyIntegralDetailListAdapter(Context context, ArrayList<MyIntegralDetailContentModel> wbList, int width, boolean ifOnline, MainDb m_MyDataBaseAdapter, Handler handler) {
		this.context = context;
		this.wbList = wbList;
		this.width = width;
		this.handler = handler;
		asyncImageLoader = new CouponsDownloadimg(ifOnline, context, m_MyDataBaseAdapter);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so nothing is bound in that case.
		return wbList == null ? 0 : wbList.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Only the null list is guarded here; a position outside the list still throws from
		// List.get.
		return wbList == null ? null : wbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On first use the row is inflated with no parent and its eight TextViews are cached in a
		// holder set as the view's tag. Recycled rows take the holder back from the tag instead of
		// searching the view tree again.
		MyIntegralDetailHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.couponsmyintegraldetailcon, null);
			holder = new MyIntegralDetailHolder();
			
			holder.top1 = (TextView)convertView.findViewById(R.id.top1);
			holder.top2 = (TextView)convertView.findViewById(R.id.top2);
			holder.center1 = (TextView)convertView.findViewById(R.id.center1);
			holder.center2 = (TextView)convertView.findViewById(R.id.center2);
			holder.down1 = (TextView)convertView.findViewById(R.id.down1);
			holder.down2 = (TextView)convertView.findViewById(R.id.down2);
			holder.remakes1 = (TextView)convertView.findViewById(R.id.remakes1);
			holder.remakes2 = (TextView)convertView.findViewById(R.id.remakes2);
			
			convertView.setTag(holder);
		}else{
			holder = (MyIntegralDetailHolder)convertView.getTag();
		}
		
		// Binds only when the position is inside the list; otherwise the row is returned as it
		// came in.
		if (position < wbList.size()) {
			final MyIntegralDetailContentModel wbContentModel = wbList.get(position);
			if(wbContentModel != null){
				
				// The jiaoyileixing label is followed by the type name from getTrade_type, e.g.
				// code 2 appends the leixing2 text.
				holder.top1.setText(new StringBuilder(context.getString(R.string.jiaoyileixing)).append(getTrade_type(wbContentModel.getTrade_type())).toString());
				holder.top2.setText(wbContentModel.getTrade_time().trim());
				// The caption says income or expense, based on the same code classified by
				// getIntegralType.
				holder.center1.setText(getConsume_type(wbContentModel.getTrade_type()));
				
				// Shows the signed points change. Codes 1, 13 and 31 add amount and frozen_amount
				// and show a plus in zzy_red_1; code 21 uses frozen_amount alone. Code 2 uses
				// amount with a minus in zzy_green_1, and codes 10, 11, 12, 20 and 32 subtract
				// post_period_amt from pre_period_amt with a minus. A zero result is printed bare,
				// with no sign. Example: type 1 with amount 50 and frozen_amount 20 shows +70, and
				// type 10 going from 500 to 380 shows -120.
				switch (wbContentModel.getTrade_type()) {
				case 1:
					if (wbContentModel.getAmount() + wbContentModel.getFrozen_amount() == 0) {
						holder.center2.setText(""+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}else{
						holder.center2.setText("+"+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_red_1));
					break;
				case 2:
					if (wbContentModel.getAmount() == 0) {
						holder.center2.setText(""+(wbContentModel.getAmount()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getAmount()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				case 10:
					if (wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt() == 0) {
						holder.center2.setText(""+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				case 11:
					if (wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt() == 0) {
						holder.center2.setText(""+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				case 12:
					if (wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt() == 0) {
						holder.center2.setText(""+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				case 13:
					if (wbContentModel.getAmount() + wbContentModel.getFrozen_amount() == 0) {
						holder.center2.setText(""+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}else{
						holder.center2.setText("+"+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_red_1));
					break;
				case 20:
					if (wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt() == 0) {
						holder.center2.setText(""+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				case 21:
					if (wbContentModel.getFrozen_amount() == 0) {
						holder.center2.setText(""+(wbContentModel.getFrozen_amount()));
					}else{
						holder.center2.setText("+"+(wbContentModel.getFrozen_amount()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_red_1));
					break;
				case 31:
					if (wbContentModel.getAmount() + wbContentModel.getFrozen_amount() == 0) {
						holder.center2.setText(""+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}else{
						holder.center2.setText("+"+(wbContentModel.getAmount() + wbContentModel.getFrozen_amount()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_red_1));
					break;
				case 32:
					if (wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt() == 0) {
						holder.center2.setText(""+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}else{
						holder.center2.setText("-"+(wbContentModel.getPre_period_amt()-wbContentModel.getPost_period_amt()));
					}
					holder.center2.setTextColor(context.getResources().getColor(R.color.zzy_green_1));
					break;
				// Unrecognised codes leave the amount text blank.
				default:
					holder.center2.setText("");
					break;
				}

				// The remaining total counts frozen points too: post_period_amt 380 plus
				// post_frozen_amt 20 shows 400 after the shengyujifen label.
				holder.down1.setText(new StringBuilder(context.getString(R.string.shengyujifen)).append(wbContentModel.getPost_period_amt()+wbContentModel.getPost_frozen_amt()).toString());
				// Shows the frozen part alone in brackets after a leading space, e.g. the
				// dongjiejifen1 label followed by 20 and a closing bracket.
				holder.down2.setText(new StringBuilder(" (").append(context.getString(R.string.dongjiejifen1)).append(wbContentModel.getPost_frozen_amt()).append(")").toString());
				// A null or whitespace-only remark is replaced by the wu string, so the field is
				// never left blank. remakes1 keeps whatever text the layout gives it.
				if (wbContentModel.getRemark() == null || wbContentModel.getRemark().trim().equals("")) {
					holder.remakes2.setText(context.getString(R.string.wu));
				}else{
					holder.remakes2.setText(wbContentModel.getRemark());
				}
			}
		}
		
		return convertView ;
	}
	
	/**
	 * Maps each of the ten known codes to its own leixing string resource. Every other code,
	 * including 0, falls back to leixingqita.
	 */
	private String getTrade_type(int trade_type) {
		String typestr = "";
		
		switch (trade_type) {
		case 1:
			typestr = context.getString(R.string.leixing1);
			break;
		case 2:
			typestr = context.getString(R.string.leixing2);
			break;
		case 10:
			typestr = context.getString(R.string.leixing10);
			break;
		case 11:
			typestr = context.getString(R.string.leixing11);
			break;
		case 12:
			typestr = context.getString(R.string.leixing12);
			break;
		case 13:
			typestr = context.getString(R.string.leixing13);
			break;
		case 20:
			typestr = context.getString(R.string.leixing20);
			break;
		case 21:
			typestr = context.getString(R.string.leixing21);
			break;
		case 31:
			typestr = context.getString(R.string.leixing31);
			break;
		case 32:
			typestr = context.getString(R.string.leixing32);
			break;

		default:
			typestr = context.getString(R.string.leixingqita);
			break;
		}
		
		return typestr;
	}
	
	
	/**
	 * Turns the class returned by getIntegralType into caption text: 0 gives jifenshouru and 1
	 * gives jifenzhichu.
	 */
	private String getConsume_type(int trade_type) {
		String typestr = "";
		switch (getIntegralType(trade_type)) {
		case 0:
			typestr = context.getString(R.string.jifenshouru);
			break;
		case 1:
			typestr = context.getString(R.string.jifenzhichu);
			break;
		default:
			typestr = context.getString(R.string.qita);
			break;
		}
		return typestr;
	}
	
	/** 0：积分收入，1：积分支出 */
	private int getIntegralType(int trade_type) {
		// The codes listed below are exactly those getView prints with a minus sign in green.
		// Every other code, known or not, counts as income.
		int iType = 0;
		
		switch (trade_type) {
		case 2:
		case 10:
		case 11:
		case 12:
		case 20:
		case 32:
			iType = 1;
			break;
		default:
			iType = 0;
			break;
		}
		
		return iType;
	}
	

	/**
	 * Row view cache stored in the view tag, so findViewById runs only once per inflated row.
	 */
	public class MyIntegralDetailHolder {
		public TextView top1;
		public TextView top2;
		public TextView center1;
		public TextView center2;
		public TextView down1;
		public TextView down2;
		public TextView remakes1;
		public TextView remakes2;
	}
}
