/*
 * Binds a list of MyVipDetailInfo records to rows of the vip_list_item layout. getView inflates a
 * row once, caches its views in a ViewHolder stored as the row's tag, and on every call refills
 * icon, shop name, discount and validity text from the record at that position. Because every
 * field is rewritten on each bind, recycled rows never keep an earlier record's data. The icon
 * comes from the shared BaseApplication.imageLoader, with a default drawable whenever the loader
 * returns no bitmap.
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
import com.mitevex.coupons.ui.domain.MyVipDetailInfo;

import java.util.List;

/**
 * 我的VIP列表Adapter,继承BaseAdapter
 */
public class MyVipHomeAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyVipDetailInfo> lists;
    /**
     * Holds only the most recent loadImage result; each getView call overwrites it before reading
     * it.
     */
    private Bitmap bmp;
    /**
     * Exposed to callers through isCanLoad and setCanLoad; the image load in getView passes a
     * literal true instead of reading it.
     */
    private boolean CanLoad;

    public MyVipHomeAdapter(List<MyVipDetailInfo> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    public boolean isCanLoad() {
        return CanLoad;
    }

    public void setCanLoad(boolean canLoad) {
        CanLoad = canLoad;
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.vip_list_item, null);
            holder = new ViewHolder();
            holder.vip_icon = (ImageView) convertView.findViewById(R.id.vip_icon);
            holder.vip_name = (TextView) convertView.findViewById(R.id.vip_name);

            holder.vip_no = (TextView) convertView.findViewById(R.id.vip_no);

            holder.vip_discount = (TextView) convertView.findViewById(R.id.vip_discount);
            holder.vip_apply_time = (TextView) convertView.findViewById(R.id.vip_apply_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon view is tagged with the row position before the loader is handed the same view
        // and position.
        holder.vip_icon.setTag(position);
        bmp = BaseApplication.imageLoader.loadImage(lists.get(position).getSvclogo(), holder.vip_icon, position, true);
        if (bmp != null) {
            holder.vip_icon.setImageBitmap(bmp);
        } else {
            holder.vip_icon.setImageResource(R.drawable.defalt_image);
        }
        holder.vip_name.setText(lists.get(position).getSvcshopname());
        holder.vip_discount.setText(lists.get(position).getDiscount());
        // Hidden on every bind, recycled rows included, so no row ever shows this field.
        holder.vip_no.setVisibility(View.GONE);
        // Each timestamp is cut at its first space, so "day time" keeps only "day"; a value with
        // no space is kept whole.
        holder.vip_apply_time.setText("有效期:"
                + lists.get(position).getStime().split(" ")[0]
                + "至" + lists.get(position).getEtime().split(" ")[0]);
        return convertView;
    }

    class ViewHolder {
        ImageView vip_icon;
        TextView vip_name, vip_no, vip_discount, vip_apply_time;
    }
}
