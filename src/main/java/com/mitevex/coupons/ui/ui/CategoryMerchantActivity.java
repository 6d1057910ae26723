/*
 * Shows a paged, filterable list of one kind of listing (plain shops, group-buy deals, VIP cards
 * or coupons), chosen by the "type" intent extra: null, "1", "2" or "3". Startup is a chain of
 * steps. onCreate loads the shop category dictionary, its result triggers the business-area
 * request, and that result builds the category/area tab bar and requests the first page. Every
 * network call runs on its own Thread and reports back through the shared handler with an OK/ERR
 * message code, so list, adapter and view changes happen on the main thread. Paging state, the
 * filters (clsid, keyword, orderby, pop_type) and the flags isUpdate and reUpdate are shared by
 * the request threads, handler, popups, scroll listener and pull-to-refresh callback.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.CouponAdapter;
import com.mitevex.coupons.ui.adapter.MerchantAdapter;
import com.mitevex.coupons.ui.adapter.PopupDistanceAdapter;
import com.mitevex.coupons.ui.adapter.PopupDistanceListAdapter;
import com.mitevex.coupons.ui.adapter.PopupListAdapter;
import com.mitevex.coupons.ui.adapter.PopupMultipleAdapter;
import com.mitevex.coupons.ui.adapter.TuanAdapter;
import com.mitevex.coupons.ui.adapter.VipHomeAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.Coupon;
import com.mitevex.coupons.ui.bean.CouponBaseBean;
import com.mitevex.coupons.ui.bean.CouponShop;
import com.mitevex.coupons.ui.bean.ShopBean;
import com.mitevex.coupons.ui.bean.ShopCategory;
import com.mitevex.coupons.ui.bean.ShopCategotyList;
import com.mitevex.coupons.ui.bean.ShopChild;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.AreaBean;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.domain.Center;
import com.mitevex.coupons.ui.domain.CityArea;
import com.mitevex.coupons.ui.domain.CityBean;
import com.mitevex.coupons.ui.domain.DistanceDate;
import com.mitevex.coupons.ui.domain.ProvinceBean;
import com.mitevex.coupons.ui.domain.ShopTuanGo;
import com.mitevex.coupons.ui.domain.TuanGous;
import com.mitevex.coupons.ui.domain.TuanShopInfo;
import com.mitevex.coupons.ui.domain.VipHomeBean;
import com.mitevex.coupons.ui.domain.VipInfo;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constants;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.ExpandTabView;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.mitevex.coupons.ui.view.ViewArea;
import com.mitevex.coupons.ui.view.ViewCategory;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户中心-分类
 * 
 * 
 */
public class CategoryMerchantActivity extends Activity implements
		View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Set to this in initView. Worker threads also use it as the Context for cache reads, and the
	 * handler uses it for toasts and adapters.
	 */
	private CategoryMerchantActivity mContext;
	private TextView sortItem, filterItem, typeItem, areaItem;
	private LinearLayout sortRoot, filterRoot;
	private LinearLayout root, areaRoot;

	private View line;

	/**
	 * Selects which popup showPopupWindow builds: 1 category, 2 business area, 3 sort order, 4
	 * multi-select filter. onClick sets 3 or 4 before opening the popup.
	 */
	private int index;

	private ImageView sortArr;

	/**
	 * Recreated on every showPopupWindow call. The row and confirm listeners dismiss whichever
	 * instance is current.
	 */
	private PopupWindow popupWindow;

	/**
	 * Labels for the multi-select filter popup, copied from Constants.POPS in initData. A row's
	 * position indexes both this list and Constants.POPTYPE.
	 */
	private List<String> data;
	private ShopBean shopBean;
	private ShopCategory shopCategory;
	/**
	 * currPage is the last page the server reported, and each request asks for currPage + 1, so
	 * setting it to 0 before a request fetches page 1. totalPage comes from the same response, and
	 * more pages are requested only while currPage < totalPage. orderid holds the id of the last
	 * chosen sort row.
	 */
	private int currPage, totalPage, orderid;
	/**
	 * One of four backing lists, one per list type. Its handler case appends to it, and every
	 * fresh first-page request clears it first.
	 */
	private List<ShopInfo> shopInfos;// 普通商户数据
	// 优惠券
	private List<Coupon> lists;// 优惠券
	private List<VipInfo> vipLists;

	private List<CouponShop> couponShops;// 更多信息
	private List<TuanGous> tuangoLists;
	private List<TuanShopInfo> goShopLists;
	/**
	 * Footer added under the list. Its measured height lets it be collapsed with negative top
	 * padding when no further page exists.
	 */
	private View loadView;// 列表底部加载更多的view
	private int loadViewHeight;// 加载更多view的高度
	/**
	 * True while a pull-to-refresh is running. The next OK or ERR message clears it and calls
	 * updateFinish on listViews[0]: 1 after a page or an empty result, 2 after an error.
	 */
	private boolean reUpdate;// 从新刷新listview
	/**
	 * Holds the HttpManager of the most recent request that assigned it, so cancelling loadDialog
	 * can close that connection.
	 */
	private HttpManager manager;
	/**
	 * Raw response text of the last request of each kind. tuangores is forwarded unchanged to the
	 * group-buy detail screen.
	 */
	private String res, tuangores, vipres, couponres;// json数据返回的字符串
	/**
	 * null selects the plain shop list; "1" group buys, "2" VIP cards, "3" coupons. Any other
	 * value matches no branch, so no list request or adapter is set up for it.
	 */
	private String type;// 从各个商户区域传递而来的分类标志
	private boolean isReset;

	private ListView listView;
	private TextView tv_signal_popup;
	private Button sure;
	private PopupDistanceAdapter distanceAdapter;
	private PopupListAdapter popupAdapter;
	private PopupDistanceListAdapter distancepopupAdapter;
	private PopupMultipleAdapter multipleAdapter;
	private TuanAdapter tuanAdapter;
	private VipHomeAdapter vipHomeAdapter;
	private String orderby = "0";
	private CouponAdapter couponAdapter;
	/**
	 * clsid is sent as the category filter on every list request. categoryId receives the id
	 * picked in the category popup before it is copied into clsid.
	 */
	private int clsid, categoryId; // 分类id /为子类时的key值
	/**
	 * Business-area name sent as the keyword parameter. While null, the parameter is left out of
	 * the URL.
	 */
	private String keyword; // 商圈
	private String itemName, title;
	private ImageView areaArr;
	/**
	 * Last row tapped in any popup. It is handed to the single-choice popup adapters when the next
	 * popup is built.
	 */
	private int position;
	/**
	 * Positions of the selected filter rows. It is a field, so earlier choices stay selected when
	 * the filter popup is opened again.
	 */
	private List<Integer> indexs;// 多选的位置
	/**
	 * Comma-joined filter codes built when the filter popup is confirmed. Once non-null,
	 * getShopList uses the URL variant that carries it.
	 */
	private String pop_type; // 筛选（多选）
	private LoadDialog loadDialog;
	/**
	 * Set by the scroll listener while a load-more request is in flight, so reaching the bottom
	 * again does not start a second one. Every list OK/ERR message clears it.
	 */
	private boolean isUpdate;
	private ImageView back;
	/**
	 * One-element array holding the pull-to-refresh list view. merchantList is the ListView inside
	 * it.
	 */
	private MyScrollListView listViews[];
	private ListView merchantList;
	private MerchantAdapter merchantAdapter;
	/**
	 * Children of the top-level category selected by the "position" extra. categoryDatas below
	 * holds the id/name pairs built from them for the category popup.
	 */
	private List<ShopChild> shopList;
	private List<CategoryData> categoryDatas;
	private AreaBean areaBean;
	/**
	 * Business-area names for the area popup, rebuilt from areaBean in GET_AREA_OK.
	 */
	private List<String> cityAreas;
	private TextView titleName;
	// 定义handler类对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOP_LIST_OK:
				// A null or empty page counts as the end of the list: it toasts and finishes any
				// pull-to-refresh, and leaves currPage, totalPage and the footer unchanged.
				shopBean = (ShopBean) msg.obj;
				if (shopBean.getData().getList() == null
						|| shopBean.getData().getList().size() == 0) {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						listViews[0].updateFinish(1);
					}

				} else {
					if (isReset)
						isReset = false;
					if (reUpdate) {
						reUpdate = !reUpdate;
						merchantAdapter.notifyDataSetChanged();
						listViews[0].updateFinish(1);
					}
					// Each page is appended, not swapped in, so the list grows page by page.
					// Callers that want a fresh list clear it before requesting.
					shopInfos.addAll(shopBean.getData().getList());// 全部商户数据
					currPage = shopBean.getData().getPages().getPage();
					totalPage = shopBean.getData().getPages().getTotalpage();
					merchantAdapter.setCanLoad(true);
					merchantAdapter.notifyDataSetChanged();
					// The footer shows only while pages remain, e.g. page 2 of 5 shows it and page
					// 5 of 5 hides it. Hiding also pulls its top padding up by its own height so
					// it takes no space.
					if (currPage < totalPage) {

						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					// 商户列表的单击事件
					merchantList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position,
										long id) {
									Intent it = new Intent(
											getApplicationContext(),
											ShopInfoActivity.class);
									Bundle bundle = new Bundle();
									// The click listener is reinstalled on every successful page.
									// The tapped position indexes shopInfos directly, and the
									// ShopInfo is serialized with Gson into the "shopRes" extra.
									ShopInfo shopInfo = shopInfos.get(position);
									String shopRes = BaseApplication.gson
											.toJson(shopInfo);
									bundle.putString("shopRes", shopRes);
									it.putExtras(bundle);
									startActivity(it);
								}
							});
				}
				// The dialog is closed and isUpdate cleared for empty and non-empty pages alike,
				// so a later scroll can request again.
				closeDialog();
				if (isUpdate)
					isUpdate = !isUpdate;
				break;
			case SHOP_LIST_ERR:
				closeDialog();
				if (isUpdate)
					isUpdate = !isUpdate;
				// msg.obj is either the server's msg or a string resource. Paging fields stay as
				// they were, so the next load-more asks for the same page again.
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					listViews[0].updateFinish(2);
				}
				break;
			case COUPON_LIST_OK: {
				/**** 加载优惠券列表 ****/
				closeDialog();
				// Follows the same paging rules as the shop case, but also collects the shops
				// listed in the response's more block.
				CouponBaseBean couponBaseBean = (CouponBaseBean) msg.obj;
				if (couponBaseBean.getData().getList() == null
						|| couponBaseBean.getData().getList().size() == 0) {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						listViews[0].updateFinish(1);
					}
				} else {
					if (isReset)
						isReset = false;
					if (reUpdate) {
						reUpdate = !reUpdate;
						couponAdapter.notifyDataSetChanged();
						listViews[0].updateFinish(1);
					}
					// Coupons and their shops are kept in two lists appended together. The click
					// handler matches them by couid rather than by position.
					lists.addAll(couponBaseBean.getData().getList());
					couponShops.addAll(couponBaseBean.getData().getMore()
							.getShops());
					currPage = couponBaseBean.getData().getPages().getPage();
					totalPage = couponBaseBean.getData().getPages()
							.getTotalpage();

					couponAdapter.setCanLoad(true);
					couponAdapter.notifyDataSetChanged();
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					merchantList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position,
										long id) {
									Intent itshopcouponinfodetail = new Intent(
											mContext,
											ShopCouponInfoDetailActivity.class);
									/*******
									 * 取商户多个对应的商家的商户信息
									 ********/
									Coupon coupon = lists.get(position);
									// The tapped coupon is sent as "couponres". Its shop is looked
									// up separately below.
									String res = BaseApplication.gson
											.toJson(coupon);
									itshopcouponinfodetail.putExtra(
											"couponres", res);
									String couid = coupon.getCouid();

									// Scans every collected shop. Each match overwrites the "res"
									// extra, so the last shop with that couid is sent, and with no
									// match the extra is absent.
									for (int i = 0; i < couponShops.size(); i++) {
										if (couponShops.get(i).getCouid()
												.equals(couid)) {
											CouponShop shop = couponShops.get(i);
											itshopcouponinfodetail.putExtra(
													"res",
													BaseApplication.gson
															.toJson(shop));
										}
									}
									mContext.startActivity(itshopcouponinfodetail);
								}
							});
				}
				if (isUpdate)
					isUpdate = !isUpdate;
				break;
			}
			case COUPON_LIST_ERR:
				closeDialog();
				if (isUpdate)
					isUpdate = !isUpdate;
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					listViews[0].updateFinish(2);
				}
				break;
			case VIP_LIST_OK: {
				/****** 加载vip卡列表 ******/
				closeDialog();
				// Same paging rules as the shop case. Rows are VipInfo objects from data.list.
				VipHomeBean viphomebean = (VipHomeBean) msg.obj;
				if (viphomebean.getData().getList() == null
						|| viphomebean.getData().getList().size() == 0) {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						listViews[0].updateFinish(1);
					}
				} else {
					if (isReset)
						isReset = false;
					if (reUpdate) {
						reUpdate = !reUpdate;
						vipHomeAdapter.notifyDataSetChanged();
						listViews[0].updateFinish(1);
					}
					vipLists.addAll(viphomebean.getData().getList());
					currPage = viphomebean.getData().getPages().getPage();
					totalPage = viphomebean.getData().getPages().getTotalpage();

					vipHomeAdapter.setCanLoad(true);
					vipHomeAdapter.notifyDataSetChanged();
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					merchantList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position,
										long id) {
									Intent itshopcarddetail = new Intent(
											mContext,
											ShopCardDetailActivity.class);
									// Position indexes vipLists, the list VipHomeAdapter was built
									// on. The row is sent as JSON under "vipres".
									VipInfo vipInfo = vipLists.get(position);
									String vipInfores = BaseApplication.gson
											.toJson(vipInfo);
									itshopcarddetail.putExtra("vipres",
											vipInfores);
									mContext.startActivity(itshopcarddetail);
								}
							});
				}
				if (isUpdate)
					isUpdate = !isUpdate;
				break;
			}
			case VIP_LIST_ERR:
				closeDialog();
				if (isUpdate)
					isUpdate = !isUpdate;
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					listViews[0].updateFinish(2);
				}
				break;
			case TUANGO_LIST_OK: {
				/******* 加载团购列表 *******/
				closeDialog();
				ShopTuanGo shopTuanGo = (ShopTuanGo) msg.obj;
				// A missing more block is also treated as the end, because the rows shown come
				// from more.tuangous.
				if (shopTuanGo.getData().getMore() == null
						|| shopTuanGo.getData().getList() == null
						|| shopTuanGo.getData().getList().size() == 0) {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						listViews[0].updateFinish(1);
					}
				} else {
					if (isReset)
						isReset = false;
					if (reUpdate) {
						reUpdate = !reUpdate;
						tuanAdapter.notifyDataSetChanged();
						listViews[0].updateFinish(1);
					}
					/*******
					 * 团购可用的商户取data中的list，团购信息取more中的tuangous
					 *******/
					goShopLists.addAll(shopTuanGo.getData().getList());
					// Shops from data.list go to goShopLists, while the deals shown come from
					// more.tuangous. TuanAdapter is built on tuangoLists, so click positions index
					// that list.
					tuangoLists.addAll(shopTuanGo.getData().getMore()
							.getTuangous());
					currPage = shopTuanGo.getData().getPages().getPage();
					totalPage = shopTuanGo.getData().getPages().getTotalpage();
					tuanAdapter.setCanLoad(true);
					tuanAdapter.notifyDataSetChanged();
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					merchantList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int position,
										long id) {
									/******** 查看团单详情 ********/
									Intent it = new Intent(mContext,
											ShopDetailActivity.class);
									TuanGous tuanGoList = tuangoLists
											.get(position);
									String tuanres = BaseApplication.gson
											.toJson(tuanGoList);
									it.putExtra("tuanres", tuanres);
									// Besides the tapped deal, the whole raw response of the
									// latest group-buy request goes along as "tuangores".
									it.putExtra("tuangores", tuangores);
									startActivity(it);
								}
							});
				}
				if (isUpdate)
					isUpdate = !isUpdate;
				break;
			}
			case TUANGO_LIST_ERR:
				closeDialog();
				if (isUpdate)
					isUpdate = !isUpdate;
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					listViews[0].updateFinish(2);
				}
				break;
			case GET_AREA_OK:
				areaBean = (AreaBean) msg.obj;
				// areaBean.getData() is the province → city → area map that getArea built by hand.
				if (areaBean.getData() != null) {

					Iterator<Map.Entry<ProvinceBean, Map<CityBean, List<CityArea>>>> iterator = areaBean
							.getData().entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<ProvinceBean, Map<CityBean, List<CityArea>>> element = iterator
								.next();
						element.getKey().toString();
						Map<CityBean, List<CityArea>> value1 = element
								.getValue();
						// Recreated for each province, so after both loops it holds the area names
						// of the province visited last. With a single province in the response,
						// that is all of its areas.
						cityAreas = new ArrayList<String>();
						Iterator<Map.Entry<CityBean, List<CityArea>>> iterator1 = value1
								.entrySet().iterator();
						while (iterator1.hasNext()) {
							Map.Entry<CityBean, List<CityArea>> element1 = iterator1
									.next();
							element1.getKey().toString();
							List<CityArea> value2 = element1.getValue();
							for (int i = 0; i < value2.size(); i++) {
								String area = value2.get(i).getCommCenter();
								cityAreas.add(area);
							}

						}

					}
					/************* 设置商圈的筛选条件 ************/
					root.setVisibility(View.VISIBLE);
					// The tab bar appears only here because viewLeft needs shopCategory and
					// viewRight needs areaBean, and both exist by now. init() then places them
					// into expandTabView.
					line.setVisibility(View.VISIBLE);
					expandTabView = (ExpandTabView) findViewById(R.id.expandtabview);
					viewLeft = new ViewCategory(mContext, shopCategory);
					viewRight = new ViewArea(mContext, areaBean);
					init();

					// 获取列表信息
					if (type == null) {
						getShopList();
					} else {
						if (type.equals("1")) {
							getTuangoList();
						} else if (type.equals("2")) {
							getVipList();
						} else if (type.equals("3")) {
							getCouponList();
						}
					}

					// The adapter is created after the first request has started. This works
					// because the result comes back as a message on this same handler, which
					// cannot be handled until this case returns, and by then the adapter is
					// attached.
					if (type == null) {
						merchantAdapter = new MerchantAdapter(mContext,
								shopInfos);
						merchantList.setAdapter(merchantAdapter);
					} else {
						if (type.equals("1")) {
							tuanAdapter = new TuanAdapter(tuangoLists, mContext);
							merchantList.setAdapter(tuanAdapter);
						} else if (type.equals("2")) {
							vipHomeAdapter = new VipHomeAdapter(vipLists,
									mContext);
							merchantList.setAdapter(vipHomeAdapter);
						} else if (type.equals("3")) {
							couponAdapter = new CouponAdapter(lists, mContext,
									couponShops);
							merchantList.setAdapter(couponAdapter);
						}
					}

				}
				break;
			// An area failure does not stop the screen. The tab bar stays hidden, but the first
			// page is still requested and its adapter attached in the same order as on success.
			case GET_AREA_ERR:
				closeDialog();
				// 获取列表信息
				if (type == null) {
					getShopList();
				} else {
					if (type.equals("1")) {
						getTuangoList();
					} else if (type.equals("2")) {
						getVipList();
					} else if (type.equals("3")) {
						getCouponList();
					}
				}

				if (type == null) {
					merchantAdapter = new MerchantAdapter(mContext, shopInfos);
					merchantList.setAdapter(merchantAdapter);
				} else {
					if (type.equals("1")) {
						tuanAdapter = new TuanAdapter(tuangoLists, mContext);
						merchantList.setAdapter(tuanAdapter);
					} else if (type.equals("2")) {
						vipHomeAdapter = new VipHomeAdapter(vipLists, mContext);
						merchantList.setAdapter(vipHomeAdapter);
					} else if (type.equals("3")) {
						couponAdapter = new CouponAdapter(lists, mContext,
								couponShops);
						merchantList.setAdapter(couponAdapter);
					}
				}
				break;
			case GET_SHOP_CATEGORY_OK:
				shopCategory = (ShopCategory) msg.obj;
				if (shopCategory.getData() != null
						&& shopCategory.getData().size() != 0) {
					// The "position" extra, when present, is the index of a top-level category.
					// That category's children become the rows of the category popup.
					String position = getIntent().getStringExtra("position");
					if (position != null) {
						ShopCategotyList shopChilds = shopCategory.getData()
								.get(Integer.parseInt(position));
						shopList = shopChilds.getChild();
						categoryDatas = new ArrayList<CategoryData>();

						for (int i = 0; i < shopList.size(); i++) {
							CategoryData categoryData = new CategoryData();
							categoryData.setId(shopList.get(i).getKey());
							categoryData.setName(shopList.get(i).getValue());
							categoryDatas.add(categoryData);
						}

					}
				}
				// The chain continues to the area request whether or not any categories came back.
				getArea();
				break;
			case GET_SHOP_CATEGORY_ERR:
				// Falls through to default. No area or list request follows, so the list stays
				// empty after the dialog closes.
				closeDialog();
			default:
				break;
			}
		}
	};
	private ViewCategory viewLeft;
	private ViewArea viewRight;
	private ExpandTabView expandTabView;
	/**
	 * Holds viewLeft and viewRight in tab order. getPositon returns an index into it.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_merchant);
		// initView runs first because initData uses mContext and the views it finds.
		initView();
		initData();
	}

	/**
	 * Message codes for the handler. Request threads send each OK code with a parsed bean and the
	 * matching ERR code with a text.
	 */
	private static final int SHOP_LIST_OK = 0;
	private static final int SHOP_LIST_ERR = 1;
	private static final int COUPON_LIST_OK = 2;
	private static final int COUPON_LIST_ERR = 3;
	private static final int VIP_LIST_OK = 4;
	private static final int VIP_LIST_ERR = 5;
	private static final int TUANGO_LIST_OK = 6;
	private static final int TUANGO_LIST_ERR = 7;
	private static final int GET_AREA_OK = 8;
	private static final int GET_AREA_ERR = 9;
	private static final int GET_SHOP_CATEGORY_OK = 10;
	private static final int GET_SHOP_CATEGORY_ERR = 11;

	/******** 普通商户的数据获取 ********/
	private void getShopList() {
		// Each call starts a new thread with its own url field, so url starts null and stays null
		// if no branch below builds one.
		new Thread() {

			private String url;
			private HttpManager shopManager;

			public void run() {
				try {
					shopManager = new HttpManager();
					manager = shopManager;
					// currPage is read when the thread runs. Callers that want page 1 set currPage
					// to 0 before calling.
					String page = (currPage + 1) + "";
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					String lat = BaseApplication.lat;
					String lng = BaseApplication.lng;
					// areaType comes from the cache. 0 builds a location query that needs lat and
					// lng and adds range=30, 1 sends only the city, and any other value leaves url
					// null.
					int areaType = Integer.parseInt(CacheUtils.getString(
							mContext, "areaType", null));
					if (areaType == 0) {
						if (accessToken != null && cityName != null
								&& lat != null && lng != null) {
							if (keyword != null) {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken
										+ "&city="
										+ cityName
										+ "&pagesize=20&page="
										+ page
										+ "&lat="
										+ lat
										+ "&lng="
										+ lng
										+ "&range=30&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="
										+ clsid + "&keyword=" + keyword
										+ "&orderby=" + orderby;
							} else {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken
										+ "&city="
										+ cityName
										+ "&pagesize=20&page="
										+ page
										+ "&lat="
										+ lat
										+ "&lng="
										+ lng
										+ "&range=30&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="
										+ clsid + "&orderby=" + orderby;
							}
							// With a filter chosen, this URL replaces the one just built. It keeps
							// the keyword when set and adds pop_type after the fixed type list.
							if (pop_type != null) {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken
										+ "&city="
										+ cityName
										+ "&pagesize=20&page="
										+ page
										+ "&lat="
										+ lat
										+ "&lng="
										+ lng
										+ "&range=30&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="
										+ clsid + "&orderby=" + orderby
										+ (keyword != null ? "&keyword=" + keyword : "")
										+ "&pop_type=" + pop_type;
							}
						}
					} else if (areaType == 1) {
						// City-only variant. Latitude and longitude are not needed here.
						if (accessToken != null && cityName != null) {
							if (keyword != null) {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken + "&city=" + cityName
										+ "&pagesize=20&page=" + page
										+ "&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="+clsid+"&keyword=" + keyword + "&orderby="
										+ orderby;
							} else {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken + "&city=" + cityName
										+ "&pagesize=20&page=" + page + "&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="+clsid +"&orderby="
										+ orderby;
							}
							if (pop_type != null) {
								url = "https://open.merchant-api.example/v2"
										+ "/shop/shop_list?access_token="
										+ accessToken + "&city=" + cityName
										+ "&pagesize=20&page=" + page
										+ "&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank&clsid="+clsid+"&orderby="
										+ orderby + (keyword != null ? "&keyword=" + keyword : "")
										+ "&pop_type=" + pop_type;
							}
						}
					}
					// url is still null when the token, the city or, for areaType 0, the
					// coordinates are missing. That is reported as a connection error without
					// sending anything.
					if (url == null) {
						handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
								getResources().getString(R.string.connection_ex)));
						return;
					}
					res = shopManager.requestForGet(url);
					// A null bean is reported as a connection error. A bean with a non-zero
					// errcode reports the server's msg text.
					ShopBean shopBean = BaseApplication.gson.fromJson(res,
							ShopBean.class);
					if (shopBean != null && shopBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(SHOP_LIST_OK,
								shopBean));
					} else if (shopBean != null) {
						handler.sendMessage(handler.obtainMessage(
								SHOP_LIST_ERR, shopBean.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(
								SHOP_LIST_ERR,
								getResources()
										.getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// The connection is closed on every path. manager may still point at this
					// closed instance.
					if (shopManager != null) {
						shopManager.closeConnection();
					}
				}
			}
		}.start();
	}

	/*********** 获取商圈列表 ***************/
	private void getArea() {
		// Fetches the business-area dictionary for the current city and converts the JSON by hand
		// into nested maps, because its keys are names rather than fixed fields.
		new Thread() {

			public void run() {
				HttpManager areaManager = null;
				try {
					String areaurl;
					String areaRes;
					areaManager = new HttpManager();
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String province = BaseApplication.province;
					String cityname = BaseApplication.location;
					areaurl = "https://open.merchant-api.example/v2" + "/dict/city?access_token="
							+ accessToken + "&zoom=4" + "&open=1" + "&city="
							+ cityname;

					areaRes = areaManager.requestForGet(areaurl);
					// The response is printed to standard output as it is parsed.
					JSONObject jsonObject = new JSONObject(areaRes);
					System.out.println("jsonobject=" + jsonObject);
					jsonObject.getString("errcode");
					jsonObject.getString("msg");
					// data is read as an object keyed by province name. Each value is an object
					// keyed by city name, and each city maps area names to arrays of strings.
					// JSONObject.get throws JSONException when "data" is absent, which sends
					// GET_AREA_ERR below.
					if (jsonObject.get("data") != null) {
						JSONObject jsObject = jsonObject.getJSONObject("data");
						AreaBean areaBean = new AreaBean();
						Map<ProvinceBean, Map<CityBean, List<CityArea>>> m = new HashMap<ProvinceBean, Map<CityBean, List<CityArea>>>();
						Iterator<String> it = jsObject.keys();
						while (it.hasNext()) {
							String provinceName = String.valueOf(it.next());
							ProvinceBean provinceBean = new ProvinceBean();
							JSONObject arr = (JSONObject) jsObject
									.get(provinceName);
							Map<CityBean, List<CityArea>> ma = new HashMap<CityBean, List<CityArea>>();
							// Created once per province, so every city of that province maps to
							// this same list, which holds the areas of all its cities.
							List<CityArea> areaCitys = new ArrayList<CityArea>();
							Iterator<String> i = arr.keys();
							while (i.hasNext()) {
								CityBean cityBean = new CityBean();
								String city = String.valueOf(i.next());
								JSONObject arr1 = (JSONObject) arr.get(city);
								cityBean.setCityBean(city);
								Iterator<String> j = arr1.keys();
								while (j.hasNext()) {
									CityArea cityArea = new CityArea();
									String area = String.valueOf(j.next());
									JSONArray arr2 = (JSONArray) arr1
											.get(area);
									// Takes the text between the array's first "[" and "]" and
									// splits it on commas. For example, ["a","b"] gives "a" and
									// "b" once the quotes are stripped below, and [] gives one
									// empty string.
									String[] locations = arr2
											.toString()
											.substring(arr2.toString().indexOf("[")+1,arr2.toString().indexOf("]"))
											.split(",");
									List<String> cityAreas = new ArrayList<String>();
									cityArea.setCommCenter(area);
									// Each pass makes a new Center, but all of them share the same
									// growing list. The last one set leaves the area holding every
									// string of the array.
									for (int k = 0; k < locations.length; k++) {
										Center center = new Center();
										cityAreas.add(locations[k].replace(
												"\"", ""));
										center.setLocat(cityAreas);
										cityArea.setCenterArea(center);
									}
									areaCitys.add(cityArea);
								}
								ma.put(cityBean, areaCitys);
							}
							provinceBean.setProvince(provinceName);
							m.put(provinceBean, ma);
							areaBean.setData(m);
						}

						// The result is sent only from inside the data branch. Parsing failures
						// reach the catch blocks instead.
						if (areaBean != null && areaBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									GET_AREA_OK, areaBean));
						} else if (areaBean != null) {
							handler.sendMessage(handler.obtainMessage(
									GET_AREA_ERR, areaBean.getMsg()));
						}
					}
				} catch (ClientProtocolException e) {
					// Every failure sends GET_AREA_ERR, and that path still loads the list.
					handler.sendMessage(handler
							.obtainMessage(GET_AREA_ERR, getResources()
									.getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler
							.obtainMessage(GET_AREA_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler
							.obtainMessage(GET_AREA_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					if (areaManager != null) {
						areaManager.closeConnection();
					}
				}
			}
		}.start();
	}

	/************ 初始化view ****************/
	private void initView() {
		// Assigned first because later setup code and the worker threads use mContext.
		mContext = this;
		sortItem = (TextView) findViewById(R.id.tv_category_merchant_sort);
		filterItem = (TextView) findViewById(R.id.tv_category_merchat_filter);
		sortRoot = (LinearLayout) findViewById(R.id.ll_category_merchant_sort);
		filterRoot = (LinearLayout) findViewById(R.id.ll_category_merchant_filter);
		root = (LinearLayout) findViewById(R.id.ll_category_pop_root);
		line = findViewById(R.id.line);
		sortArr = (ImageView) findViewById(R.id.iv_category_merchant_sort);
		titleName = (TextView) findViewById(R.id.tv_title_bar_name);
		back = (ImageView) findViewById(R.id.iv_title_bar_back);
		shopInfos = new ArrayList<ShopInfo>();
		lists = new ArrayList<Coupon>();
		vipLists = new ArrayList<VipInfo>();
		tuangoLists = new ArrayList<TuanGous>();
		goShopLists = new ArrayList<TuanShopInfo>();
		couponShops = new ArrayList<CouponShop>();
		// 加载出来的view
		loadView = View.inflate(this, R.layout.load_view, null);
		// Measured with unspecified size before any layout pass, to get the footer's natural
		// height for collapsing it later.
		loadView.measure(0, 0);// 测量
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);

		// The refresh view wraps its own ListView. The list is reached through getListView only
		// after setContentView has given it content.
		listViews = new MyScrollListView[1];
		listViews[0] = (MyScrollListView) mContext
				.findViewById(R.id.listview_merchant);
		listViews[0].setViewCanScroll(true);
		try {
			listViews[0].setContentView(View.inflate(mContext,
					R.layout.my_scroll_listview, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		merchantList = listViews[0].getListView();
		listViews[0].setHeadListener(new HeadUpdate());
		// 商户列表的加载出来的view
		merchantList.addFooterView(loadView, null, false);
		// HeadUpdate handles pull-to-refresh and CouponScroll handles load-more. The footer is
		// added just above as non-selectable, with no data.
		merchantList.setOnScrollListener(new CouponScroll());

	}

	/**
	 * Must run after expandTabView, viewLeft and viewRight are assigned. Each call appends both
	 * views to mViewArray again.
	 */
	private void init() {
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);

		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("分类");
		mTextArray.add("商圈");
		expandTabView.setValue(mTextArray, mViewArray);
		initlisten();
	}

	/**
	 * A category choice refreshes with style 1 and the category id. An area choice refreshes with
	 * style 2 and the area name.
	 */
	private void initlisten() {
		viewLeft.setOnSelectListener(new ViewCategory.OnSelectListener() {
			@Override
			public void getValue(String showText, int id) {
				onRefresh(viewLeft, showText, 1, id, null);
			}
		});
		viewRight.setOnSelectListener(new ViewArea.OnSelectListener() {
			@Override
			public void getValue(String showText, String area) {
				onRefresh(viewRight, showText, 2, 0, area);
			}
		});

	}

	/**
	 * Closes the open tab panel, renames the tab if its text changed, then restarts the active
	 * list from page 1. Style 1 replaces clsid, style 2 replaces keyword, and every other filter
	 * keeps its value.
	 */
	private void onRefresh(View view, String showText, int style, int id,
			String area) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// position is -1 when the view is not in mViewArray, and the title is then left alone.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		switch (style) {
		case 1:
			if (type == null) {
				// The list is cleared before the request so the response appends to an empty list.
				// notifyDataSetChanged shows the emptied list straight away while the dialog is
				// up.
				shopInfos.clear();
				clsid = id;
				currPage = 0;
				getShopList();
				openDialog();
				merchantAdapter.notifyDataSetChanged();
				loadView.setVisibility(View.GONE);
			} else {
				if (type.equals("1")) {
					tuangoLists.clear();
					clsid = id;
					currPage = 0;
					getTuangoList();
					openDialog();
					tuanAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);
				} else if (type.equals("2")) {
					vipLists.clear();
					clsid = id;
					currPage = 0;
					getVipList();
					openDialog();
					vipHomeAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);

				} else if (type.equals("3")) {
					lists.clear();
					clsid = id;
					currPage = 0;
					getCouponList();
					openDialog();
					couponAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);

				}
			}
			break;
		case 2:
			if (type == null) {
				shopInfos.clear();
				keyword = area;
				currPage = 0;
				getShopList();
				openDialog();
				merchantAdapter.notifyDataSetChanged();
				loadView.setVisibility(View.GONE);
			} else {
				if (type.equals("1")) {
					tuangoLists.clear();
					keyword = area;
					currPage = 0;
					getTuangoList();
					openDialog();
					tuanAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);
				} else if (type.equals("2")) {
					vipLists.clear();
					keyword = area;
					currPage = 0;
					getVipList();
					openDialog();
					vipHomeAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);

				} else if (type.equals("3")) {
					lists.clear();
					keyword = area;
					currPage = 0;
					getCouponList();
					openDialog();
					couponAdapter.notifyDataSetChanged();
					loadView.setVisibility(View.GONE);

				}
			}
			break;
		}
	}

	/**
	 * Matches by reference, not equals. Returns the index of the view or -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// A back press first goes to the tab bar. The activity finishes when the tab bar reports
		// false, or when it was never built because the category load failed.
		if (expandTabView == null || !expandTabView.onPressBack()) {
			finish();
		}

	}

	private void initData() {

		// Only these three views report clicks to onClick.
		sortRoot.setOnClickListener(this);
		filterRoot.setOnClickListener(this);
		back.setOnClickListener(this);
		data = new ArrayList<String>();
		// Selected filter positions, shared between the popup row listener and the confirm button.
		indexs = new CopyOnWriteArrayList<Integer>();
		titleName.setTextColor(getResources().getColor(R.color.main_bg));
		for (int i = 0; i < Constants.POPS.length; i++) {
			data.add(Constants.POPS[i]);
		}

		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the connection most recently recorded in manager
		// and forgets it.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
		// 相应各个商户区域跳转而来
		type = getIntent().getStringExtra("type");
		// "item" holds the title shown for the typed lists.
		title = getIntent().getStringExtra("item");

		if (type == null) {
			// 首页跳转
			String titleName = getIntent().getStringExtra("title");
			// From the plain shop entry point, the "id" extra becomes the starting category
			// filter.
			clsid = Integer.parseInt(getIntent().getStringExtra("id"));
			// Both branches set the same common title.
			if (titleName != null) {
				this.titleName.setText(R.string.common_title);
			} else {
				this.titleName.setText(R.string.common_title);
			}
			// 获取商户分类列表
			getShopClasss();
			openDialog();
		} else {
			titleName.setText(title);
			// The filter button is hidden for typed lists, since pop_type is sent only by
			// getShopList.
			filterRoot.setVisibility(View.GONE);
			// 获取商户分类列表
			getShopClasss();
			openDialog();
		}

	}

	/********* 获取商户分类列表 ************/
	private void getShopClasss() {
		// Loads the top-level shop categories with their children and builds ShopCategory by hand
		// from the JSON text.
		new Thread() {
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Recorded so the dialog's cancel listener can close this request.
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String url = "https://open.merchant-api.example/v2"
							+ "/dict/shop_class?access_token=" + accessToken;
					res = m.requestForGet(url);
					JSONObject jsonObject = new JSONObject(res);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					JSONArray array = jsonObject.getJSONArray("data");
					ShopCategory shopCategory = new ShopCategory();
					// A non-numeric errcode throws NumberFormatException and is reported as
					// GET_SHOP_CATEGORY_ERR.
					shopCategory.setErrcode(Integer.parseInt(errcode));
					shopCategory.setMsg(msg);
					List<ShopCategotyList> shopCategotyLists = new ArrayList<ShopCategotyList>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						@SuppressWarnings("unchecked")
						Iterator<String> iter = object.keys();
						// Every field of the element is copied into this map as a string. The
						// child object ends up as its JSON text.
						Map<String, String> map = new HashMap<String, String>();
						while (iter.hasNext()) {
							String key = iter.next();
							String value = object.getString(key);
							map.put(key, value);
						}
						// The key is one character: the second character of the last
						// comma-separated chunk of the element's JSON text. If the text ends with
						// ,"7":"Food"} the key is "7" and the value is looked up under "7". A key
						// such as "12" would give "1".
						String value = map.get(object
								.toString()
								.split(",")[object.toString().split(",").length - 1]
								.substring(1, 2));

						ShopCategotyList shopCategotyList = new ShopCategotyList();
						// A non-digit key character throws here. The element is still added, with
						// the default key and no value.
						try {
							shopCategotyList
									.setKey(Integer.parseInt(object.toString()
											.split(",")[object.toString().split(",").length - 1]
											.substring(1, 2)));
							shopCategotyList.setValue(value);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Reads the child text between its first "{" and first "}", splits on
							// commas and then on colons, so {"3":"Cafe","4":"Bar"} gives children
							// 3/Cafe and 4/Bar. Without braces, as in [], substring(0, -1) throws
							// StringIndexOutOfBoundsException and the catch gives an empty child
							// list.
							String obj = map.get("child").substring(
									map.get("child").indexOf("{") + 1,
									map.get("child").indexOf("}"));
							String[] array1 = obj.toString().split(",");
							List<ShopChild> shopChilds = new ArrayList<ShopChild>();
							for (int j = 0; j < array1.length; j++) {
								String key = array1[j].toString().split(":")[0]
										.replace("\"", "");
								String valueChild = array1[j].toString().split(":")[1]
										.replace("\"", "");
								ShopChild shopChild = new ShopChild();
								shopChild.setKey(Integer.parseInt(key));
								shopChild.setValue(valueChild);
								shopChilds.add(shopChild);
								shopCategotyList.setChild(shopChilds);
							}
						} catch (IndexOutOfBoundsException e) {
							if (shopCategotyList.getChild() == null) {
								shopCategotyList.setChild(new ArrayList<ShopChild>());
							}
							e.printStackTrace();
						}
						shopCategotyLists.add(shopCategotyList);
					}
					shopCategory.setData(shopCategotyLists);

					// shopCategory cannot be null here. A non-zero errcode sends the server's msg
					// as an error.
					if (shopCategory != null && shopCategory.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(
								GET_SHOP_CATEGORY_OK, shopCategory));
					} else if (shopCategory != null) {
						handler.sendMessage(handler.obtainMessage(
								GET_SHOP_CATEGORY_ERR, shopCategory.getMsg()));
					}
				} catch (NumberFormatException e) {
					handler.sendMessage(handler.obtainMessage(
							GET_SHOP_CATEGORY_ERR, mContext.getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(
							GET_SHOP_CATEGORY_ERR, getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(
							GET_SHOP_CATEGORY_ERR, getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(
							GET_SHOP_CATEGORY_ERR, getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			}
		}.start();
	}

	/***** 获取团购列表数据 ******/
	private void getTuangoList() {
		// Fetches page currPage + 1 of shops with group-buy deals, filtered by keyword, orderby
		// and clsid. pop_type is not used.
		new Thread() {
			private String url;

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					String page = (currPage + 1) + "";
					// Without a token or city nothing is sent, and the failure is reported as a
					// connection error.
					if (accessToken != null && cityName != null) {
						if (keyword != null) {
							url = "https://open.merchant-api.example/v2"
									+ "/shop/shop_list?access_token="
									+ accessToken + "&pagesize=20&page="
									+ page + "&city=" + cityName
									+ "&pop_type=tuangou&more=tuangou&keyword="
									+ keyword + "&orderby=" + orderby
									+ "&clsid=" + clsid;
						} else {
							url = "https://open.merchant-api.example/v2"
									+ "/shop/shop_list?access_token="
									+ accessToken + "&pagesize=20&page="
									+ page + "&city=" + cityName
									+ "&pop_type=tuangou&more=tuangou"
									+ "&orderby=" + orderby + "&clsid=" + clsid;
						}
						// The raw text is kept because the detail screen receives it along with
						// the tapped deal.
						tuangores = m.requestForGet(url);
						ShopTuanGo shopTuanGo = BaseApplication.gson.fromJson(tuangores,
								ShopTuanGo.class);
						if (shopTuanGo != null && shopTuanGo.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									TUANGO_LIST_OK, shopTuanGo));
						} else if (shopTuanGo != null) {
							handler.sendMessage(handler.obtainMessage(
									TUANGO_LIST_ERR, shopTuanGo.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									TUANGO_LIST_ERR, getResources().getString(
											R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(TUANGO_LIST_ERR,
								getResources().getString(R.string.connection_ex)));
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
					m.closeConnection();
				}
			}
		}.start();
	}

	/****** 获取vip卡列表 *********/
	private void getVipList() {
		// Fetches page currPage + 1 of VIP cards from the vipcard endpoint, with the same keyword,
		// orderby and clsid filters as the other lists.
		new Thread() {
			private String url;

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					// Sent as a fixed state value on every VIP request.
					int state = 2;
					String page = (currPage + 1) + "";
					if (accessToken != null && cityName != null) {
						if (keyword != null) {
							url = "https://open.merchant-api.example/v2" + "/vipcard?access_token="
									+ accessToken + "&pagesize=20&" + "page="
									+ page + "&city=" + cityName + "&state="
									+ state
									+ "&vipcard_fields=abcdefghijklm&keyword="
									+ keyword + "&orderby=" + orderby
									+ "&clsid=" + clsid;
						} else {
							url = "https://open.merchant-api.example/v2" + "/vipcard?access_token="
									+ accessToken + "&pagesize=20&" + "page="
									+ page + "&city=" + cityName + "&state="
									+ state
									+ "&vipcard_fields=abcdefghijklm" + "&orderby=" + orderby
									+ "&clsid=" + clsid;
						}
						// Parsed with Gson. A null bean falls to the connection-error branch
						// below.
						vipres = m.requestForGet(url);
						VipHomeBean viphomebean = BaseApplication.gson.fromJson(vipres,
								VipHomeBean.class);
						if (viphomebean != null && viphomebean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									VIP_LIST_OK, viphomebean));
						} else if (viphomebean != null) {
							handler.sendMessage(handler.obtainMessage(
									VIP_LIST_ERR, viphomebean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									VIP_LIST_ERR, getResources().getString(
											R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(VIP_LIST_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(VIP_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(VIP_LIST_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(VIP_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			}
		}.start();
	}

	/***** 优惠券的数据获取 *******/
	private void getCouponList() {
		// Fetches page currPage + 1 of coupons, asking for their shops in the more block so the
		// click handler can pair them.
		new Thread() {

			private String url;

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					String page = (currPage + 1) + "";
					// Without a token or city nothing is sent, and COUPON_LIST_ERR is sent
					// instead.
					if (accessToken != null && cityName != null) {
						if (keyword != null) {
							url = "https://open.merchant-api.example/v2"
									+ "/coupon?access_token="
									+ accessToken
									+ "&headshop_fields=abcklf&coupon_fields=acdef"
									+ "&pagesize=20" + "&state=1"
									+ "&coutype=1,2,3,5,4"
									+ "&more=shop,point"
									+ "&shop_fields=afgjklm" + "&page=" + page
									+ "&city=" + cityName + "&keyword="
									+ keyword + "&orderby=" + orderby
									+ "&clsid=" + clsid;
						} else {
							url = "https://open.merchant-api.example/v2"
									+ "/coupon?access_token="
									+ accessToken
									+ "&headshop_fields=abcklf&coupon_fields=acdef"
									+ "&pagesize=20" + "&state=1"
									+ "&coutype=1,2,3,5,4"
									+ "&more=shop,point"
									+ "&shop_fields=afgjklm" + "&page=" + page
									+ "&city=" + cityName + "&orderby="
									+ orderby + "&clsid=" + clsid;
						}
						// Kept in couponres. The handler reads only the parsed bean.
						couponres = m.requestForGet(url);
						CouponBaseBean couponBaseBean = BaseApplication.gson.fromJson(
								couponres, CouponBaseBean.class);
						if (couponBaseBean != null
								&& couponBaseBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									COUPON_LIST_OK, couponBaseBean));
						} else if (couponBaseBean != null) {
							handler.sendMessage(handler.obtainMessage(
									COUPON_LIST_ERR, couponBaseBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									COUPON_LIST_ERR, getResources().getString(
											R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(COUPON_LIST_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(COUPON_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler
							.obtainMessage(COUPON_LIST_ERR, getResources()
									.getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(COUPON_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Sort opens popup 3 and filter opens popup 4, both below ll_category_pop_root. Back
		// finishes and returns before any popup is built.
		switch (v.getId()) {
		case R.id.ll_category_merchant_sort:
			onRestSelected();
			sortItem.setSelected(true);
			index = 3;
			sortArr.setImageResource(R.drawable.pop_up);
			break;
		case R.id.ll_category_merchant_filter:
			onRestSelected();
			filterItem.setSelected(true);
			index = 4;
			break;
		case R.id.iv_title_bar_back:
			finish();
			return;
		default:
			break;
		}
		showPopupWindow(findViewById(R.id.ll_category_pop_root), index);
	}

	@SuppressWarnings("deprecation")
	private void showPopupWindow(View root, final int index) {
		// A new popup and content view are built on each opening. index picks the adapter, and the
		// last tapped row position goes to the single-choice adapters.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_single_category, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		listView = (ListView) contentView.findViewById(R.id.lv_signal_popup);
		tv_signal_popup = (TextView) contentView
				.findViewById(R.id.tv_signal_popup);
		sure = (Button) contentView.findViewById(R.id.bt_popup);
		// 默认展示数据
		switch (index) {
		case 1:// 分类
			popupAdapter = new PopupListAdapter(this, categoryDatas, position);
			listView.setAdapter(popupAdapter);
			break;
		case 2:// 区域
			// With no area names, it toasts and the popup list gets no adapter.
			if (cityAreas == null || cityAreas.size() == 0) {
				Toast.makeText(mContext, "暂无相关区域信息", Toast.LENGTH_LONG).show();
			} else {
				distanceAdapter = new PopupDistanceAdapter(this, cityAreas,
						position);
				listView.setAdapter(distanceAdapter);
			}
			break;
		case 3:// 排序
			// Shop and group-buy lists offer DISTANCE labels, while coupon and VIP lists offer
			// ORDER labels. Each id array is read at the same index as its label array, so it
			// needs at least as many entries.
			List<DistanceDate> distanceDates = new ArrayList<DistanceDate>();

			if (type == null) {
				for (int i = 0; i < Constants.DISTANCE.length; i++) {
					DistanceDate diaDate = new DistanceDate();
					diaDate.setId(Constants.DISTANCEID[i]);
					diaDate.setOrderCategory(Constants.DISTANCE[i]);
					distanceDates.add(diaDate);
				}

			} else {
				if (type.equals("3")) {
					for (int i = 0; i < Constants.ORDER.length; i++) {
						DistanceDate diaDate = new DistanceDate();
						diaDate.setId(Constants.ORDERID[i]);
						diaDate.setOrderCategory(Constants.ORDER[i]);
						distanceDates.add(diaDate);
					}
				} else if (type.equals("2")) {
					for (int i = 0; i < Constants.ORDER.length; i++) {
						DistanceDate diaDate = new DistanceDate();
						diaDate.setId(Constants.ORDERID[i]);
						diaDate.setOrderCategory(Constants.ORDER[i]);
						distanceDates.add(diaDate);
					}
				} else if (type.equals("1")) {
					for (int i = 0; i < Constants.DISTANCE.length; i++) {
						DistanceDate diaDate = new DistanceDate();
						diaDate.setId(Constants.DISTANCEID[i]);
						diaDate.setOrderCategory(Constants.DISTANCE[i]);
						distanceDates.add(diaDate);
					}
				}
			}
			distancepopupAdapter = new PopupDistanceListAdapter(this,
					distanceDates, position);
			listView.setAdapter(distancepopupAdapter);
			break;
		case 4:// 多选筛选
			/*****
			 * 逻辑:当用户点击弹窗列表中的某一个选项(如vip卡)，弹窗进行页面展示，即不要刷新页面,用户点击"确定"按钮，
			 * 则选取的多项作为筛选条件去请求数据，返回给手机端进行显示
			 *******/
			final StringBuffer sb = new StringBuffer();
			// The adapter reads indexs to show which rows are checked, and the row listener below
			// toggles them.
			multipleAdapter = new PopupMultipleAdapter(this, data, indexs);
			tv_signal_popup.setVisibility(View.VISIBLE);
			sure.setVisibility(View.VISIBLE);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < indexs.size(); i++) {
						// Each selected row maps to the code at the same index in POPTYPE. Rows
						// [0, 2] give POPTYPE[0] + "," + POPTYPE[2] + ",", with a trailing comma.
						sb.append(Constants.POPTYPE[indexs.get(i)] + ",");
					}
					popupWindow.dismiss();
					pop_type = sb.toString();
					// sb.toString() is never null, so this always runs. With nothing selected,
					// pop_type is "" and getShopList still uses its pop_type URL, with an empty
					// value.
					if (pop_type != null) { // 多选
						shopInfos.clear();
						currPage = 0;
						getShopList();
						openDialog();
						merchantAdapter.notifyDataSetChanged();
						loadView.setVisibility(View.GONE);
					}
				}
			});
			listView.setAdapter(multipleAdapter);
			break;
		}
		// index is the final parameter captured here, so each popup handles taps by its own kind.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stored first so the next popup of any kind receives this position.
				CategoryMerchantActivity.this.position = position;
				switch (index) {
				case 1:// 商户分类
					CategoryData data = (CategoryData) parent.getAdapter()
							.getItem(position);
					itemName = data.getName();
					categoryId = data.getId();
					typeItem.setText(itemName);
					popupWindow.dismiss();
					/******
					 * 数据请求，一般情况下，popupwindow的关闭伴随着数据的加载
					 ********/
					if (type == null) {
						// Same restart pattern as onRefresh: clear the active list, set the
						// filter, reset to page 1, request, then show the empty list under the
						// dialog.
						shopInfos.clear();
						clsid = categoryId;
						currPage = 0;
						getShopList();
						openDialog();
						merchantAdapter.notifyDataSetChanged();
						loadView.setVisibility(View.GONE);
					} else {
						if (type.equals("1")) {
							tuangoLists.clear();
							clsid = categoryId;
							currPage = 0;
							getTuangoList();
							openDialog();
							tuanAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);
						} else if (type.equals("2")) {
							vipLists.clear();
							clsid = categoryId;
							currPage = 0;
							getVipList();
							openDialog();
							vipHomeAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						} else if (type.equals("3")) {
							lists.clear();
							clsid = categoryId;
							currPage = 0;
							getCouponList();
							openDialog();
							couponAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						}
					}
					break;
				case 2:// 商圈
					// Area rows are plain strings. The picked name becomes the keyword for the
					// active list.
					itemName = (String) parent.getAdapter().getItem(position);
					areaItem.setText(itemName);
					popupWindow.dismiss();
					if (type == null) {
						shopInfos.clear();
						keyword = itemName;
						currPage = 0;
						getShopList();
						openDialog();
						merchantAdapter.notifyDataSetChanged();
						loadView.setVisibility(View.GONE);
					} else {
						if (type.equals("1")) {
							tuangoLists.clear();
							keyword = itemName;
							currPage = 0;
							getTuangoList();
							openDialog();
							tuanAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);
						} else if (type.equals("2")) {
							vipLists.clear();
							keyword = itemName;
							currPage = 0;
							getVipList();
							openDialog();
							vipHomeAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						} else if (type.equals("3")) {
							lists.clear();
							keyword = itemName;
							currPage = 0;
							getCouponList();
							openDialog();
							couponAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						}
					}
					break;
				case 3:// 排序
					DistanceDate distanceDate = (DistanceDate) parent.getAdapter()
							.getItem(position);
					itemName = distanceDate.getOrderCategory();
					orderid = distanceDate.getId();
					sortItem.setText(itemName);
					popupWindow.dismiss();
					if (type == null) {
						shopInfos.clear();
						currPage = 0;
						// The chosen sort id is sent as orderby on every later request until
						// changed, e.g. id 2 becomes "2".
						orderby = orderid + "";
						getShopList();
						openDialog();
						merchantAdapter.notifyDataSetChanged();
						loadView.setVisibility(View.GONE);
					} else {
						if (type.equals("1")) {
							tuangoLists.clear();
							orderby = orderid + "";
							currPage = 0;
							getTuangoList();
							openDialog();
							tuanAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						} else if (type.equals("2")) {
							vipLists.clear();
							orderby = orderid + "";
							currPage = 0;
							getVipList();
							openDialog();
							vipHomeAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);

						} else if (type.equals("3")) {
							lists.clear();
							orderby = orderid + "";
							currPage = 0;
							getCouponList();
							openDialog();
							couponAdapter.notifyDataSetChanged();
							loadView.setVisibility(View.GONE);
						}
					}
					break;
				case 4:
					// Toggles the tapped row without any request, since the request is sent only
					// on confirm. remove takes an index, hence indexOf. For example, [0, 2] with
					// row 2 tapped removes index 1 and leaves [0].
					if (indexs.size() > 0) {
						if (indexs.contains(position)) {
							indexs.remove(indexs.indexOf(Integer.valueOf(position)));
						} else {
							indexs.add(Integer.valueOf(position));
						}
					} else {
						indexs.add(Integer.valueOf(position));
					}
					multipleAdapter.notifyDataSetChanged();
					break;
				}
			}
		});

		// Any way of closing the popup ends in onDismiss.
		popupWindow.setOnDismissListener(this);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because older Android versions dismiss a PopupWindow on
		// outside touches only when it has one. Focusable lets back close it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAsDropDown(root);
	}

	@Override
	public void onDismiss() {
		// Restores the sort arrow and clears the selected state of both header items, however the
		// popup was closed.
		sortArr.setImageResource(R.drawable.pop_down);
		onRestSelected();
	}

	private void onRestSelected() {
		sortItem.setSelected(false);
		filterItem.setSelected(false);
	}

	/*********** 加载数据时，加载框的出现************/
	private void openDialog() {
		openDialog(null);
	}

	/**
	 * Shows the loading dialog. The text is replaced only when str is non-null.
	 */
	private void openDialog(String str) {
		if (loadDialog != null) {
			loadDialog.show();
			if (str != null) {
				loadDialog.setText(str);
			}
		}
	}

	/*********** 关闭对话框 ************/
	private void closeDialog() {
		// Dismisses only when showing, so every handler case can call it freely.
		if (loadDialog != null && (loadDialog.isShowing())) {
			loadDialog.dismiss();
		}
	}

	/************** 商户列表滑动到底部时加载更多 *********************/
	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Load-more is checked only when scrolling settles. The branch matches the list type,
			// as everywhere else.
			Util.printMsg("state:", scrollState + "");
			if (type == null) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断是不是拉到了底部
					if (!isUpdate) {
						// The footer sits one past the adapter's last item, so a last visible
						// position equal to getCount() means the list has been scrolled to the
						// footer.
						if (view.getLastVisiblePosition() == merchantAdapter
								.getCount()) {
							// isUpdate is set before the request and cleared by its OK/ERR
							// message, so only one load-more runs at a time.
							if (currPage < totalPage) {
								isUpdate = true;
								System.out.println("ot");
								synchronized (new Object()) {
									getShopList();
								}
							}
						}
					}
					// canLoad is true when scrolling stops and false during touch scrolling. Fling
					// leaves it unchanged.
					merchantAdapter.setCanLoad(true);// 表示滑动停止了
					merchantAdapter.notifyDataSetChanged();

				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					merchantAdapter.setCanLoad(false);// 正在滑动
				}
			} else {
				if (type.equals("1")) {
					if (scrollState == SCROLL_STATE_IDLE) {
						// 判断是不是拉到了底部
						if (!isUpdate) {
							if (view.getLastVisiblePosition() == tuanAdapter
									.getCount()) {
								if (currPage < totalPage) {
									isUpdate = true;
									System.out.println("ot");
									synchronized (new Object()) {
										getTuangoList();
									}
								}
							}
						}
						tuanAdapter.setCanLoad(true);// 表示滑动停止了
						tuanAdapter.notifyDataSetChanged();

					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						tuanAdapter.setCanLoad(false);// 正在滑动
					}
				} else if (type.equals("2")) {
					if (scrollState == SCROLL_STATE_IDLE) {
						// 判断是不是拉到了底部
						if (!isUpdate) {
							if (view.getLastVisiblePosition() == vipHomeAdapter
									.getCount()) {
								if (currPage < totalPage) {
									isUpdate = true;
									System.out.println("ot");
									synchronized (new Object()) {
										getVipList();
									}
								}
							}
						}
						vipHomeAdapter.setCanLoad(true);// 表示滑动停止了
						vipHomeAdapter.notifyDataSetChanged();

					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						vipHomeAdapter.setCanLoad(false);// 正在滑动
					}
				} else if (type.equals("3")) {
					if (scrollState == SCROLL_STATE_IDLE) {
						// 判断是不是拉到了底部
						if (!isUpdate) {
							if (view.getLastVisiblePosition() == couponAdapter
									.getCount()) {
								if (currPage < totalPage) {
									isUpdate = true;
									System.out.println("ot");
									synchronized (new Object()) {
										getCouponList();
									}
								}
							}
						}
						couponAdapter.setCanLoad(true);// 表示滑动停止了
						couponAdapter.notifyDataSetChanged();

					} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						couponAdapter.setCanLoad(false);// 正在滑动
					}
				}

			}
		}
	}

	/**
	 * Pull-to-refresh: reloads the active list from page 1.
	 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener {

		@Override
		public void onHeadUpdate() {
			// Set at once so the handler later finishes the refresh view, with either result code.
			reUpdate = true;
			// Runs on the main thread after 200 ms, so clearing the list and notifying the adapter
			// happen on the UI thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reset before the request, because the request thread asks for currPage + 1.
					currPage = 0;
					if (type == null) {
						shopInfos.clear();
						merchantAdapter.notifyDataSetChanged();
						getShopList();
					} else {
						if (type.equals("1")) {
							tuangoLists.clear();
							tuanAdapter.notifyDataSetChanged();
							getTuangoList();
						} else if (type.equals("2")) {
							vipLists.clear();
							vipHomeAdapter.notifyDataSetChanged();
							getVipList();
						} else if (type.equals("3")) {
							lists.clear();
							couponAdapter.notifyDataSetChanged();
							getCouponList();
						}
					}
				}
			}, 200);
		}
	}

}
