/*
 * Binds province groups to AreaListAdapter. Each CouponsMyAttentionModel is a group labelled by
 * its getcouponscontent text, and the entries of its getList are the child rows, labelled the same
 * way.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;

import com.mitevex.ulpos.model.CouponsAttentionContentModel;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.util.List;

/**
 * 省份及其城市：每个省份一组，其城市为子项
 */
public class ChangeAreaAdapter extends AreaListAdapter<CouponsMyAttentionModel, CouponsAttentionContentModel> {
	public ChangeAreaAdapter(Context context, List<CouponsMyAttentionModel> arrayList) {
		super(context, arrayList);
	}

	protected List<CouponsAttentionContentModel> getCities(CouponsMyAttentionModel group) {
		return group.getList();
	}

	protected String getText(CouponsMyAttentionModel group) {
		return group.getcouponscontent();
	}

	protected String getCityText(CouponsAttentionContentModel city) {
		return city.getcouponscontent();
	}
}
