/*
 * Binds TuanGoList records to the same tuan_go_item layout that TuanAdapter uses, filling the
 * picture, name, content, both prices and the sales count. Each inflated row caches its views in a
 * ViewHolder tag, and every bind rewrites all fields, so reused rows carry nothing over from an
 * earlier record. Pictures come from the shared BaseApplication.imageLoader, with the default
 * drawable shown whenever no bitmap is returned.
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
import com.mitevex.coupons.ui.domain.TuanGoList;

import java.util.List;

public class TuanGoAdapter extends BaseAdapter {
    private Context mContext;
    private List<TuanGoList> lists;
    /**
     * Holds just the last loadImage result; each getView call replaces it before testing it.
     */
    private Bitmap bmp;
    /**
     * Available to callers through isCanLoad and setCanLoad, while getView's load call passes a
     * literal true.
     */
    private boolean CanLoad;

    public TuanGoAdapter(List<TuanGoList> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
    }

    public boolean isCanLoad() {
        return CanLoad;
    }

    public void setCanLoad(boolean canLoad) {
        CanLoad = canLoad;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.tuan_go_item, null);
            holder = new ViewHolder();
            holder.tuan_pic = (ImageView) convertView.findViewById(R.id.tuan_pic);
            holder.tuan_go_name = (TextView) convertView.findViewById(R.id.tuan_go_name);

            holder.content = (TextView) convertView.findViewById(R.id.content);

            holder.ll_shop_price = (TextView) convertView.findViewById(R.id.ll_shop_price);
            holder.maket_price = (TextView) convertView.findViewById(R.id.maket_price);
            holder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The picture view carries its row position as a tag, set before the loader receives the
        // view and position.
        holder.tuan_pic.setTag(position);
        bmp = BaseApplication.imageLoader.loadImage(lists.get(position).getPic(), holder.tuan_pic, position, true);
        if (bmp != null) {
            holder.tuan_pic.setImageBitmap(bmp);
        } else {
            holder.tuan_pic.setImageResource(R.drawable.defalt_image);
        }
        holder.tuan_go_name.setText(lists.get(position).getTname());
        holder.content.setText(lists.get(position).getContent());
        // A leading "." gains a zero in front, so ".8" is shown as "￥0.8" and "3.8" as "￥3.8".
        // Only the first character is checked, so the price must be a non-empty string.
        if (lists.get(position).getSell_price().subSequence(0,1).equals(".")) {
            holder.ll_shop_price.setText("￥0"+lists.get(position).getSell_price());
        }else {
            holder.ll_shop_price.setText("￥"+lists.get(position).getSell_price());
        }

        // The market price follows the same leading-zero rule as the selling price.
        if (lists.get(position).getMarket_price().subSequence(0,1).equals(".")) {
            holder.maket_price.setText("￥0"+lists.get(position).getMarket_price());
        }else {
            holder.maket_price.setText("￥"+lists.get(position).getMarket_price());
        }
        // The sales value is shown as given, after the 已售 prefix.
        holder.tv_sales.setText("已售"+lists.get(position).getSales());
        return convertView;
    }

    class ViewHolder {
        ImageView tuan_pic;
        TextView tuan_go_name,content,ll_shop_price,maket_price,tv_sales;
    }
}
