/*
 * Adapter of plain TextViews for a list of strings that marks one selected row by its background
 * resource. A click selects that row and refreshes the list, then calls the optional listener with
 * the position. selectedPos is -1 until a row is picked, so at first no row is highlighted.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 筛选面板的文字列表：选中项用selectedBg作背景，其余项用normalBg
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mListData;
	private int selectedBg;
	private int normalBg;
	private int textSize = 14;
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<String> listData, int selectedBg, int normalBg) {
		this.mContext = context;
		this.mListData = listData;
		this.selectedBg = selectedBg;
		this.normalBg = normalBg;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused views are taken to be TextViews made by this adapter.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			// 10dp of padding in pixels: 15px at density 1.5.
			int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
		}
		// Applied on every bind, so a setTextSize call shows at the next refresh.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(mListData.get(position));
		view.setBackgroundResource(isSelected(position) ? selectedBg : normalBg);
		// A new listener on each bind captures the current position of a reused view.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * Subclasses can override this to change which rows get selectedBg.
	 */
	protected boolean isSelected(int position) {
		return position == selectedPos;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPosition(int position) {
		selectedPos = position;
		notifyDataSetChanged();
	}

	/**
	 * Changes the selection without redrawing; visible rows keep their old backgrounds until the
	 * next notifyDataSetChanged.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
