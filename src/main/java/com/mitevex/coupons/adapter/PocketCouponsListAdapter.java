/*
 * Renders the user's saved coupons, each row showing shop, discount, bank and a status line that
 * depends on the coupon state. When images are enabled, the row also shows a logo loaded through
 * CouponsDownloadimg. State 1 shows a fixed expired label, state 2 shows the use date and amount
 * spent, and any other state shows the valid date range. In check mode, rows with a nonzero state
 * get a checkbox; its ticks are kept in a set of coupon ids and reported to the caller's Handler
 * as CLICKCHECKBOX messages. The adapter builds its own image loader from the online flag, context
 * and database passed in.
 */
package com.mitevex.coupons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.holder.CouponsListHolder;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.MyCouContentModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PocketCouponsListAdapter extends BaseAdapter {
	private Context context;
	private List<MyCouContentModel> wbList;
	int width;
	/**
	 * Built once per adapter, so every row shares this loader.
	 */
	private CouponsDownloadimg asyncImageLoader = null;
	/**
	 * When true, getView shows the checkbox column.
	 */
	private boolean ifcheck;
	private Handler handle;
	/**
	 * Message what-code sent for every checkbox change.
	 */
	private int CLICKCHECKBOX;
	/**
	 * Ticked coupons are keyed by ucid rather than by position, so a tick follows its coupon when
	 * row views are recycled; the set lasts as long as the adapter.
	 */
	private Set<Long> checkedUcids = new HashSet<Long>();

	public PocketCouponsListAdapter(Context context,
			ArrayList<MyCouContentModel> arrayList, int width, boolean ifonline,
			MainDb m_MyDataBaseAdapter, boolean ifcheck, Handler handle,
			int CLICKCHECKBOX) {
		this.context = context;
		this.wbList = arrayList;
		this.width = width;
		asyncImageLoader = new CouponsDownloadimg(ifonline, context,m_MyDataBaseAdapter);
		this.ifcheck = ifcheck;
		this.handle = handle;
		this.CLICKCHECKBOX = CLICKCHECKBOX;
	}

	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row of it.
		return wbList == null ? 0 : wbList.size();
	}

	public Object getItem(int position) {
		return wbList == null ? null : wbList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pocketcouponslist, null);
		// A fresh holder is made on each call; nothing is stored on the view, so every lookup
		// below runs again for each row.
		CouponsListHolder wh = new CouponsListHolder();
		wh.img_person = (ImageView) convertView.findViewById(R.id.img_body);
		wh.couponstitle = (TextView) convertView
				.findViewById(R.id.coupons_title);
		wh.couponscontent = (TextView) convertView
				.findViewById(R.id.coupons_content);
		wh.couponsaddress = (TextView) convertView
				.findViewById(R.id.coupons_address);
		wh.couponsdistance = (TextView) convertView
				.findViewById(R.id.coupons_distance);
		wh.cardname = (TextView) convertView.findViewById(R.id.card_name);
		wh.cardcontent = (TextView) convertView.findViewById(R.id.card_content);
		wh.coupons_line = (LinearLayout) convertView
				.findViewById(R.id.coupons_line);
		wh.img_line = (LinearLayout) convertView.findViewById(R.id.img_line);
		wh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		wh.checkboxlinear = (LinearLayout) convertView.findViewById(R.id.checkboxlinear);
		if (position < wbList.size()) {
			MyCouContentModel wb = wbList.get(position);
			if (wb != null) {
				if(ifcheck){
					wh.checkboxlinear.setVisibility(View.VISIBLE);
					// State 0 coupons cannot be ticked, so the checkbox is hidden while its column
					// stays visible.
					if(wb.getState()==0){
						wh.checkbox.setVisibility(View.GONE);
					}else{
						wh.checkbox.setVisibility(View.VISIBLE);
						// The old listener is removed before setChecked because a recycled
						// checkbox still carries its previous row's listener. Without this, that
						// listener would update the set and send a message for the wrong coupon.
						wh.checkbox.setOnCheckedChangeListener(null);
						// Restores this coupon's tick from the set; a ucid not in the set shows
						// unchecked.
						wh.checkbox.setChecked(checkedUcids.contains(wb.getUcid()));
						wh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(isChecked){
									checkedUcids.add(wb.getUcid());
									// The message carries arg1 0, arg2 the row position and obj
									// the string true or false, so the receiver learns both the
									// row and its new state.
									handle.sendMessage(Message.obtain(handle,
											CLICKCHECKBOX, 0, position, "true"));
								}else{
									checkedUcids.remove(wb.getUcid());
									handle.sendMessage(Message.obtain(handle,
											CLICKCHECKBOX, 0, position, "false"));
								}
							}
						});
					}
				}else{
					wh.checkbox.setVisibility(View.GONE);
					wh.checkboxlinear.setVisibility(View.GONE);
				}
				wh.couponstitle.setText(wb.getShopname());
				wh.couponscontent.setText(wb.getDiscount());
				wh.cardname.setText(wb.getBankname());
				wh.cardcontent.setText(wb.getBankno());
				if (wb.getState() == 1) {
					// States 1 and 2 give the status line a wrap-content width; other states give
					// it full width and hide the distance view.
					wh.couponsaddress.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					wh.couponsaddress.setText("已过期");
					wh.couponsdistance.setVisibility(View.GONE);
					wh.couponsdistance.setText("");
				} else if (wb.getState() == 2) {
					wh.couponsaddress.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					wh.couponsdistance.setVisibility(View.VISIBLE);
					// A longer use time is cut to its first 10 characters; for example, a
					// 19-character value keeps only characters 0 to 9.
					if (wb.getUsetime().length() > 10) {
						wh.couponsaddress.setText("使用时间:"
								+ wb.getUsetime().substring(0, 10));
					} else {
						wh.couponsaddress.setText("使用时间:"
								+ wb.getUsetime());
					}
					// Amounts longer than 5 characters may be shown in thousands with the 千元
					// suffix; shorter ones are shown as given with 元.
					if (wb.getUsemoney().length() > 5) {
						int dot = wb.getUsemoney().indexOf(".");
						if (dot >= 0) {
							String dots = wb.getUsemoney().substring(0, dot);
							// Only an integer part longer than 5 digits is converted: for
							// 1234567.89 the part 1234567 becomes 1234.567 thousand. For 12345.67,
							// 12345 is shown and the decimals are dropped.
							if (dots.length() > 5) {
								double money = 0, moneydou = 0;
								try {
									moneydou = Double.parseDouble(dots);
									money = moneydou / 1000;
								} catch (Exception e) {

								}
								// money stays 0 when parsing fails, so the row falls back to the
								// unconverted integer part.
								if (money > 0) {
									wh.couponsdistance
											.setText("消费:"
													+ money + "千元");
								} else {
									wh.couponsdistance.setText("消费:"
											+ dots + "元");
								}
							} else {
								wh.couponsdistance.setText("消费:"
										+ dots + "元");
							}
						} else {
							// With no decimal point the whole value is parsed, so 123456 becomes
							// 123.456 thousand; a value that does not parse keeps money at 0 and
							// is shown as it is.
							double money = 0, moneydou = 0;
							try {
								moneydou = Double.parseDouble(wb.getUsemoney());
								money = moneydou / 1000;
							} catch (Exception e) {

							}
							if (money > 0) {
								wh.couponsdistance
										.setText("消费:"
												+ money + "千元");
							} else {
								wh.couponsdistance.setText("消费:"
										+ wb.getUsemoney() + "元");
							}
						}
					} else {
						wh.couponsdistance.setText("消费:"
								+ wb.getUsemoney() + "元");
					}
				} else {
					wh.couponsdistance.setVisibility(View.GONE);
					wh.couponsdistance.setText("");
					wh.couponsaddress.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					// The valid-from and expiry values are each cut to 10 characters when longer.
					// They are then joined as label, start, 至, end.
					if (wb.getExpired().length() > 10) {
						if (wb.getEffect().length() > 10) {
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect().substring(0, 10)+"至"+wb.getExpired().substring(0, 10));
						} else {
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect()+"至"+wb.getExpired().substring(0, 10));
						}
					} else {
						if (wb.getEffect().length() > 10) {
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect().substring(0, 10)+"至"+wb.getExpired());
						} else {
							wh.couponsaddress.setText(context.getResources().getString(R.string.expiredtime)+wb.getEffect()+"至"+wb.getExpired());
						}
					}
				}
				// HASIMAGE switches the whole image column and the row background between the
				// image and no-image variants.
				if (AppConstant.HASIMAGE) {
					wh.img_line.setVisibility(View.VISIBLE);
					wh.coupons_line.setBackgroundResource(R.drawable.list_img_bg);
					// The placeholder is set before loading, so a recycled row does not keep
					// showing another coupon's logo.
					wh.img_person.setImageResource(R.drawable.list_noimg);
					// A bitmap returned here is applied just below. The callback handles a bitmap
					// that arrives later and falls back to the placeholder when it receives null.
					Bitmap cachedImage = asyncImageLoader
							.loadBitmaFromFileOrUrl(
									CouponsConstant.CouponsimageCache, wb
											.getLogo2(), wh.img_person,
									new CouponsDownloadimg.ImageCallback() {
										public void imageLoaded(
												Bitmap imageDrawable,
												ImageView imageView,
												String imageUrl) {
											if (imageDrawable == null) {
												imageView
														.setImageResource(R.drawable.list_noimg);
											} else {
												imageView
														.setImageBitmap(imageDrawable);
											}
										}
									}, width, 0);
					if (cachedImage == null) {
						wh.img_person.setImageResource(R.drawable.list_noimg);
					} else {
						wh.img_person.setImageBitmap(cachedImage);
					}
				} else {
					wh.img_line.setVisibility(View.GONE);
					wh.coupons_line
							.setBackgroundResource(R.drawable.list_noimg_bg);
				}
			}
		}
		return convertView;
	}

}
