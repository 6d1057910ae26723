/*
 * Shows a list of PointInfo records as point-history rows, using a ViewHolder cached on each
 * inflated point_detail_item view. For each row getView writes the trade day, then derives the
 * change from the two balance strings. When pre minus post is above zero the row is labelled a
 * payment and shown in pay_point_account; at zero or below it is labelled a gain and shown in
 * get_point_account. When both balances are present, exactly one amount view is visible, so
 * recycled rows never keep a stale amount.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.PointInfo;

import java.util.List;

public class PointDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<PointInfo> pointInfos;
    /**
     * Only read and written through isCanLoad and setCanLoad; getView does not consult it.
     */
    private boolean CanLoad;

    public PointDetailAdapter(Context context, List<PointInfo> pointInfos) {
        this.mContext = context;
        this.pointInfos = pointInfos;
    }

    public boolean isCanLoad() {
        return CanLoad;
    }

    public void setCanLoad(boolean canLoad) {
        CanLoad = canLoad;
    }

    @Override
    public int getCount() {
        return pointInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return pointInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.point_detail_item,
                    null);
            holder = new ViewHolder();
            holder.pointTime = (TextView) convertView
                    .findViewById(R.id.point_time);
            holder.pointStyle = (TextView) convertView
                    .findViewById(R.id.point_style);
            holder.pay_point_account = (TextView) convertView
                    .findViewById(R.id.pay_point_account);
            holder.get_point_account = (TextView) convertView
                    .findViewById(R.id.get_point_account);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Keeps the text before the first space of the trade time, so "day time" becomes "day".
        holder.pointTime.setText(pointInfos.get(position).getTrade_time()
                .split(" ")[0]);
        // Rows missing either balance get their time set and their style and amount views
        // cleared, and return without an amount.
        if (pointInfos.get(position).getPre_period_amt() == null || pointInfos.get(position).getPost_period_amt() == null) {
            holder.pointStyle.setText("");
            holder.pay_point_account.setVisibility(View.GONE);
            holder.get_point_account.setVisibility(View.GONE);
            return convertView;
        }
        // Both balances must be integer strings, because Integer.parseInt throws
        // NumberFormatException otherwise. Example: pre 500 and post 300 give 200, which is shown
        // as the payment "-200".
        int pointAccount = Integer.parseInt(pointInfos.get(position)
                .getPre_period_amt())
                - Integer
                .parseInt(pointInfos.get(position).getPost_period_amt());
        // Zero falls into the else branch, so an unchanged balance is labelled as a gain.
        if (pointAccount > 0) {
            holder.pointStyle.setText("积分支付");
            holder.pay_point_account.setVisibility(View.VISIBLE);
            holder.pay_point_account.setText("-" + pointAccount);
            holder.get_point_account.setVisibility(View.GONE);
        } else {
            holder.pointStyle.setText("积分获取");
            // Casting to long before negating keeps even an Integer.MIN_VALUE difference positive
            // in the text.
            holder.get_point_account.setVisibility(View.VISIBLE);
            // Negating drops the minus sign, so -200 is shown as "+200" and 0 as "+0".
            holder.get_point_account.setText("+"
                    + (-(long) pointAccount));
            holder.pay_point_account.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView pointTime, pointStyle, get_point_account, pay_point_account;
    }

}
