/*
 * Shows the details of one bank card discount for a head shop. onCreate builds the views, then
 * initdata reads a cached access token and the "head_id" extra; when both exist it starts a worker
 * thread and shows a loading dialog. The thread fetches JSON, parses it into BankBinDetail and
 * posts DETAIL_OK with the bean or DETAIL_ERR with a message to the main-thread handler. The
 * handler fills in the logo, date range, discount, card list and up to two shops; the "look other"
 * view in onClick then swaps in the full shop list. The shared manager field lets the dialog's
 * cancel listener close the connection that is in flight.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.CardAdapter;
import com.mitevex.coupons.ui.adapter.CardApplyAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.BankBinDetail;
import com.mitevex.coupons.ui.bean.CardBins;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ActShop;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class BankCouponDetailActivity extends Activity implements
		View.OnClickListener {

	private ImageView left_back;
	private TextView bankCouponName, tv_title, card_bin_apply_time;
	private ListView applyShop;
	/**
	 * Set to this in initview; it serves both as the Context and as the click listener.
	 */
	private BankCouponDetailActivity mContext;
	private HttpManager manager;
	private LoadDialog loadDialog;
	/**
	 * Message codes that the worker thread sends to the handler: success carries a BankBinDetail,
	 * error carries a displayable string or null.
	 */
	private static final int DETAIL_OK = 0, DETAIL_ERR = 1;
	/**
	 * Stays null until a DETAIL_OK message arrives, which is why onClick checks it before
	 * expanding the shop list.
	 */
	private BankBinDetail bean;
	private RelativeLayout rl_bank_coupon_info_pic;
	private CardApplyAdapter mAdapter;
	private ListView listview_apply_card;
	private TextView look_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and setFeatureInt after it,
		// so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bank_coupon_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_detail);
		// initview must run first because initdata uses tv_title, left_back and look_other.
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		bankCouponName = (TextView) findViewById(R.id.tv_bank_coupon_name);
		applyShop = (ListView) findViewById(R.id.listview_apply_shop);
		rl_bank_coupon_info_pic = (RelativeLayout) findViewById(R.id.rl_bank_coupon_info_pic);
		card_bin_apply_time = (TextView) findViewById(R.id.card_bin_apply_time);
		listview_apply_card = (ListView) findViewById(R.id.listview_apply_card);
		look_other = (TextView) findViewById(R.id.look_other_shop);

		ScrollView sv = (ScrollView) findViewById(R.id.scrollview);
		sv.smoothScrollTo(0, 0);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the open request and drops the shared manager.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});

	}

	private void initdata() {
		getIntent().getStringExtra("info");
		String head_id = getIntent().getStringExtra("head_id");
		tv_title.setText(R.string.bank_coupon_detail);
		left_back.setOnClickListener(mContext);
		look_other.setOnClickListener(mContext);
		// The token is read under the key "access_taken"; if it or head_id is missing, no request
		// is made and no dialog is shown.
		String access = CacheUtils.getString(mContext, "access_taken", null);
		if (access != null && head_id != null) {
			getActDetail(access, head_id);
			// The dialog is shown on the main thread before the handler can process any result, so
			// closeDialog always finds it showing unless the user cancelled it.
			openDialog();
		}
	}

	/**
	 * 处理详情请求的结果
	 */
	private Handler handler = new Handler() {
		// The Handler is created during field initialisation on the main thread, so handleMessage
		// runs on the UI thread and may touch views.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DETAIL_OK:
				closeDialog();
				bean = (BankBinDetail) msg.obj;
				if (bean != null) {
					BitmapUtils bitmapUtils = new BitmapUtils(mContext);
					bitmapUtils.display(rl_bank_coupon_info_pic, bean.getData()
							.getHeadshop().getLogo());
					// The date range comes from the first bankacts entry: its stime and etime
					// joined by a hyphen.
					card_bin_apply_time.setText(bean.getData().getMore()
							.getBankacts().get(0).getStime()
							+ "-"
							+ bean.getData().getMore().getBankacts().get(0)
									.getEtime());
					bankCouponName.setText(bean.getData().getMore()
							.getBankacts().get(0).getDiscount());

					List<CardBins> cardBins = bean.getData().getMore()
							.getBankacts_cardbin();
					CardAdapter adapter = new CardAdapter(mContext, cardBins);
					listview_apply_card.setAdapter(adapter);
					// Preview rule: with 5 shops, entries 0 and 1 are shown and look_other stays
					// visible; with 2 or 1 shop, all of them are shown and look_other is hidden;
					// with null, the list is empty and look_other is hidden.
					final List<ActShop> shop = new ArrayList<ActShop>();
					// 先只显示前两家门店
					if (bean.getData().getMore().getShops() != null
							&& bean.getData().getMore().getShops().size() != 0
							&& bean.getData().getMore().getShops().size() > 2) {
						shop.add(bean.getData().getMore().getShops().get(0));
						shop.add(bean.getData().getMore().getShops().get(1));
					} else {
						if (bean.getData().getMore().getShops() != null
								&& bean.getData().getMore().getShops().size() == 2) {
							shop.add(bean.getData().getMore().getShops()
									.get(0));
							shop.add(bean.getData().getMore().getShops()
									.get(1));
						} else if (bean.getData().getMore().getShops() != null
								&& bean.getData().getMore().getShops().size() == 1) {
							shop.add(bean.getData().getMore().getShops()
									.get(0));
						}
						look_other.setVisibility(View.GONE);
					}

					mAdapter = new CardApplyAdapter(shop, mContext);
					applyShop.setAdapter(mAdapter);
					applyShop
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									Intent it = new Intent(mContext,
											AddressMapActivity.class);
									// The captured final list is indexed by position, which
									// matches the order the adapter was given.
									ActShop actShop = shop.get(position);
									// The map screen opens only when both coordinates are present;
									// the shop is passed as JSON under "actShopres".
									if (actShop.getLat() != null
											&& actShop.getLng() != null) {
										String res = BaseApplication.gson
												.toJson(actShop);
										it.putExtra("actShopres", res);
										mContext.startActivity(it);
									}
								}
							});
				}
				break;
			case DETAIL_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * 联网获取银行优惠详情
	 */
	private void getActDetail(final String access_token,
			final String head_shopid) {

		new Thread() {

			public void run() {
				// A local reference is used so that finally closes this thread's own connection
				// even if the cancel listener has already cleared manager.
				final HttpManager current = new HttpManager();
				try {
					manager = current;

					// The city value from BaseApplication.location is appended to the query as is.
					String city = BaseApplication.location;
					String url = "https://open.shopapi.example/v2/shop?access_token="
							+ access_token + "&head_shopid=" + head_shopid
							+ "&more=bank,shop&shop_fields=abcdfgjklms"
							+ "&city=" + city;

					String res = current.requestForGet(url);
					BankBinDetail bean = BaseApplication.gson.fromJson(res,
							BankBinDetail.class);
					// An errcode of 0 means success; a parsed error response shows the server's
					// msg; a null bean falls back to the connection_ex string.
					if (bean != null && bean.getErrcode() == 0) {

						handler.sendMessage(handler.obtainMessage(DETAIL_OK,
								bean));
					} else {
						if (bean != null) {
							handler.sendMessage(handler.obtainMessage(
									DETAIL_ERR, bean.getMsg()));
						} else {

							handler.sendMessage(handler.obtainMessage(
									DETAIL_ERR,
									getResources().getString(
											R.string.connection_ex)));
						}

					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(
							DETAIL_ERR,
							BankCouponDetailActivity.this.getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(
							DETAIL_ERR,
							BankCouponDetailActivity.this.getResources()
									.getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(
							DETAIL_ERR,
							BankCouponDetailActivity.this.getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every path, so this thread's connection is closed even after an error.
					current.closeConnection();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		// Replaces the two-shop preview with a new adapter over a fresh copy of the response's
		// shop list, and rebinds the item click handler to that copy.
		case R.id.look_other_shop:
			if (bean != null) {
				final List<ActShop> shops = bean.getData().getMore().getShops();
				final List<ActShop> shop = new ArrayList<ActShop>();
				if (shops != null) {
					if (shops.size() == 0) {

					} else if (shops.size() > 1) {
						for (int i = 0; i < shops.size() && i < shops.size(); i++) {
							shop.add(shops.get(i));
						}
					}
				}

				mAdapter = new CardApplyAdapter(shop, mContext);
				applyShop.setAdapter(mAdapter);
				applyShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent it = new Intent(mContext,
								AddressMapActivity.class);
						ActShop actShop = shop.get(position);
						if (actShop != null && actShop.getLat() != null
								&& actShop.getLng() != null) {
							String res = BaseApplication.gson.toJson(actShop);
							it.putExtra("actShopres", res);
							mContext.startActivity(it);
						}
					}
				});
				mAdapter.notifyDataSetChanged();
				// Hidden after expanding, so the full list is built at most once per loaded
				// response.
				look_other.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * Shows the dialog and overrides its text only when text is non-null; the no-argument overload
	 * keeps the text given to the constructor.
	 */
	private void openDialog(String text) {
		if (loadDialog != null) {
			loadDialog.show();
			if (text != null) {
				loadDialog.setText(text);
			}
		}
	}

	/**
	 * The isShowing check makes this safe to call after the user has cancelled the dialog, or more
	 * than once.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
