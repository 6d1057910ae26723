/*
 * An ImageView that clips its drawing to a centred circle whose diameter is the shorter side, and
 * keeps the last bitmap set through setBmp.
 */
package com.mitevex.coupons.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class MyImageView extends ImageView {
	private Bitmap bmp;
	private Path path = new Path();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
		setImageBitmap(bmp);
	}

	/**
	 * 不再持有头像图片
	 */
	public void reset() {
		bmp = null;
		// Clears the drawable too, so the view stops showing the old image.
		setImageDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw because the size may change between draws; reusing the
		// field avoids a new allocation each frame.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
