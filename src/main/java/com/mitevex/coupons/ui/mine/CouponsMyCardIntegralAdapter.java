/*
 * Binds CardContentModel rows to a ListView in one of two row layouts chosen by ifmore. Each row
 * shows a bank logo, name, card number and a checkbox that mirrors the row's ifcheck flag. Tapping
 * a row posts CouponsMyCard.SETCHECK with the row position as arg1 to the given handler, so the
 * owner toggles the selection and refreshes the adapter.
 */
package com.mitevex.coupons.ui.mine;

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

public class CouponsMyCardIntegralAdapter extends BaseAdapter {

    private int curposition = 0;

    private List<CardContentModel> wbList;
    private Context context;

    int width;
    private boolean ifmore;
    private Handler handler;

    public CouponsMyCardIntegralAdapter(Context c,
            ArrayList<CardContentModel> wbList, int width, boolean ifmore,
            Handler handler) {
        this.context = c;
        this.wbList = wbList;
        this.width = width;
        this.ifmore = ifmore;
        this.handler = handler;

        // Both modes start with every row unchecked; this edits the caller's CardContentModel
        // objects in place.
        if (ifmore) {
            for (int i = 0; i < wbList.size(); i++) {
                wbList.get(i).setIfcheck(false);
            }
        } else {
            for (int i = 0; i < wbList.size(); i++) {
                wbList.get(i).setIfcheck(false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return wbList != null ? wbList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return wbList != null ? wbList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponsMyCardHolder holder;
        if (convertView == null) {
            holder = new CouponsMyCardHolder();
            // ifmore is set only in the constructor, so a recycled view always carries the holder
            // fields of the layout chosen here.
            if (ifmore) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.mycardlist, null);

                holder.coupons_line = (LinearLayout) convertView
                        .findViewById(R.id.coupons_line);

                holder.title3 = (TextView) convertView.findViewById(R.id.title3);

            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.mycardintegrallist, null);

                holder.linearrelate = (RelativeLayout) convertView
                        .findViewById(R.id.linearrelate);
            }

            holder.title1 = (TextView) convertView.findViewById(R.id.title1);
            holder.title2 = (CheckBox) convertView.findViewById(R.id.title2);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.img = (ImageView) convertView.findViewById(R.id.img_body);

            convertView.setTag(holder);

        } else {
            holder = (CouponsMyCardHolder) convertView.getTag();
        }

        if (position < wbList.size()) {
            CardContentModel mb = wbList.get(position);
            curposition = position;
            if (mb != null) {

                // Starts from the placeholder and swaps in a logo only when bankid indexes into
                // CouponsSearchStatic.bankimg and that entry is non-zero; resetting first matters
                // because views are reused.
                holder.img.setImageResource(R.drawable.list_noimg);

                if (mb.getBankid() < CouponsSearchStatic.bankimg.length) {
                    if (CouponsSearchStatic.bankimg[mb.getBankid()] != 0) {
                        holder.img.setImageResource(CouponsSearchStatic.bankimg[mb
                                .getBankid()]);
                    }
                }

                holder.title1.setText(mb.getBankname());
                holder.content.setText(mb.getBankno());

                // The checkbox takes neither focus nor clicks, so taps reach the row layout and
                // the check state changes only through the handler.
                holder.title2.setFocusable(false);
                holder.title2.setClickable(false);

                // Set on every bind because a recycled row would otherwise keep the previous
                // card's check state.
                holder.title2.setChecked(mb.isIfcheck());

                if (ifmore) {
                    // A new listener on each bind captures this row's position, so a reused view
                    // reports the card it now shows.
                    holder.coupons_line.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.sendMessage(handler.obtainMessage(
                                    CouponsMyCard.SETCHECK, position, 0));
                        }
                    });

                    holder.title3.setText(" " + mb.getBanktype());
                } else {
                    holder.linearrelate.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            handler.sendMessage(handler.obtainMessage(
                                    CouponsMyCard.SETCHECK, position, 0));
                        }
                    });
                }

            }
        }
        return convertView;
    }

}
