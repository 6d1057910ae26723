package com.mitevex.coupons.ui.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time. A fling to the left shows the next view, to the right
 * the previous one (wrapping round); a tap reports the position shown. Each move and tap sends the
 * message given to setHandle with arg1 = the position now shown.
 */
public class FlingGallery extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrentPosition = 0;
	private Handler handler;
	private int nextWhat, prevWhat, clickWhat;
	private GestureDetector mGestureDetector;

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (Math.abs(velocityX) > Math.abs(velocityY)) {
							if (velocityX < 0)
								moveNext();
							else
								move(-1, prevWhat);
						}
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						if (handler != null)
							handler.sendMessage(handler.obtainMessage(clickWhat,
									mCurrentPosition, 0));
						return true;
					}
				});
	}

	public void setHandle(Handler handler, int nextWhat, int prevWhat, int clickWhat) {
		this.handler = handler;
		this.nextWhat = nextWhat;
		this.prevWhat = prevWhat;
		this.clickWhat = clickWhat;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentPosition = 0;
		showView(0);
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public void moveNext() {
		move(1, nextWhat);
	}

	private void move(int step, int what) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count < 2)
			return;
		mCurrentPosition = (mCurrentPosition + step + count) % count;
		showView(step);
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, mCurrentPosition, 0));
	}

	// step is 1 when the view comes in from the right, -1 from the left, 0 without sliding.
	private void showView(int step) {
		removeAllViews();
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		View view = mAdapter.getView(mCurrentPosition, null, this);
		addView(view);
		if (step != 0) {
			TranslateAnimation slide = new TranslateAnimation(step * getWidth(), 0, 0, 0);
			slide.setDuration(300);
			view.startAnimation(slide);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
