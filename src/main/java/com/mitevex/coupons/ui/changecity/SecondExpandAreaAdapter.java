package com.mitevex.coupons.ui.changecity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

/**
 * 开通的省份及其城市：每个省份一组，其城市为子项
 */
public class SecondExpandAreaAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<SecondProvinceModel> wbList;

	public SecondExpandAreaAdapter(Context context, List<SecondProvinceModel> arrayList) {
		this.context = context;
		this.wbList = arrayList;
	}

	public int getGroupCount() {
		return wbList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return wbList.get(groupPosition).getCity().size();
	}

	public Object getGroup(int groupPosition) {
		return wbList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return wbList.get(groupPosition).getCity().get(childPosition);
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
		return getRow(wbList.get(groupPosition).getProvince(), convertView);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getRow("    " + wbList.get(groupPosition).getCity().get(childPosition), convertView);
	}

	private View getRow(String text, View convertView) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.changearealistnoline, null);
		((TextView) convertView.findViewById(R.id.landtitle)).setText(text);
		return convertView;
	}
}
