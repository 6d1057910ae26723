/*
 * Single-choice pop-up over CategoryData entries, showing each name and checking the row at the
 * selected position.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.domain.CategoryData;

import java.util.List;

/**
 * 商户分类弹窗：单选，selected位置的项打勾
 */
public class PopupListAdapter extends PopupCheckAdapter<CategoryData> {

	public PopupListAdapter(Context mContext, List<CategoryData> lists, int selected) {
		super(mContext, lists, selected);
	}

	@Override
	String name(CategoryData item) {
		return item.getName();
	}
}
