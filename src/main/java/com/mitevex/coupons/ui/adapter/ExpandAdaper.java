/*
 * Left-hand list of the category filter: a TextAdapter over the group names, with each group's
 * image drawn to the left of its text.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.domain.Group;
import com.mitevex.coupons.ui.view.TextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类筛选的左侧列表：文字列表，每项左边加上分类图标
 */
public class ExpandAdaper extends TextAdapter {
	private ArrayList<Group> groups;

	public ExpandAdaper(Context context, ArrayList<Group> groups, int selectedBg, int normalBg) {
		// names() runs before super, so the text list is a copy taken once; later changes to
		// groups do not change the shown text.
		super(context, names(groups), selectedBg, normalBg);
		this.groups = groups;
	}

	private static List<String> names(ArrayList<Group> groups) {
		List<String> names = new ArrayList<String>();
		for (Group group : groups) {
			names.add(group.getName());
		}
		return names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires TextAdapter.getView to return a TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setCompoundDrawablesWithIntrinsicBounds(groups.get(position).getImage(), 0, 0, 0);
		return view;
	}
}
