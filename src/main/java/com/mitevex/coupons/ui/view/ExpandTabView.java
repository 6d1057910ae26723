/*
 * Shows a horizontal row of equal-width buttons, each one toggling a single shared drop-down
 * PopupWindow that holds the matching panel. selectPosition tracks the open panel and is -1 when
 * none is open. A press first dismisses any open popup, whose dismiss callback hides that panel
 * and resets selectPosition, then opens the new panel unless the same button was pressed. Every
 * panel view must implement ViewBaseAction, because show and hide are reached through a cast.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 筛选栏：每个标题一个按钮，点击后在下方弹出对应的筛选面板
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	private ArrayList<Button> mButtons = new ArrayList<Button>();
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private PopupWindow popupWindow;
	private int selectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * textArray为各按钮的标题，viewArray为对应的面板（实现ViewBaseAction）
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// The two lists are matched by index, so textArray needs at least as many entries as
		// viewArray; calling this again adds more buttons rather than replacing the old ones.
		mViewArray = viewArray;
		for (int i = 0; i < viewArray.size(); i++) {
			final int position = i;
			Button button = new Button(getContext());
			button.setText(textArray.get(i));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read before onPressBack because dismissing resets selectPosition; pressing
					// the open tab therefore only closes it.
					boolean open = selectPosition == position;
					onPressBack();
					if (!open) {
						showPopup(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the buttons.
			addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mButtons.add(button);
		}
	}

	private void showPopup(int position) {
		// The popup is built once and reused; only its content view changes per tab.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getContext());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable is set together with outside touch, so a tap outside the popup
			// dismisses it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
		selectPosition = position;
		popupWindow.setContentView(mViewArray.get(position));
		((ViewBaseAction) mViewArray.get(position)).show();
		// The panel drops down below this bar.
		popupWindow.showAsDropDown(this);
	}

	@Override
	public void onDismiss() {
		((ViewBaseAction) mViewArray.get(selectPosition)).hide();
		selectPosition = -1;
	}

	/**
	 * 关闭打开的面板，有面板被关闭时返回true
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			// Dismissing runs onDismiss, which hides the panel and clears the selection.
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	public void setTitle(String valueText, int position) {
		// position indexes the buttons in the order setValue created them.
		mButtons.get(position).setText(valueText);
	}

	public String getTitle(int position) {
		return mButtons.get(position).getText().toString();
	}
}
