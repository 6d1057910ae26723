/*
 * Single-choice pop-up over DistanceDate entries, showing each entry's order category and checking
 * the row at the selected position.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.domain.DistanceDate;

import java.util.List;

/**
 * 排序弹窗：单选，selected位置的项打勾
 */
public class PopupDistanceListAdapter extends PopupCheckAdapter<DistanceDate> {

	public PopupDistanceListAdapter(Context mContext, List<DistanceDate> lists, int selected) {
		super(mContext, lists, selected);
	}

	@Override
	String name(DistanceDate item) {
		return item.getOrderCategory();
	}
}
