/*
 * A full-screen dialog that lists CouContentModel entries, one row each, and reports the tapped
 * entry to the caller's Handler. The constructor only stores the list, the handler and the
 * context, and the views are built in onCreate. There, MyAdapter binds rows from the list, and a
 * row click sends a message whose obj is the tapped model. Tapping linearLayout1 dismisses the
 * dialog, but tapping a row does not.
 */
package com.mitevex.coupons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouContentModel;

import java.util.List;

public class CouponsMapChoose extends Dialog {

	private List<CouContentModel> lt;
	private Context context;
	
	/**
	 * strlist is passed to Dialog as the theme id. handler may be null, and then row taps do
	 * nothing. lt must be non-null, since the adapter calls size on it.
	 */
	public CouponsMapChoose(Context context,int strlist,
			List<CouContentModel> lt, Handler handler) {
		super(context, strlist);
		this.lt=lt;
		this.handler=handler;
		this.context=context;
	}
	private ListView  listView;
	private LinearLayout ll;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_map_choose);
 
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		 
		// FILL_PARENT on both axes makes the dialog window fill the screen instead of wrapping its
		// content.
		localLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
		localLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
		  
		getWindow().setAttributes(localLayoutParams);
		listView=(ListView) findViewById(R.id.listView1);
		ll=(LinearLayout) findViewById(R.id.linearLayout1);
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				CouContentModel clz=lt.get(position);
				if(clz==null){
					return;
				}
				if(handler!=null){
				// Entries with more than one coupon are sent with what 9 and all others with what
				// 8. In both cases arg1 and arg2 are 0 and obj is the model. For example, 3
				// coupons gives 9, while 1 or 0 gives 8.
				if(clz.getCoupons()>1){
					handler.sendMessage(Message.obtain(handler, 9, 0, 0, clz));
				}else{
				handler.sendMessage(Message.obtain(handler, 8, 0, 0, clz));
				}
				}
				
			}
		});
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CouponsMapChoose.this.dismiss();
			}
		});
		 
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			 
			return lt.size();
		}

		@Override
		public Object getItem(int position) {
			 
			return lt.get(position);
		}

		@Override
		public long getItemId(int position) {
			 
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered. On reuse, the ViewHolder
			// stored in the tag saves the four findViewById lookups.
			if (convertView==null) { 
				convertView=View.inflate(getContext(), R.layout.map_muti_title, null);
				holder=new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.textView1);
				holder.content=(TextView) convertView.findViewById(R.id.textView2);
				holder.clsName=(TextView) convertView.findViewById(R.id.textView3);
				holder.distance=(TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.name.setText(lt.get(position).getShopname());
			// Uses the same split as the click handler: 3 coupons shows "3" followed by the
			// morecoupons string, and otherwise the row shows the discount text.
			if(lt.get(position).getCoupons()>1){
				holder.content.setText(lt.get(position).getCoupons()+context.getString(R.string.morecoupons));
			}
			else{
				holder.content.setText(lt.get(position).getDiscount());
			}
			holder.clsName.setText(lt.get(position).getClsname());
			// The distance is filled only when CouponsConstant.curpoint is set. A latitude or
			// longitude of exactly 0 counts as no location, and the row then shows the branch
			// count followed by the moreshop string.
			if(CouponsConstant.curpoint!=null){
				if(lt.get(position).getLatDouble()!=0&&lt.get(position).getLngDouble()!=0){
				 String address=CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,
							lt.get(position).getLatDouble(),
				 lt.get(position).getLngDouble()); 
				 holder.distance.setText(address);
				}else {
					holder.distance.setText(lt.get(position).getBranchs()+context.getString(R.string.moreshop));
				}
			}
		 
			return convertView;
		}
		
	}
	
	static class ViewHolder{
		TextView name;
		TextView content;
		TextView clsName;
		TextView distance;
	}
}
