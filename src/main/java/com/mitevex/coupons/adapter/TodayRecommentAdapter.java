/*
 * Supplies a list view with one row per HotCouModelNew, inflating the todayrecommendlist layout
 * and filling its title and content text views from the model at that position, reusing a row view
 * when the list passes one back.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.HotCouModelNew;

import java.util.ArrayList;
import java.util.List;

public class TodayRecommentAdapter extends BaseAdapter {




    private Context context;

    private List<HotCouModelNew> models;
    int width = 0;

    public TodayRecommentAdapter(Context context, ArrayList<HotCouModelNew> models, int width) {
    	this.context = context;
         
        this.models = models;
        
        this.width = width;
    }

    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return models == null ? 0 : models.size();
    }

    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent the inflated root gets no layout parameters from the list;
            // recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.todayrecommendlist, null);
            
        }
        // A fresh holder is built on every call rather than kept on the view, so both lookups
        // below run for each row shown.
        CouponsListHolder holder = new CouponsListHolder();
        
		holder.couponstitle = (TextView) convertView.findViewById(R.id.coupons_title);
		holder.couponscontent = (TextView) convertView.findViewById(R.id.coupons_content);

        // Out-of-range positions and null models leave a recycled row showing whatever text it
        // already had.
        if(position<models.size()){
        HotCouModelNew model = models.get(position);

        if(model!=null){
        	     
        	holder.couponstitle.setText(model.getTitle());
        	holder.couponscontent.setText(model.getContent());

        }
        }
        return convertView;
    }

    
}
