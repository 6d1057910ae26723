/*
 * Draws a row of page dots centred in the view, one per page in mTotalPage, with the dot at
 * mCurrentPage drawn larger and from a different drawable. Set the total first, because
 * setCurrentPage ignores any index outside 0 to total-1. setTotalPage pulls the current index down
 * when the total shrinks.
 */
package com.mitevex.coupons.view;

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

public class PageIndicatorView extends View {
	private String TAG = "PageIndicatorView";

	/**
	 * -1 means no page is selected, so no dot is highlighted until a valid setCurrentPage call.
	 */
	private int mCurrentPage = -1;

	private int mTotalPage = 0;
	private Context context;
	public PageIndicatorView(Context context) {
		super(context);
		this.context = context;
	}
	public PageIndicatorView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Does not invalidate, so a new count shows on the next redraw. Shrinking from 5 pages to 3
	 * with current page 4 makes the current page 2; a total of 0 makes it -1.
	 */
	public void setTotalPage(int nPageNum) {
		mTotalPage = nPageNum;
		if (mCurrentPage >= mTotalPage) {
			mCurrentPage = mTotalPage - 1;
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Redraws only when the index is in range and differs from the current one.
	 */
	public void setCurrentPage(int nPageIndex) {
		if (nPageIndex >= 0 && nPageIndex < mTotalPage
				&& mCurrentPage != nPageIndex) {
			mCurrentPage = nPageIndex;
			invalidate();
		}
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

		int iconWidth = CouponsConstant.dip2px(context, 12);
		int iconHeight = CouponsConstant.dip2px(context, 12);
		int iconWidth2 = CouponsConstant.dip2px(context, 12);
		int curwidtw = CouponsConstant.dip2px(context, 18);
		int curwidth = CouponsConstant.dip2px(context, 18);
		
		int onesizew = CouponsConstant.dip2px(context, 18);
		int onesizeh = CouponsConstant.dip2px(context, 18);

		// Each dot gets an 18 dp slot, the row is centred and then shifted 2 dp left. Example: a
		// 200 px wide view with 3 pages, where the slot is 27 px and 2 dp is 3 px, gives x =
		// (200-81)/2 - 3 = 56.
		int x = (r.width() - mTotalPage * onesizew) / 2 - CouponsConstant.dip2px(context, 2);
		int y = (r.height()- onesizeh) / 2;

		for (int i = 0; i < mTotalPage; i++) {
			Rect r1 = new Rect();
			int resid = R.drawable.gallery_general;
			// The selected dot fills its whole 18 dp slot; other dots are 12 dp, inset 3 dp on
			// each side, so all dot centres line up.
			if (i == mCurrentPage) {
				resid = R.drawable.gallery_select;
				r1.left = onesizew/2 + x - curwidtw/2;
				r1.top = onesizeh/2 + y - curwidth/2;
				r1.right = r1.left + curwidtw;
				r1.bottom = r1.top + curwidth;
			} else {
				r1.left = onesizew/2 + x - iconWidth/2;
				r1.top = onesizeh/2 + y - iconHeight/2;
				r1.right = r1.left + iconWidth;
				r1.bottom = r1.top + iconHeight;
			}
			// Each dot's bitmap is decoded from resources again on every draw.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
			canvas.drawBitmap(bmp, null, r1, paint);
			x += onesizew;
		}
	}
}
