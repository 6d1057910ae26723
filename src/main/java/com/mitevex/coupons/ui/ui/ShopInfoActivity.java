/*
 * Shows a shop's details from a JSON shop record passed in the intent, then loads that shop's
 * coupons, group-buys, VIP cards and bank offers from a remote shop-list API into four lists.
 * onCreate binds the views and then parses the "shopRes" extra; when the record has a non-empty
 * shopid, it starts a worker thread and shows a loading dialog. The worker posts either the parsed
 * ShopBean or an error text to handler. handler runs on the main thread, closes the dialog and
 * fills each section whose count in the shop record is not "0". The manager field is shared by the
 * worker, the dialog's cancel listener and onDestroy, so any of them can close the connection.
 * Without the extra, only the intent's "title" is shown.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.ShopBankActsAdapter;
import com.mitevex.coupons.ui.adapter.ShopCouponsAdapter;
import com.mitevex.coupons.ui.adapter.ShopTuanAdapter;
import com.mitevex.coupons.ui.adapter.ShopVipsAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopBankActs;
import com.mitevex.coupons.ui.bean.ShopBean;
import com.mitevex.coupons.ui.bean.ShopCoupons;
import com.mitevex.coupons.ui.bean.ShopDetailBeanMore;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.bean.ShopTuan;
import com.mitevex.coupons.ui.bean.ShopVips;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 商家信息
 */
public class ShopInfoActivity extends Activity implements  View.OnClickListener {
	/**
	 * Message code the worker posts when the response parses with errcode 0; msg.obj then holds
	 * the ShopBean.
	 */
	private static final int GET_SHOP_COUPON_OK = 0;

	/**
	 * Message code for every failure; msg.obj holds the text to toast, either the server's msg or
	 * a string resource.
	 */
	private static final int GET_SHOP_COUPON_ERR = 1;
	private RelativeLayout rl_shop_coupon;
	private RelativeLayout rl_shop_shop;
	private RelativeLayout rl_shop_card;
	private RelativeLayout rl_shop_bank;
	private RelativeLayout rl_shop_info_pic;
	private RatingBar star_rat;
	private TextView tv_title,tv_shop_title,tv_shop_info_name,tv_shop_address_name,tv_shop_phone_number;
	private ImageView left_back;
	/**
	 * Set to this activity in initview; it serves as the Context and as the click listener for the
	 * back button, address row and phone row.
	 */
	private ShopInfoActivity mContext;
	private ListView listview_tuangos;
	private ListView listview_cards;
	private ListView listview_coupons;
	private ListView listview_bankacts;
	/**
	 * Taken from the parsed shop record and used twice: in the request url, and to keep only
	 * returned items whose shopid is equal to it.
	 */
	private String shopid;
	/**
	 * Raw JSON of the shop record from the intent, kept so the address click can pass it on
	 * unchanged; it is null when the screen was opened with only a title.
	 */
	private String shopRes;
	private String shaRes;
	/**
	 * Connection of the request in flight. The worker thread writes it, and the cancel listener
	 * and onDestroy close it and set it to null.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;
	/**
	 * The four lists last as long as the activity and are only appended to in handleMessage; the
	 * adapters and item-click listeners read them by position.
	 */
	private List<ShopCoupons> coupons;
	private List<ShopTuan> tuans;
	private List<ShopVips> vips;
	private List<ShopBankActs> bankActs;
	private ShopCouponsAdapter shopCouponsAdapter;
	private ShopTuanAdapter shopTuanAdapter;
	private ShopVipsAdapter shopVipsAdapter;
	private ShopBankActsAdapter shopBankActsAdapter;
	private RelativeLayout rl_shop_address;
	private String head_shopid;
	private ShopInfo shopInfo;
	private ShopDetailBeanMore shopDetailBeanMore;
	private String title;
	private RelativeLayout rl_shop_phone_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info);
		initview();
		initdata();
	}

	@Override
	protected void onDestroy() {
		// Teardown order: dismiss the dialog, close any open connection, then drop messages
		// already queued on handler so no result is applied to destroyed views.
		closeDialog();
		// The field is read once into a local and cleared before closing, so closeConnection is
		// called on the instance read here even if the field changes meanwhile.
		HttpManager current = manager;
		manager = null;
		if (current != null) {
			current.closeConnection();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Must run before initdata, which writes to these views and attaches listeners; it also
	 * creates the empty lists and the loading dialog.
	 */
	private void initview() {
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		rl_shop_info_pic=(RelativeLayout) findViewById(R.id.rl_shop_info_pic);
		tv_shop_title=(TextView) findViewById(R.id.tv_shop_title);
		star_rat=(RatingBar) findViewById(R.id.star_rat);
		tv_shop_info_name=(TextView) findViewById(R.id.tv_shop_info_name);
		rl_shop_address=(RelativeLayout) findViewById(R.id.rl_shop_address);
		tv_shop_address_name=(TextView) findViewById(R.id.tv_shop_address_name);
		rl_shop_phone_number=(RelativeLayout) findViewById(R.id.rl_shop_phone_number);
		tv_shop_phone_number=(TextView) findViewById(R.id.tv_shop_phone_number);
		rl_shop_card= (RelativeLayout) findViewById(R.id.rl_shop_card);
		listview_cards = (ListView) findViewById(R.id.listview_cards);
		rl_shop_coupon= (RelativeLayout) findViewById(R.id.rl_shop_coupon);
		listview_coupons = (ListView) findViewById(R.id.listview_coupons);
		rl_shop_bank= (RelativeLayout) findViewById(R.id.rl_shop_bank);
		listview_bankacts = (ListView) findViewById(R.id.listview_bankacts);
		rl_shop_shop= (RelativeLayout) findViewById(R.id.rl_shop_shop);
		listview_tuangos = (ListView) findViewById(R.id.listview_tuangos);
		coupons= new ArrayList<ShopCoupons>();
		tuans= new ArrayList<ShopTuan>();
		vips= new ArrayList<ShopVips>();
		bankActs= new ArrayList<ShopBankActs>();
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Backing out of the loading dialog closes the request's connection; the worker's finally
		// block still closes its own instance when the thread exits.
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
	/**
	 * Fetches this shop's coupon, VIP card, group-buy and bank details on a worker thread. The
	 * result always reaches the UI through handler, never by touching views here.
	 */
	private void getShopList() {

		new Thread(){
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Published so the cancel listener and onDestroy can reach this connection;
					// the finally block closes the local m even after the field is cleared.
					manager = m;
					String access_taken = CacheUtils.getString(mContext,
							"access_taken", null);
					String city=BaseApplication.location;
					// With no cached token or no city, no request is made and an error is posted.
					if(access_taken != null  && city != null){
						Float.parseFloat(BaseApplication.lat);
						Float.parseFloat(BaseApplication.lng);
						// pop_type and more both ask for the four kinds coupon, vipcard, tuangou
						// and bank, which handleMessage reads back from data.more.
						String shoplistUrl="https://open.shopapi.example/v2/shop/shop_list?access_token="+access_taken+"&city="+city+"&orderby=1&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&shopid="+shopid;
						String shoplistRes = m
								.requestForGet(shoplistUrl);
						// the access token is masked before the url is printed
						System.out.println("shoplistUrl="+shoplistUrl.replace(access_taken, "***"));
						ShopBean shopBean = BaseApplication.gson.fromJson(shoplistRes,
								ShopBean.class);
						// There are three outcomes: errcode 0 posts the bean, another errcode
						// posts the server's msg, and a null parse (Gson returns null for an empty
						// body) posts the generic connection text.
						if (shopBean != null && shopBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_OK, shopBean));
						} else if (shopBean != null){
							handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, shopBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, getResources().getString(R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_SHOP_COUPON_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every path, so this connection is closed even if a cancel or
					// onDestroy already closed it.
					m.closeConnection();
				}
			};
		}.start();
	}
	/**
	 * Fills the header views from the intent's shop record and starts the detail request only when
	 * shopid is non-empty.
	 */
	private void initdata() {
		shopRes= getIntent().getStringExtra("shopRes");
		if(shopRes != null){
			shopInfo = BaseApplication.gson.fromJson(shopRes, ShopInfo.class);
			title = shopInfo.getShopname();
			tv_title.setText(title);
			tv_shop_title.setText(title);
			if(shopInfo.getAvg().equals("0")){
				// The row keeps its space. An average of "0" means no
				// per-person price is shown.
				tv_shop_info_name.setVisibility(View.INVISIBLE);
			}else {
				// For an avg of "35" the label reads 人均￥35.
				tv_shop_info_name.setText("人均￥"+shopInfo.getAvg());	
			}
			// The address and phone rows are hidden rather than left empty when the field is
			// absent, so their clicks are only reachable when there is a value.
			if(shopInfo.getAddress() != null){
				rl_shop_address.setVisibility(View.VISIBLE);
				tv_shop_address_name.setText(shopInfo.getAddress());
			}else {
				rl_shop_address.setVisibility(View.GONE);
			}
			if(shopInfo.getTel() != null){
				rl_shop_phone_number.setVisibility(View.VISIBLE);
				tv_shop_phone_number.setText(shopInfo.getTel());
			}else {
				rl_shop_phone_number.setVisibility(View.GONE);
			}
			// The score arrives as a string; "4.5" gives a rating of 4.5 stars.
			star_rat.setRating(Float.parseFloat(shopInfo.getImpression_point()));
			shopid=shopInfo.getShopid();
			if(!shopid.equals("")){
				// The request starts before the dialog shows, but handler handles its result on
				// this main thread only after onCreate returns, so closeDialog always follows
				// openDialog.
				getShopList();
				openDialog();
			}
			head_shopid=shopInfo.getHead_shopid();
			
		}else {
			// Without a shop record, shopid stays null and no request is made.
			title = getIntent().getStringExtra("title");
			tv_title.setText(title);
		}
		
		left_back.setOnClickListener(mContext);
		rl_shop_address.setOnClickListener(mContext);
		rl_shop_phone_number.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back://返回键
			finish();
			break;
		case R.id.rl_shop_address://地址
			// Hands the raw shop JSON to the map screen; on the title-only path this extra is
			// null.
			Intent itMap=new Intent(mContext, AddressMapActivity.class);
			itMap.putExtra("shopRes", shopRes);
			mContext.startActivity(itMap);
			break;
		case R.id.rl_shop_phone_number://电话
			   // A confirmation dialog comes before the call, so tapping the row alone never
			   // dials.
			   AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			   builder.setTitle("你确定要拨打这个电话吗？");
			   builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The number is read back from the label and trimmed into a tel: uri; label
					// text " 123 " gives tel:123. The CALL action dials directly instead of
					// opening the dialer.
					String phone = tv_shop_phone_number.getText().toString().trim();
					Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone));
					startActivity(intent);
				}
			});
			   builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			   builder.create().show();
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; both cases
	 * close the loading dialog first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SHOP_COUPON_OK:
				closeDialog();
				ShopBean shopBean = (ShopBean) msg.obj;
				// Nothing is filled when data.more is missing. Otherwise each section is shown or
				// hidden by its count or tag in the shop record, compared as the string "0".
				if(shopBean.getData().getMore() != null ){
					shopDetailBeanMore = shopBean.getData().getMore();
					if(!shopInfo.getCoupon_num().equals("0")){
						rl_shop_coupon.setVisibility(View.VISIBLE);
						if(shopDetailBeanMore.getCoupons()!=null && shopDetailBeanMore.getCoupons().size()!=0){
							// Keeps only entries for this shop: with shopid "12" and entries for
							// "12", "34" and "12", two coupons are listed.
							for (int i = 0; i < shopDetailBeanMore.getCoupons().size(); i++) {
								if(shopid.equals(shopDetailBeanMore.getCoupons().get(i).getShopid())){
									ShopCoupons shopCoupon=shopDetailBeanMore.getCoupons().get(i);
									coupons.add(shopCoupon);
								}
							}
						}
						shopCouponsAdapter=new ShopCouponsAdapter(mContext, coupons);
						listview_coupons.setAdapter(shopCouponsAdapter);
						// Passes the tapped coupon as JSON under "res" and the shop name under
						// "title".
						listview_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent itshopcoupondetail=new Intent(mContext,ShopCouponDetailActivity.class);
								ShopCoupons shopCoupons=coupons.get(position);
								String res=BaseApplication.gson.toJson(shopCoupons);
								itshopcoupondetail.putExtra("title", title);
								itshopcoupondetail.putExtra("res", res);
								mContext.startActivity(itshopcoupondetail);
							}
						});
						// The first kept coupon's picture becomes the header image; when no coupon
						// is kept, the default drawable is set as the background instead.
						if(coupons != null && coupons.size() != 0){
							ShopCoupons shopCoupons=coupons.get(0);
							BitmapUtils bitmapUtils = new BitmapUtils(mContext);
							bitmapUtils.display(rl_shop_info_pic, shopCoupons.getPic());
						}else {
							rl_shop_info_pic.setBackgroundResource(R.drawable.defalt_image);
						}
					}else {
						rl_shop_coupon.setVisibility(View.GONE);
					}
					
					if(!shopInfo.getTuangou_num().equals("0")){
						rl_shop_shop.setVisibility(View.VISIBLE);
						for (int i   = 0; i < shopDetailBeanMore.getTuangous().size(); i++) {
							if(shopid.equals(shopDetailBeanMore.getTuangous().get(i).getShopid())){
								ShopTuan shopTuan=shopDetailBeanMore.getTuangous().get(i);
								tuans.add(shopTuan);
							}
						}
						shopTuanAdapter=new ShopTuanAdapter(mContext, tuans);
						listview_tuangos.setAdapter(shopTuanAdapter);

						listview_tuangos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Group-buy clicks pass the item as "gores" and the whole shop
								// record, serialised again, as "shopRes".
								Intent it=new Intent(mContext, ShopDetailActivity.class);
								ShopTuan shopTuan=tuans.get(position);
								String gores=BaseApplication.gson.toJson(shopTuan);
								String shopRes = BaseApplication.gson.toJson(shopInfo);
								it.putExtra("gores", gores);
								it.putExtra("shopRes", shopRes);
								mContext.startActivity(it);
							}
						});
					}else {
						rl_shop_shop.setVisibility(View.GONE);
					}
					
					if(!shopInfo.getVipcard_num().equals("0")){
						rl_shop_card.setVisibility(View.VISIBLE);
						for (int i = 0; i < shopDetailBeanMore.getVipcards().size(); i++) {
							if(shopid.equals(shopDetailBeanMore.getVipcards().get(i).getShopid())){
								ShopVips shopVips=shopDetailBeanMore.getVipcards().get(i);
								vips.add(shopVips);
							}
						}
						shopVipsAdapter=new ShopVipsAdapter(mContext, vips);
						listview_cards.setAdapter(shopVipsAdapter);
						listview_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// Passes the tapped card as JSON under "res".
								Intent itshopcarddetail=new Intent(mContext,ShopCardDetailActivity.class);
								ShopVips vip=vips.get(position);
								String res=BaseApplication.gson.toJson(vip);
								itshopcarddetail.putExtra("res", res);
								mContext.startActivity(itshopcarddetail);
							}
						});
					}else {
						rl_shop_card.setVisibility(View.GONE);
					}
					
					if(!shopInfo.getTag_bank().equals("0")){
						rl_shop_bank.setVisibility(View.VISIBLE);
						for (int i = 0; i < shopDetailBeanMore.getBankacts().size(); i++) {
							if(shopid.equals(shopDetailBeanMore.getBankacts().get(i).getShopid())){
								ShopBankActs shopBankActs=shopDetailBeanMore.getBankacts().get(i);
								bankActs.add(shopBankActs);
							}
						}
						shopBankActsAdapter=new ShopBankActsAdapter(mContext, bankActs);
						listview_bankacts.setAdapter(shopBankActsAdapter);
						
						listview_bankacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Bank clicks pass the head shop id and the tapped offer's
								// abn_name, not the whole item.
								Intent it=new Intent(mContext, BankCouponDetailActivity.class);
								bankActs.get(position).getShopid();
								it.putExtra("head_id", shopInfo.getHead_shopid());
								it.putExtra("info", bankActs.get(position).getAbn_name());
								mContext.startActivity(it);
							}
						});
					}else {
						rl_shop_bank.setVisibility(View.GONE);
					}
				}
				break;
			case GET_SHOP_COUPON_ERR:
				closeDialog();
				// A null obj, such as a server msg that is absent, shows no toast.
				if(msg.obj != null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Shows the loader with the text given at construction; openDialog(text) sets new text after
	 * showing.
	 */
	private void openDialog() {
		openDialog(null);
	}

	private void openDialog(String text) {
		if (loadDialog != null) {
			loadDialog.show();
			if (text != null) {
				loadDialog.setText(text);
			}
		}
	}

	/**
	 * Checks isShowing, so onDestroy and both handler cases can call it whether or not the dialog
	 * is open.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
