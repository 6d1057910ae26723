package com.mitevex.coupons.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls (marquee) whenever it is longer than the view, without needing focus.
 */
public class AutoScrollTextView extends TextView {
	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	// The marquee only runs on a focused view, so this one always reports focus.
	@Override
	public boolean isFocused() {
		return true;
	}
}
