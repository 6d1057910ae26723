/*
 * Lists the branches of a shop from a BranchListModel and leaves out the first data entry:
 * getCount, getItem and getView all shift the position by one. Each row shows name, distance from
 * CouponsConstant.curpoint, address, phone and opening hours, with a resource or fixed fallback
 * when a value is missing. The phone area opens the dialer for the branch number. The location
 * area opens ParticularMap with the whole list as JSON and the branch's index in the full data,
 * under request code 1. Problems are reported as long toasts through printmsg.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.BranchStoreModel;

public class ShopListAdapter extends BaseAdapter {
	private BranchListModel branchList;
	/**
	 * Kept as an Activity rather than a Context because the location click calls
	 * startActivityForResult.
	 */
	private Activity context;
	int width;
	private CouponsAplication app;

	public ShopListAdapter(Activity context, BranchListModel branchList,
			int width, CouponsAplication app) {
		this.context = context;
		this.branchList = branchList;
		this.width = width;
		this.app = app;
	}

	public int getCount() {
		// The first data entry is not counted: 4 entries give 3 rows, and a null or empty list
		// gives 0.
		return branchList.getData() != null
				&& branchList.getData().size() > 0 ? branchList.getData()
				.size() - 1 : 0;
	}

	public Object getItem(int position) {
		// Row n maps to data index n + 1, e.g. row 0 returns entry 1; rows at or past size - 1
		// return null.
		return branchList.getData() != null
				&& position < branchList.getData().size() - 1 ? branchList
				.getData().get(position + 1) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.particual_shop_list, null);
		}
		// The holder is rebuilt and every view looked up on each call, recycled or not; it is
		// never stored in the tag.
		ShopListHolder holder = new ShopListHolder();
		holder.nearbyshop = (TextView) convertView
				.findViewById(R.id.nearbyshop);
		holder.nearby_location = (TextView) convertView
				.findViewById(R.id.nearby_location);
		holder.phonebutton = (RelativeLayout) convertView
				.findViewById(R.id.phonebutton);
		holder.nearby_phone = (TextView) convertView
				.findViewById(R.id.nearby_phone);
		holder.locationbutton = (RelativeLayout) convertView
				.findViewById(R.id.locationbutton);
		holder.nearby_address = (TextView) convertView
				.findViewById(R.id.nearby_address);
		holder.openour_content = (TextView) convertView
				.findViewById(R.id.openour_content);
		if (branchList.getData() != null
				&& position < branchList.getData().size() - 1) {
			final BranchStoreModel shop = branchList
					.getData().get(position + 1);
			// This is an index into the full data, not the row number: for row 2 it is 3, and
			// ParticularMap receives it as firstshopvalue.
			final int shopIndex = position + 1;
			if (shop != null) {
				// 店名
				holder.nearbyshop.setText(shop.getBname());

				// 计算距离
				double distance = CouponsConstant.gpsGetDistance(
						CouponsConstant.curpoint, shop.getLatDouble(), shop
								.getLngDouble(), true);
				// A zero distance clears the field.
				if (distance != 0) {
					// 距离
					holder.nearby_location
							.setText(new StringBuilder().append(distance)
									.append(
											context.getResources().getString(
													R.string.kilometre))
									.toString());
				} else {
					holder.nearby_location.setText("");
				}
				// 店名
				if (shop.getBname() != null && !shop.getBname().equals("")) {
					// A null or empty bname falls back to shopname.
					holder.nearbyshop.setText(shop.getBname());
				} else {
					holder.nearbyshop.setText(shop.getShopname());
				}
				// 地址
				if (shop.getAddress() != null
						&& !shop.getAddress().equals("")) {
					holder.nearby_address.setText(shop.getAddress());
				} else {
					// Null and empty addresses both show the addressrealnone string.
					holder.nearby_address
							.setText(R.string.addressrealnone);
				}
				// 电话
				if (shop.getTel() != null && !shop.getTel().equals("")) {
					holder.nearby_phone.setText(shop.getTel());
				} else {
					holder.nearby_phone.setText(R.string.phonenone);
				}
				// 点击监听
				holder.phonebutton.setOnClickListener(new View.OnClickListener() {

					// The listeners are set again on every bind and replace the old ones, so a
					// recycled row acts on the branch it now shows.
					public void onClick(View v) {
						if (shop.getTel() != null
								&& !shop.getTel().equals("")) {
							try {
								String phone_number = shop
										.getTel();
								// The number is trimmed and checked again, so one made only of
								// spaces gets the wrongphone toast instead of opening the dialer.
								phone_number = phone_number.trim();
								if (phone_number != null
										&& !phone_number.equals("")) {
									// ACTION_DIAL only fills in the dialer; the user still places
									// the call.
									Intent intent = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel:"
													+ phone_number));
									context.startActivity(intent);
								} else {
									printmsg(
											context.getResources()
													.getString(
															R.string.wrongphone),
											context);

								}
							} catch (Exception e) {
								// Any failure while building or starting the intent, such as no
								// app handling it, ends in the same wrongphone toast.
								e.printStackTrace();
								printmsg(
										context.getResources().getString(
												R.string.wrongphone),
										context);
							}
						} else {
							printmsg(
									context.getResources().getString(
											R.string.wrongphone), context);
						}
					}
				});
				holder.locationbutton
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// Latitude and longitude both exactly 0 count as no position, and
								// the noan message is shown instead of the map.
								if (shop.getLatDouble() == 0
										&& shop.getLngDouble() == 0) {
									printmsg(
											context.getResources().getString(
													R.string.noan), context);
								} else {
									Intent intent = new Intent(context,
											ParticularMap.class);
									// The whole BranchListModel is serialized with the
									// application's shared Gson, so the map receives every entry,
									// including the first one this list hides.
									String model = app.gson.toJson(
											branchList,
											BranchListModel.class);
									intent.putExtra("model", model);
									intent.putExtra("firstshopvalue",
											shopIndex);
									context.startActivityForResult(intent,
											1);
								}
							}
						});
				// Only null gets the fixed text; an empty string is shown as it is.
				if (shop.getOpenhours() != null) {
					holder.openour_content
							.setText(shop.getOpenhours());
				} else {
					holder.openour_content.setText("暂无营业时间");
				}

			}
		}
		return convertView;
	}

	/**
	 * Shows msg as a long toast on the given context.
	 */
	private void printmsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
