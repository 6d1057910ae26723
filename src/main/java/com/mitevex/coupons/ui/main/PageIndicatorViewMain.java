/*
 * Draws a horizontal row of page dots centred in the view. There are mTotalPage slots, each 14dp
 * wide; the current page is drawn with gallery_select at 14dp and the others with gallery_general
 * at 8dp. setTotalPage clamps the current index into the new range. setCurrentPage ignores
 * out-of-range indexes and requests a redraw otherwise.
 */
package com.mitevex.coupons.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.R;

/**
 * 页面指示器
 * 
 */
public class PageIndicatorViewMain extends View {

	private String TAG = "PageIndicatorView";

	/**
	 * -1 means no dot is highlighted until setCurrentPage is given a valid index.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;

	private Context context = null;

	public PageIndicatorViewMain(Context context) {
		super(context);
		this.context = context;
	}

	public PageIndicatorViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setTotalPage(int nPageNum) {
		mTotalPage = nPageNum;

		// With 3 pages and a current index of 4, the index becomes 2; a total of 0 gives -1. No
		// redraw is requested here.
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int nPageIndex) {
		// An index outside 0 to mTotalPage-1 returns without changing the state or redrawing.
		if (nPageIndex < 0 || nPageIndex >= mTotalPage) {
			return;
		}

		if (mCurrentPage != nPageIndex) {
			mCurrentPage = nPageIndex;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Log.d(TAG, "on draw...");

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		Rect r = new Rect();
		getDrawingRect(r);

		int iconWidth = CouponsConstant.dip2px(context, 8);
		int iconHeight =CouponsConstant.dip2px(context, 8);
		int lefticonwidth = CouponsConstant.dip2px(context, 8);
		int curwidtw = CouponsConstant.dip2px(context, 14);
		int curwidth = CouponsConstant.dip2px(context, 14);
		int onesizew = CouponsConstant.dip2px(context, 14);
		int onesizeh = CouponsConstant.dip2px(context, 14);

		// 使指示器水平、垂直居中
		int x = 0;
		// This is the left edge of the first slot, shifted 2dp left. At density 1 with a width of
		// 300 px and 5 pages, x = (300 - 70) / 2 - 2 = 113.
		x = (r.width() - mTotalPage * onesizew) / 2
				- CouponsConstant.dip2px(context, 2);

		int y = (r.height() - onesizeh) / 2;

		for (int i = 0; i < mTotalPage; i++) {
			Rect r1 = new Rect();
			int resid = R.drawable.gallery_general;
			if (i == mCurrentPage) {

				resid = R.drawable.gallery_select;

				// The selected dot fills its 14dp slot, so its left edge equals x.
				r1.left = onesizew / 2 + x - curwidtw / 2;
				r1.top = onesizeh / 2 + y - curwidth / 2;
				r1.right = r1.left + curwidtw;
				r1.bottom = r1.top + curwidth;
			} else {
				// Each 8dp dot is centred in its slot: left = 7 + x - 4, which is x + 3 at density
				// 1.
				r1.left = onesizew / 2 + x - iconWidth / 2;
				r1.top = onesizeh / 2 + y - iconHeight / 2;
				r1.right = r1.left + iconWidth;
				r1.bottom = r1.top + iconHeight;
			}

			// The bitmap is decoded again for every dot on every draw.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);

			canvas.drawBitmap(bmp, null, r1, paint);
			x += onesizew;
		}
	}

}
