package com.mitevex.coupons.ui.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Main's page with its slide-out menu: the first child is the page, as wide as this view; the
 * second, the menu, is half as wide and sits to the right of the page. Screen 0 shows the page;
 * screen 1 slides the page half a screen to the left to show the menu. When a slide ends the
 * handler gets the given message with arg1 = the screen.
 */
public class ScrollLayoutMainTrue extends ViewGroup {
	private Scroller mScroller;
	private int mCurScreen = 0;
	private Handler handler;
	private int what;

	public ScrollLayoutMainTrue(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public boolean getifScreenZero() {
		return mCurScreen == 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			int childWidth = i == 0 ? width : width / 2;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		if (changed) {
			scrollTo(mCurScreen * getWidth() / 2, 0);
		}
	}

	/** Slides to the other screen: opens the menu when it is closed, closes it when open. */
	public void snapToHalfScreen() {
		mCurScreen = 1 - mCurScreen;
		int delta = mCurScreen * getWidth() / 2 - getScrollX();
		int duration = Math.abs(delta);
		mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();
		if (handler != null) {
			handler.sendMessageDelayed(handler.obtainMessage(what, mCurScreen, 0), duration);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
