package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.util.List;

/**
 * 省份及其城市：每个省份一组，其城市为子项
 */
public class ChangeAreaAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<CouponsMyAttentionModel> wbList;

	public ChangeAreaAdapter(Context context, List<CouponsMyAttentionModel> arrayList) {
		this.context = context;
		this.wbList = arrayList;
	}

	public int getGroupCount() {
		return wbList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return wbList.get(groupPosition).getList().size();
	}

	public Object getGroup(int groupPosition) {
		return wbList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return wbList.get(groupPosition).getList().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return getRow(wbList.get(groupPosition).getcouponscontent(), convertView);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getRow("    " + wbList.get(groupPosition).getList().get(childPosition).getcouponscontent(),
				convertView);
	}

	private View getRow(String text, View convertView) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.changearealistnoline, null);
		((TextView) convertView.findViewById(R.id.landtitle)).setText(text);
		return convertView;
	}
}
