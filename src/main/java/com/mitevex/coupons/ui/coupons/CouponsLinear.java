package com.mitevex.coupons.ui.coupons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of a coupon list. Its touch listener shows the row pressed while a finger is on it; callers
 * give the same listener to inner layouts so touches there press the row too.
 */
public class CouponsLinear extends LinearLayout {
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				break;
			}
			return false;
		}
	};

	public CouponsLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(touchListener);
	}

	public View.OnTouchListener getOnTouchListener() {
		return touchListener;
	}
}
