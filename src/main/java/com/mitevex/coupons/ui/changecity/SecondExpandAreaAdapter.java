/*
 * Feeds SecondProvinceModel groups to AreaListAdapter: the group label is the province, and the
 * children are its city strings, each shown as is.
 */
package com.mitevex.coupons.ui.changecity;

import android.content.Context;

import com.mitevex.coupons.adapter.AreaListAdapter;

import java.util.List;

/**
 * 开通的省份及其城市：每个省份一组，其城市为子项
 */
public class SecondExpandAreaAdapter extends AreaListAdapter<SecondProvinceModel, String> {
	public SecondExpandAreaAdapter(Context context, List<SecondProvinceModel> arrayList) {
		super(context, arrayList);
	}

	/**
	 * Hands back the model's own list, not a copy.
	 */
	protected List<String> getCities(SecondProvinceModel group) {
		return group.getCity();
	}

	protected String getText(SecondProvinceModel group) {
		return group.getProvince();
	}

	protected String getCityText(String city) {
		return city;
	}
}
