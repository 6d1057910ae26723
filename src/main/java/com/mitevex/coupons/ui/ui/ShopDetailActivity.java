/*
 * Shows the details of one group-buy offer. The screen is filled from whichever of three JSON
 * payloads the launching Intent carries: a group-buy entry ("tuanres"), a brand coupon pair
 * ("gores" with "shopRes"), or a coupon pair ("userbeangores" with "couponres"). initdata parses
 * that payload with the shared Gson instance, fills prices, refund flags, sales, image and web
 * description, and records shopid, shopTid and head_shopid. When head_shopid is known,
 * getTuangoList fetches the shop list on a background thread and posts the result to the handler,
 * which fills the rating and a list of the same shop's other offers on the UI thread. A load
 * dialog shows while the request runs, and cancelling it closes the current connection.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.TuanAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.bean.ShopTuan;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ShopTuanGo;
import com.mitevex.coupons.ui.domain.TuanGous;
import com.mitevex.coupons.ui.domain.TuanShopInfo;
import com.mitevex.coupons.ui.domain.UseTuanGoShop;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.domain.UserTuanGoBase;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 团购商品详情
 */
public class ShopDetailActivity extends Activity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView left_back;
	private Button bt_buy;
	private RelativeLayout rl_total_comment;
	private WebView myWebView;
	private RelativeLayout pic,detailed_description;

	/**
	 * Check icons for the free-refund, expiry-refund and reservation flags; each is paired with
	 * the text view of the same suffix, which is recoloured when the flag is 1.
	 */
	private ImageView iv_out_anytime, iv_out_overdue, iv_no_appoit,
			iv_had_sale;
	private RatingBar star_comment;
	private TextView shop_sale_price, shop_maket_price, tv_out_anytime,
			tv_out_overdue, tv_no_appoit, tv_had_sale, shop_complain, tv_other,
			more_tuan_go;
	private ListView listveiw_shop;
	/**
	 * Shops from the coupon payload; initdata searches them for the entry whose tid matches the
	 * shown offer.
	 */
	private List<UseTuanGoShop> useTuanGoShops;
	/**
	 * Last shop in useTuanGoShops whose tid equals shopTid, or null when none matches.
	 */
	private UseTuanGoShop useTuanGoShop;

	/**
	 * Message codes sent from the request thread and handled by handler.
	 */
	private static final int TUANGO_LIST_OK = 0;
	private static final int TUANGO_LIST_ERR = 1;

	private String head_shopid; // 商家ID
	/**
	 * Shop of the shown offer; the handler keeps only offers of this shop in the "other offers"
	 * list.
	 */
	private String shopid;
	/**
	 * Tid of the shown offer; the handler leaves it out so the offer does not list itself.
	 */
	private String shopTid;

	private TuanGous tuanGoList;
	/**
	 * Set to this in initview and used both as Context and as the click listener, so initview must
	 * run before initdata.
	 */
	private ShopDetailActivity mContext;
	/**
	 * Connection of the request in flight, published by the request thread so the dialog's cancel
	 * listener can close it.
	 */
	private HttpManager manager;

	private String title; // 跳转而来的商品名称
	private String gores, shopRes,userbeangores,couponres; // 跳转至详情的商品-品牌领券
	private String tuanres, tuangores, tuangolistres; // 跳转至详情的商品-团购详情
	private LoadDialog loadDialog;

	/**
	 * Built on the main thread with the no-argument constructor, so messages are handled on the
	 * main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TUANGO_LIST_OK:
				closeDialog();
				final ShopTuanGo shopTuanGo = (ShopTuanGo) msg.obj;
				// The list is built only when more.tuangous is present and non-empty; otherwise
				// the dialog just closes.
				if (shopTuanGo.getData().getMore() != null) {
					if (shopTuanGo.getData().getMore().getTuangous() != null) {
						if (shopTuanGo.getData().getMore().getTuangous()
								.size() != 0) {
							// 获取商家评价
							List<TuanShopInfo> headShops = new ArrayList<TuanShopInfo>();
							// Keeps list entries whose head_shopid matches the one found in
							// initdata; only the first match is shown.
							for (int i = 0; i < shopTuanGo.getData().getList()
									.size(); i++) {
								if (shopTuanGo.getData().getList().get(i)
										.getHead_shopid().equals(head_shopid)) {
									headShops.add(shopTuanGo.getData()
											.getList().get(i));
								}
							}

							// 商家评价赋值
							if (!headShops.isEmpty()) {
								// impression_point must parse as a float; for example "4.5" shows
								// four and a half stars.
								star_comment.setRating(Float.parseFloat(headShops
										.get(0).getImpression_point()));
								shop_complain.setText("共"
										+ headShops.get(0).getComment_num() + "个评价");
								tv_other.setText(headShops.get(0).getShopname()
										+ "其他团购");
							}

							// 获取商家其他团购
							final List<TuanGous> shopDetailLists = new ArrayList<TuanGous>();
							// Keeps offers of the same shop except the shown one: with shopid "7"
							// and shopTid "100", offers (7,100), (7,101) and (8,102) leave only
							// (7,101).
							for (int j = 0; j < shopTuanGo.getData().getMore()
									.getTuangous().size(); j++) {
								if (shopTuanGo.getData().getMore()
										.getTuangous().get(j).getShopid()
										.equals(shopid)) {
									if (!shopTuanGo.getData().getMore()
											.getTuangous().get(j).getTid()
											.equals(shopTid)) {
										shopDetailLists.add(shopTuanGo.getData()
												.getMore().getTuangous().get(j));
									}
								}
							}
							TuanAdapter adapter = new TuanAdapter(
									shopDetailLists, mContext);
							listveiw_shop.setAdapter(adapter);

							// A click finishes this screen and opens a new instance with the
							// chosen offer serialized as "tuanres"; forwarding "tuangores" lets
							// that instance resolve head_shopid again and load its own list.
							listveiw_shop
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											finish();
											Intent it = new Intent(mContext,
													ShopDetailActivity.class);
											TuanGous tuanGoList = shopDetailLists
													.get(position);
											String res = BaseApplication.gson
													.toJson(tuanGoList);
											it.putExtra("tuanres", res);
											if (tuangores != null) {
												it.putExtra("tuangores",
														tuangores);
											}
											startActivity(it);
										}
									});
						}
					}
				}
				break;
			// msg.obj is null when the token or city was missing, so then only the dialog closes
			// and no toast is shown.
			case TUANGO_LIST_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(
							mContext,
							msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// is set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shop_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_detail);
		// initview runs first because initdata reads the views and mContext it assigns.
		initview();
		initdata();

	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);

		bt_buy = (Button) findViewById(R.id.bt_buy_shop_now);
		rl_total_comment = (RelativeLayout) findViewById(R.id.rl_total_comment);
		detailed_description=(RelativeLayout) findViewById(R.id.detailed_description);
		pic = (RelativeLayout) findViewById(R.id.pic);
		
		shop_sale_price = (TextView) findViewById(R.id.shop_sale_price);
		shop_maket_price = (TextView) findViewById(R.id.shop_maket_price);

		iv_out_anytime = (ImageView) findViewById(R.id.iv_out_anytime);
		tv_out_anytime = (TextView) findViewById(R.id.tv_out_anytime);

		iv_out_overdue = (ImageView) findViewById(R.id.iv_out_overdue);
		tv_out_overdue = (TextView) findViewById(R.id.tv_out_overdue);

		iv_no_appoit = (ImageView) findViewById(R.id.iv_no_appoit);
		tv_no_appoit = (TextView) findViewById(R.id.tv_no_appoit);

		iv_had_sale = (ImageView) findViewById(R.id.iv_had_sale);
		tv_had_sale = (TextView) findViewById(R.id.tv_had_sale);

		star_comment = (RatingBar) findViewById(R.id.star_comment);
		shop_complain = (TextView) findViewById(R.id.shop_complain);
		tv_other = (TextView) findViewById(R.id.tv_other);
		listveiw_shop = (ListView) findViewById(R.id.listveiw_shop);

		more_tuan_go = (TextView) findViewById(R.id.more_tuan_go);

		myWebView = (WebView) findViewById(R.id.mWebView);
		
		// The dialog is cancellable; its cancel listener below stops the running request.
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Closes the in-flight connection and drops the reference; the request thread's
				// finally block still closes its own HttpManager.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});

	}

	private void getTuangoList() {
		// Network work runs off the main thread; every outcome reaches the UI only through handler
		// messages.
		new Thread() {
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Published before the request so a cancel during the request can close this
					// connection.
					manager = m;
					// Both the cached token and the current city are required; if either is null
					// no request is made.
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					if (accessToken != null) {
						if (cityName != null) {
							// Requests the first page of 20 shops in the city, asking for
							// group-buy offers in the "more" section, filtered to this shopid.
							String tuangoListUrl = "https://open.api.example/v2/shop/shop_list?access_token="
									+ accessToken
									+ "&pagesize=20&page=1&city=" + cityName
									+ "&pop_type=tuangou&more=tuangou&shopid="
									+ shopid;
							String response = m
									.requestForGet(tuangoListUrl);
							// The token is replaced by "***" in the printed URL.
							System.out.println("TuanGoUrl="
									+ tuangoListUrl.replace(accessToken, "***"));
							// Gson returns null for an empty response, which is reported as a
							// connection error below.
							final ShopTuanGo shopTuanGo = BaseApplication.gson
									.fromJson(response, ShopTuanGo.class);
							if (shopTuanGo != null) {
								// errcode 0 is success; any other code shows the server's msg
								// text.
								if (shopTuanGo.getErrcode() == 0) {
									handler.sendMessage(handler.obtainMessage(
											TUANGO_LIST_OK, shopTuanGo));
								} else {
									handler.sendMessage(handler.obtainMessage(
											TUANGO_LIST_ERR,
											shopTuanGo.getMsg()));
								}
							} else {
								handler.sendMessage(handler
										.obtainMessage(
												TUANGO_LIST_ERR,
												getResources()
														.getString(
																R.string.connection_ex)));
							}
						}
					}
					// Sends an error with no text, so the handler closes the dialog without a
					// toast.
					if (accessToken == null || cityName == null) {
						handler.sendEmptyMessage(TUANGO_LIST_ERR);
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(TUANGO_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(TUANGO_LIST_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(TUANGO_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// The connection is always released, whether the request succeeded or threw.
					m.closeConnection();
				}
			}
		}.start();
	}

	private void initdata() {
		
		// The intent title is shown first and replaced by the payload's tname when a payload is
		// present.
		title = getIntent().getStringExtra("title");
		tv_title.setText(title);

		// The activity handles all five clicks in onClick, dispatched by view id.
		left_back.setOnClickListener(mContext);
		bt_buy.setOnClickListener(mContext);
		rl_total_comment.setOnClickListener(mContext);
		detailed_description.setOnClickListener(mContext);
		more_tuan_go.setOnClickListener(mContext);

		tuanres = getIntent().getStringExtra("tuanres");
		tuangores = getIntent().getStringExtra("tuangores");

		gores = getIntent().getStringExtra("gores");
		shopRes = getIntent().getStringExtra("shopRes");

		// 团购详情
		if (tuanres != null) {
			tuanGoList = BaseApplication.gson
					.fromJson(tuanres, TuanGous.class);
			tuangolistres = BaseApplication.gson.toJson(tuanGoList);
			tv_title.setText(tuanGoList.getTname());

			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(pic, tuanGoList
					.getPic());

			// Flags must be numeric strings; "1" checks the icon and highlights the text, any
			// other number shows the unchecked icon, and a non-numeric value throws
			// NumberFormatException.
			int free_refund = Integer.parseInt(tuanGoList.getFree_refund());
			int exp_refund = Integer.parseInt(tuanGoList.getExp_refund());
			int reservation = Integer.parseInt(tuanGoList.getReservation());

			if (free_refund == 1) {
				iv_out_anytime.setBackgroundResource(R.drawable.checked_checked);
				tv_out_anytime.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_anytime.setBackgroundResource(R.drawable.normal_checked);
			}
			if (exp_refund == 1) {
				iv_out_overdue.setBackgroundResource(R.drawable.checked_checked);
				tv_out_overdue.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_overdue.setBackgroundResource(R.drawable.normal_checked);
			}
			if (reservation == 1) {
				iv_no_appoit.setBackgroundResource(R.drawable.checked_checked);
				tv_no_appoit.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_no_appoit.setBackgroundResource(R.drawable.normal_checked);
			}

			tv_had_sale.setText("已售" + tuanGoList.getSales() + "份");

			// Prices must be non-empty; a leading dot gets a zero, so ".5" shows "0.5" and a
			// market price ".5" shows "￥0.5".
			if (tuanGoList.getSell_price().subSequence(0, 1).equals(".")) {
				shop_sale_price.setText("0" + tuanGoList.getSell_price());
			} else {
				shop_sale_price.setText(tuanGoList.getSell_price());
			}

			if (tuanGoList.getMarket_price().subSequence(0, 1).equals(".")) {
				shop_maket_price.setText("￥0" + tuanGoList.getMarket_price());
			} else {
				shop_maket_price.setText("￥" + tuanGoList.getMarket_price());
			}

			// 获取商家ID
			if (tuangores != null) {
				final ShopTuanGo shopTuanGo = BaseApplication.gson.fromJson(
						tuangores, ShopTuanGo.class);
				List<TuanShopInfo> tuanShopInfos = shopTuanGo.getData()
						.getList();
				shopid = tuanGoList.getShopid();
				for (int i = 0; i < tuanShopInfos.size(); i++) {
					if (tuanShopInfos.get(i).getShopid().equals(shopid)) {
						TuanShopInfo tuanShopInfo = tuanShopInfos.get(i);
						head_shopid = tuanShopInfo.getHead_shopid();
					}
				}
			}
			shopTid = tuanGoList.getTid();

			// 获取详情网页
			try {
				// A failure to load the description page is only logged; the rest of the screen
				// stays filled.
				String warmUrl = tuanGoList.getWarm_url();
				myWebView.loadUrl(warmUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 品牌领券
		if (gores != null && shopRes != null) {
			ShopTuan shopTuan = BaseApplication.gson.fromJson(gores,
					ShopTuan.class);
			ShopInfo shopInfo = BaseApplication.gson.fromJson(shopRes,
					ShopInfo.class);
			tv_title.setText(shopTuan.getTname());

			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(pic, shopTuan
					.getPic());

			int free_refund = Integer.parseInt(shopTuan.getFree_refund());
			int exp_refund = Integer.parseInt(shopTuan.getExp_refund());
			int reservation = Integer.parseInt(shopTuan.getReservation());

			if (free_refund == 1) {
				iv_out_anytime.setBackgroundResource(R.drawable.checked_checked);
				tv_out_anytime.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_anytime.setBackgroundResource(R.drawable.normal_checked);
			}
			if (exp_refund == 1) {
				iv_out_overdue.setBackgroundResource(R.drawable.checked_checked);
				tv_out_overdue.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_overdue.setBackgroundResource(R.drawable.normal_checked);
			}
			if (reservation == 1) {
				iv_no_appoit.setBackgroundResource(R.drawable.checked_checked);
				tv_no_appoit.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_no_appoit.setBackgroundResource(R.drawable.normal_checked);
			}

			tv_had_sale.setText("已售" + shopTuan.getSales() + "份");

			if (shopTuan.getSell_price().subSequence(0, 1).equals(".")) {
				shop_sale_price.setText("0" + shopTuan.getSell_price());
			} else {
				shop_sale_price.setText(shopTuan.getSell_price());
			}

			if (shopTuan.getMarket_price().subSequence(0, 1).equals(".")) {
				shop_maket_price.setText("￥0" + shopTuan.getMarket_price());
			} else {
				shop_maket_price.setText("￥" + shopTuan.getMarket_price());
			}

			// In this branch the rating and comment count come straight from ShopInfo, before any
			// list request.
			star_comment.setRating(Float.parseFloat(shopInfo
					.getImpression_point()));
			shop_complain.setText("共" + shopInfo.getComment_num() + "个评价");
			// Setting head_shopid here lets the shop list request start at the end of initdata.
			head_shopid = shopInfo.getHead_shopid();
			shopid = shopTuan.getShopid();
			shopTid = shopTuan.getTid();

			// 获取详情网页
			try {
				String warmUrl = shopTuan.getWarm_url();
				myWebView.loadUrl(warmUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			tv_other.setText(shopInfo.getShopname() + "其他团购");
		}
		
		//优惠券
		userbeangores = getIntent().getStringExtra("userbeangores");
		couponres = getIntent().getStringExtra("couponres");
		
		if (userbeangores != null && couponres != null) {
			UserBeanGo userBeanGo = BaseApplication.gson.fromJson(userbeangores,
					UserBeanGo.class);
			UserTuanGoBase userTuanGoBase = BaseApplication.gson.fromJson(couponres,
					UserTuanGoBase.class);
			
			tv_title.setText(userBeanGo.getTname());

			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(pic, userBeanGo
					.getPic());

			int free_refund = Integer.parseInt(userBeanGo.getFree_refund());
			int exp_refund = Integer.parseInt(userBeanGo.getExp_refund());
			int reservation = Integer.parseInt(userBeanGo.getReservation());

			if (free_refund == 1) {
				iv_out_anytime.setBackgroundResource(R.drawable.checked_checked);
				tv_out_anytime.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_anytime.setBackgroundResource(R.drawable.normal_checked);
			}
			if (exp_refund == 1) {
				iv_out_overdue.setBackgroundResource(R.drawable.checked_checked);
				tv_out_overdue.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_out_overdue.setBackgroundResource(R.drawable.normal_checked);
			}
			if (reservation == 1) {
				iv_no_appoit.setBackgroundResource(R.drawable.checked_checked);
				tv_no_appoit.setTextColor(getResources().getColor(
						R.color.main_bg));
			} else {
				iv_no_appoit.setBackgroundResource(R.drawable.normal_checked);
			}
			
			tv_had_sale.setText("已售" + userBeanGo.getSales() + "份");
			
			if (userBeanGo.getSell_price().subSequence(0, 1).equals(".")) {
				shop_sale_price.setText("0" + userBeanGo.getSell_price());
			} else {
				shop_sale_price.setText(userBeanGo.getSell_price());
			}

			if (userBeanGo.getMarket_price().subSequence(0, 1).equals(".")) {
				shop_maket_price.setText("￥0" + userBeanGo.getMarket_price());
			} else {
				shop_maket_price.setText("￥" + userBeanGo.getMarket_price());
			}
			
			shopTid = userBeanGo.getTid();
			// The last shop whose tid matches shopTid is kept; if none matches, rating, shopid and
			// head_shopid keep any earlier values or stay null.
			useTuanGoShops = userTuanGoBase.getData().getMore().getShops();
			for (int i = 0; i < useTuanGoShops.size(); i++) {
				if (useTuanGoShops.get(i).getTid().equals(shopTid)) {
					useTuanGoShop = useTuanGoShops.get(i);
				}
			}

			if (useTuanGoShop != null) {
				star_comment.setRating(Float.parseFloat(useTuanGoShop
						.getImpression_point()));
				shop_complain.setText("共" + useTuanGoShop.getComment_num() + "个评价");
				head_shopid = useTuanGoShop.getHead_shopid();
				shopid = useTuanGoShop.getShopid();
			}

			//获取详情网页
			try {
				String warmUrl = userBeanGo.getWarm_url();
				myWebView.loadUrl(warmUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (useTuanGoShop != null) {
				tv_other.setText(useTuanGoShop.getShopname() + "其他团购");
			}
		}
		
		// The dialog is shown after the thread starts, but handler messages are handled on the
		// main thread only after initdata returns, so closeDialog always follows the show.
		if (head_shopid != null) {
			getTuangoList();
			openDialog();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// 左上角返回键
		case R.id.iv_title_bar_back:
			finish();
			break;

		// 立即购买
		case R.id.bt_buy_shop_now:
			// Login state is read from the cache; any payload not present is passed on as a null
			// extra.
			boolean isLogined = CacheUtils.getBoolean(mContext, "isLogined",
					false);
			if (isLogined) {
				Intent it = new Intent(mContext, ShopOrderActivity.class);
				it.putExtra("userbeangores", userbeangores);
				it.putExtra("gores", gores);
				it.putExtra("tuanres", tuanres);
				mContext.startActivity(it);
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				// Type "2" is passed to the login screen.
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
			}
			break;

		// 评价页面
		case R.id.rl_total_comment:
			Intent itcomment = new Intent(mContext, CommentActivity.class);
			itcomment.putExtra("head_shopid", head_shopid);
			mContext.startActivity(itcomment);
			break;

		// 详情页面
		case R.id.detailed_description:
			Intent itdescription = new Intent(mContext,
					DetailDecriptionActivity.class);
			itdescription.putExtra("gores", gores);
			// The group-buy payload is sent under the key "tuangolistres".
			itdescription.putExtra("tuangolistres", tuanres);
			itdescription.putExtra("userbeangores", userbeangores);
			mContext.startActivity(itdescription);
			break;

		// 更多团购
		case R.id.more_tuan_go:
			Intent intent = new Intent(mContext, CategoryMerchantActivity.class);
			Bundle bundle = new Bundle();
			// Opens the merchant category screen fixed to the group-buy category with type "1".
			bundle.putString("item", "团购");
			bundle.putString("type", "1");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * Shows the dialog first and then replaces its text when msg is given; the no-argument form
	 * keeps the "加载中" text.
	 */
	private void openDialog(String msg) {
		if (loadDialog != null) {
			loadDialog.show();
			if (msg != null) {
				loadDialog.setText(msg);
			}
		}
	}

	/**
	 * Dismisses only a showing dialog, so calling this more than once does nothing extra.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
