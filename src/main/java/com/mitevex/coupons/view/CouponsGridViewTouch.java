package com.mitevex.coupons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid with a height set by its caller, inside a ScrollView: while a finger is on it, the
 * enclosing views leave the touch to it, so the grid scrolls its own rows.
 */
public class CouponsGridViewTouch extends GridView {
	public CouponsGridViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
