/*
 * Lays out VIP level names, one TextView per MyVipLevel, with dashes after each name except the
 * last to link them. The dash run shrinks as the list grows: 15 for three levels or fewer, 6 for
 * four, 4 for five and 2 for six or more. The first level keeps the layout's own text color and
 * every later one is grayed. The original colors are saved for each inflated view so recycled
 * cells can be reset.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.domain.MyVipLevel;

import java.util.List;

/**
 * 我的VIP Gridview适配器,继承BaseAdapter
 */
public class VipGridViewLevelAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyVipLevel> levels;

	public VipGridViewLevelAdapter(Context mContext, List<MyVipLevel> levels) {
		this.mContext = mContext;
		this.levels = levels;
	}

	public int getCount() {
		return levels.size();
	}

	public Object getItem(int position) {
		return levels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.vip_state, null);
			holder = new ViewHolder();
			holder.vipstate = (TextView) convertView.findViewById(R.id.vipstate);
			// Captured once per inflated view, before any gray is applied, so it holds the
			// layout's color.
			holder.defaultColors = holder.vipstate.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Restores the saved color first, because a recycled cell may still be gray from a later
		// position.
		holder.vipstate.setTextColor(holder.defaultColors);
		// True only for more than three levels; three or fewer fall to the longest dash run below.
		if (levels.size()>=3&&levels.size()!=3) {
			if (levels.size() == 4) {
				// The first level gets the layout's text color back; every later level is set to
				// gray.
				if (position == 0) {
					holder.vipstate.setText(levels.get(position).getLevelname() + "------");
				} else {
					holder.vipstate.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					if (position == levels.size() - 1) {
						holder.vipstate.setText(levels.get(position).getLevelname());
					} else {
						holder.vipstate.setText(levels.get(position).getLevelname() + "------");
					}
				}
			} else if (levels.size() == 5) {
				// With five levels named A to E, the texts are "A----", then gray "B----", "C----"
				// and "D----", and gray "E".
				if (position == 0) {
					holder.vipstate.setText(levels.get(position).getLevelname() + "----");
				} else {
					holder.vipstate.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					if (position == levels.size() - 1) {
						holder.vipstate.setText(levels.get(position).getLevelname());
					} else {
						holder.vipstate.setText(levels.get(position).getLevelname() + "----");
					}
				}
			} else {
				// Six or more levels use two dashes each.
				if (position == 0) {
					holder.vipstate.setText(levels.get(position).getLevelname() + "--");
				} else {
					holder.vipstate.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					if (position == levels.size() - 1) {
						holder.vipstate.setText(levels.get(position).getLevelname());
					} else {
						holder.vipstate.setText(levels.get(position).getLevelname() + "--");
					}
				}
			}
		}else {
			// With a single level, position 0 is also the last, but the position-0 check comes
			// first, so it still gets 15 dashes.
			if (position == 0) {
				holder.vipstate.setText(levels.get(position).getLevelname() + "---------------");
			} else {
				holder.vipstate.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				if (position == levels.size() - 1) {
					holder.vipstate.setText(levels.get(position).getLevelname());
				} else {
					holder.vipstate.setText(levels.get(position).getLevelname() + "---------------");
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView vipstate;
		ColorStateList defaultColors;
	}
}
