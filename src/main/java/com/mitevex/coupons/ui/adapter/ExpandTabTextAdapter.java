/*
 * Multi-select text list. Tapping a position toggles it in a caller-owned list of selected
 * positions and refreshes the list, and isSelected reads that same list.
 */
package com.mitevex.coupons.ui.adapter;

import android.content.Context;

import com.mitevex.coupons.ui.view.TextAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 多选的文字列表：点击一项时选中或取消选中它
 */
public class ExpandTabTextAdapter extends TextAdapter {
	private List<Integer> selectedPositions;

	public ExpandTabTextAdapter(Context context, String[] items, int selectedBg, int normalBg) {
		super(context, Arrays.asList(items), selectedBg, normalBg);
	}

	/**
	 * 选中的位置，点击时直接修改这个列表
	 */
	public void setSelectedPositionNoNotify(List<Integer> selectedPositions) {
		// Kept by reference and changed in place, so the caller sees each toggle; it must be set
		// before any click or draw.
		this.selectedPositions = selectedPositions;
	}

	@Override
	public void setSelectedPosition(int position) {
		if (selectedPositions.contains(position)) {
			// Integer.valueOf makes remove drop that value rather than the element at that index.
			selectedPositions.remove(Integer.valueOf(position));
		} else {
			selectedPositions.add(position);
		}
		notifyDataSetChanged();
	}

	@Override
	protected boolean isSelected(int position) {
		return selectedPositions.contains(position);
	}
}
