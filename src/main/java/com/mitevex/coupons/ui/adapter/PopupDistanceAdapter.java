/*
 * Single-choice pop-up over plain strings, each shown as it stands, with the row at the selected
 * position checked.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * 商圈弹窗：单选，selected位置的项打勾
 */
public class PopupDistanceAdapter extends PopupCheckAdapter<String> {

	public PopupDistanceAdapter(Context mContext, List<String> lists, int selected) {
		super(mContext, lists, selected);
	}

	@Override
	String name(String item) {
		return item;
	}
}
