package com.mitevex.coupons.ui.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.view.MyScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/**
 * The lists of MainActivity's generation as the user reads them: each row's texts, once the screen's
 * loading dialog (shown while a request runs) has closed.
 */
public class Rows {
	/** The list inside a MyScrollListView (the pull-to-refresh frame of the paged lists). */
	public static ListView paged(Activity a, int id) {
		return ((MyScrollListView) a.findViewById(id)).getListView();
	}

	/** Waits (at most 10 s) until no loading dialog shows, so that the answer of the last request has arrived. */
	public static void loaded(Phone phone) {
		LoginV2.waitFor(phone, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
		phone.idle(100);
	}

	/** Each row's visible texts joined by " / ", after {@link #loaded}; the list's footer left out. */
	public static List<String> of(Phone phone, ListView list) {
		loaded(phone);
		Adapter a = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			List<String> texts = new ArrayList<>();
			collect(a.getView(i, null, list), texts);
			out.add(String.join(" / ", texts));
		}
		return out;
	}

	/** The first text of each row (the name that the row shows first). */
	public static List<String> names(Phone phone, ListView list) {
		List<String> out = new ArrayList<>();
		for (String row : of(phone, list)) {
			out.add(row.split(" / ")[0]);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Taps a row whose adapter gives the row its own click listener (the filter panels' lists). */
	public static void tap(ListView list, int position) {
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** Scrolls the paged list to its end and lets it come to rest there, as a fling to the bottom does. */
	public static void scrollToEnd(Phone phone, ListView list) {
		for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
			phone.idle(50);
		}
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
