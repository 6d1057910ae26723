/*
 * Turns a list of groups into a two-level expandable list: each group row shows a label, and its
 * child rows show the group's cities indented by four spaces. Subclasses supply the city list and
 * both labels. Group and child rows are inflated from the same layout and reused through
 * convertView, so a recycled view fits either kind.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

import java.util.List;

/**
 * 省份及其城市：每个省份一组（G），其城市（C）为子项；子类给出城市列表及显示的文字
 */
public abstract class AreaListAdapter<G, C> extends BaseExpandableListAdapter {
	private Context context;
	private List<G> wbList;

	protected AreaListAdapter(Context context, List<G> arrayList) {
		this.context = context;
		this.wbList = arrayList;
	}

	/**
	 * Called for every child count, child lookup and child row, so counts and positions only agree
	 * if it returns the same list for a group each time.
	 */
	protected abstract List<C> getCities(G group);

	protected abstract String getText(G group);

	protected abstract String getCityText(C city);

	public int getGroupCount() {
		return wbList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return getCities(wbList.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return wbList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return getCities(wbList.get(groupPosition)).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so any id changes whenever the list is
	 * reordered or edited.
	 */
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
		return getRow(getText(wbList.get(groupPosition)), convertView);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return getRow("    " + getCityText(getCities(wbList.get(groupPosition)).get(childPosition)), convertView);
	}

	private View getRow(String text, View convertView) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.changearealistnoline, null);
		((TextView) convertView.findViewById(R.id.landtitle)).setText(text);
		return convertView;
	}
}
