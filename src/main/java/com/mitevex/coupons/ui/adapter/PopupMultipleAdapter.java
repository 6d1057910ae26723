/*
 * Lists strings in item_popup_multiple rows, each with a check image whose selected state marks it
 * as chosen. The chosen positions live in the indexs list, which the caller passes in by
 * reference. getView compares the row's position against that list on every bind, so changes the
 * caller makes to the list appear once the rows rebind.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

public class PopupMultipleAdapter extends BaseAdapter {

    private List<String> data;
    private Context context;
    /**
     * Positions of selected rows; duplicates, or positions outside the data, simply never change
     * any row beyond its first match.
     */
    List<Integer> indexs;

    public PopupMultipleAdapter(Context context, List<String> data,
                                List<Integer> indexs) {
        this.context = context;
        this.data = data;
        this.indexs = indexs;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_popup_multiple, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_item_popup_multiple_name);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.cb_item_popup_multiple_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The state is cleared first so a recycled row does not keep the previous row's check. The
        // labeled break then leaves the block at the first matching index. An empty list leaves
        // every row unchecked.
        flag: {
            holder.checkBox.setSelected(false);
            for (int index : indexs) {
                if (position == index) {
                    holder.checkBox.setSelected(true);
                    break flag;
                }
            }
        }
        holder.name.setText(data.get(position).toString());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView checkBox;
    }

}
