/*
 * Binds MyIntegralContentModel accounts to rows of the couponsmyintegrallistcon layout. Each row
 * shows the project name, total points, available and frozen points, card number and an auto-use
 * check mark. getView reuses rows through a holder kept in the view tag and re-attaches click
 * listeners to the row's three strips each time it binds. Taps are not handled here. Each one is
 * posted to the caller's Handler as CLICK_TOP_LINE, CLICK_CENTER_LINE or CLICK_DOWN_LINE with the
 * row position in arg1, so the owning screen decides what to do.
 */
package com.mitevex.coupons.ui.mine;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;

import java.util.ArrayList;
import java.util.List;

/**我的积分列表*/
public class MyIntegralListAdapter extends BaseAdapter {
	/**
	 * These are the message what codes posted to the handler; the receiver uses them to tell the
	 * three tap areas apart.
	 */
	public static final int CLICK_TOP_LINE = 9001;
	public static final int CLICK_CENTER_LINE = 9002;
	public static final int CLICK_DOWN_LINE = 9003;
	private Context context;
	private List<MyIntegralContentModel> wbList;
	private CouponsDownloadimg asyncImageLoader = null;
	int width;
	
	private Handler handler;
	
	/**
	 * The handler must not be null, because every row click is sent through it. The list is kept
	 * by reference, not copied.
	 */
	public MyIntegralListAdapter(Context context, ArrayList<MyIntegralContentModel> wbList, int width, boolean ifOnline, MainDb m_MyDataBaseAdapter, Handler handler) {
		this.context = context;
		this.wbList = wbList;
		this.width = width;
		this.handler = handler;
		asyncImageLoader = new CouponsDownloadimg(ifOnline, context, m_MyDataBaseAdapter);
	}

	@Override
	public int getCount() {
		return wbList == null ? 0 : wbList.size() ;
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
		MyIntegralListHolder holder;
		// Inflates with no parent on first use and caches the three strips, the TextViews and the
		// checkbox in a holder set as the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.couponsmyintegrallistcon, null);
			holder = new MyIntegralListHolder();
			
			holder.top_line = (LinearLayout)convertView.findViewById(R.id.top_line);
			holder.top1 = (TextView)convertView.findViewById(R.id.top1);
			holder.top2 = (TextView)convertView.findViewById(R.id.top2);
			holder.top3 = (TextView)convertView.findViewById(R.id.top3);
			holder.center_line = (LinearLayout)convertView.findViewById(R.id.center_line);
			holder.center1 = (TextView)convertView.findViewById(R.id.center1);
			holder.center2 = (TextView)convertView.findViewById(R.id.center2);
			holder.center3 = (TextView)convertView.findViewById(R.id.center3);
			holder.down_line = (LinearLayout)convertView.findViewById(R.id.down_line);
			holder.down1 = (TextView)convertView.findViewById(R.id.down1);
			holder.checkdown = (CheckBox)convertView.findViewById(R.id.checkdown);
			
			convertView.setTag(holder);
		}else{
			holder = (MyIntegralListHolder)convertView.getTag();
		}
		
		if (position < wbList.size()) {
			final MyIntegralContentModel wbContentModel = wbList.get(position);
			if(wbContentModel != null){
				
				// String.valueOf turns a null name into the text null instead of throwing, and a
				// full-width colon follows the name.
				holder.top1.setText(new StringBuilder(String.valueOf(wbContentModel.getPname())).append("：").toString());
				holder.top2.setText(new StringBuilder(String.valueOf(wbContentModel.getAmount())).toString());
				// Joins available and locked points with their labels, e.g. the keyongjifen text,
				// 300, the dongjiejifen text, then 20.
				holder.top3.setText(new StringBuilder(context.getString(R.string.keyongjifen)).append(wbContentModel.getAbamount()).append(context.getString(R.string.dongjiejifen)).append(wbContentModel.getLockamount()).toString());
				holder.center3.setText(wbContentModel.getCardno());
				// The checkbox only displays state: it is neither focusable nor clickable, so it
				// neither takes focus from the list row nor responds to taps itself.
				holder.checkdown.setFocusable(false);
				holder.checkdown.setClickable(false);
				// The box is checked only when autouse is exactly Y after trimming; a null autouse
				// would throw here.
				if(wbContentModel.getAutouse().trim().equals("Y")){
					holder.checkdown.setChecked(true);
				}else{
					holder.checkdown.setChecked(false);
				}
				
				// Listeners are replaced on every bind, so a recycled row reports its current
				// position rather than the one it was first built for. arg2 is always 0.
				holder.top_line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.sendMessage(handler.obtainMessage(CLICK_TOP_LINE, position, 0));
					}
				});
				holder.center_line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.sendMessage(handler.obtainMessage(CLICK_CENTER_LINE, position, 0));
					}
				});
				holder.down_line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.sendMessage(handler.obtainMessage(CLICK_DOWN_LINE, position, 0));
					}
				});
			}
		}
		
		return convertView ;
	}
	

	/**
	 * Row view cache stored in the view tag; the three LinearLayouts are the tap targets.
	 */
	public class MyIntegralListHolder {
		public LinearLayout top_line;
		public TextView top1;
		public TextView top2;
		public TextView top3;
		public LinearLayout center_line;
		public TextView center1;
		public TextView center2;
		public TextView center3;
		public LinearLayout down_line;
		public TextView down1;
		public CheckBox checkdown;
	}
}
