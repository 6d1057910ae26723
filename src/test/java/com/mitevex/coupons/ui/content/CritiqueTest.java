/*
 * Drives the shop-comment screens through Robolectric against the running service. Each test opens
 * a coupon detail with Detail.open, taps its discussion line and follows whichever screen that
 * starts. Reading needs no login and reaches CouponsCritique. Writing logs in first and reaches
 * IssueCritique, whose result is checked both on the detail already open and on a detail opened
 * afresh. The After hook stops the services and clears CouponsService.allActivity, so screens from
 * one test do not reach the next.
 */
package com.mitevex.coupons.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A shop's comments: read page by page from the detail, and written (empty text refused). */
@RunWith(RobolectricTestRunner.class)
public class CritiqueTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	@Test
	public void readsCommentsPageByPage() {
		CouponsParticular detail = Detail.open(phone, 322, 91);
		detail.findViewById(R.id.discuss_line).performClick();
		phone.idle(1500);
		CouponsCritique critique = phone.follow();
		// The total is taken from the title by deleting every non-digit character, so a title such
		// as 评论（共16条） yields 16.
		int total = Integer.parseInt(((TextView) critique.findViewById(R.id.title)).getText().toString().replaceAll("\\D", ""));
		assertTrue(total > 15 && total <= 30); // 16 seeded
		ListView list = critique.findViewById(R.id.pocket_listview);
		// The list's adapter is wrapped for its header or footer, so rows are counted on the
		// wrapped adapter; the first page holds 15 of them.
		assertEquals(15, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		critique.findViewById(R.id.submission).performClick();
		phone.idle(1500);
		// Once the more button loads the rest, every comment is listed and the button hides
		// because nothing is left to fetch.
		assertEquals(total, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.GONE, critique.findViewById(R.id.submission).getVisibility());
	}

	@Test
	public void writesACommentButNotAnEmptyOne() {
		Login.logIn(phone);
		CouponsParticular detail = Detail.open(phone, 326, 94);
		detail.findViewById(R.id.discuss_line).performClick();
		IssueCritique write = phone.follow();

		// An empty field must be refused with the nothing toast before anything is sent.
		write.findViewById(R.id.submiss).performClick();
		assertEquals(write.getString(R.string.nothing), ShadowToast.getTextOfLatestToast());

		((EditText) write.findViewById(R.id.sugg_edit)).setText("锅底很辣，很过瘾");
		write.findViewById(R.id.submiss).performClick();
		phone.idle(1500);
		assertTrue(ShadowToast.showedToast("评论成功"));
		assertTrue(write.isFinishing());
		// The detail that opened the writer shows the new comment and a count of one without being
		// reopened.
		assertEquals("评论（共1条）", ((TextView) detail.findViewById(R.id.discuss_title)).getText().toString());
		assertEquals("锅底很辣，很过瘾", ((TextView) detail.findViewById(R.id.discuss_content)).getText().toString());

		String again = Phone.texts(Detail.open(phone, 326, 94)).toString();
		assertTrue(again, again.contains("评论（共1条）") && again.contains("锅底很辣，很过瘾"));
		// Checks that no server-error toast appeared at any point during the flow.
		assertFalse(ShadowToast.showedToast(write.getString(R.string.serverwrong)));
	}
}
