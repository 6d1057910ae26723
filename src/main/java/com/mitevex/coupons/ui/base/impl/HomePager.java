/*
 * Builds the home tab page: a paged grid of category icons with a sliding dot indicator, a grid of
 * card categories, a gallery of hot events and a list of shops for the current city. initData
 * picks the city and area type, opens the loading dialog and calls getHotEvent. If no access token
 * is cached, getAccessToken fetches one first, and GET_TOKEN_OK stores it and calls getHotEvent
 * again. HOT_EVENT_OK then starts getShopList, and SHOP_LIST_OK fills the list, closes the dialog
 * and, while a cached flag is unset, starts the version check service, whose answer returns as
 * message 8. Each request runs on its own thread and posts its result to the shared handler; the
 * threads share the manager field, the cached token and the static location fields of
 * BaseApplication.
 */
package com.mitevex.coupons.ui.base.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.CardCategoryAdapter;
import com.mitevex.coupons.ui.adapter.CategoryAdapter;
import com.mitevex.coupons.ui.adapter.GridViewAdapter;
import com.mitevex.coupons.ui.adapter.HomeActAdapter;
import com.mitevex.coupons.ui.adapter.MerchantAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.base.BaseTabPager;
import com.mitevex.coupons.ui.bean.AccessTokenBean;
import com.mitevex.coupons.ui.bean.ShopBean;
import com.mitevex.coupons.ui.bean.ShopCategory;
import com.mitevex.coupons.ui.bean.ShopDetailBeanMore;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.dialog.CheckAppVersionDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.domain.HotBean;
import com.mitevex.coupons.ui.domain.HotEvent;
import com.mitevex.coupons.ui.domain.VersionBean;
import com.mitevex.coupons.ui.service.Myservice;
import com.mitevex.coupons.ui.ui.ActActivity;
import com.mitevex.coupons.ui.ui.AreaChoiceActivity;
import com.mitevex.coupons.ui.ui.CategoryMerchantActivity;
import com.mitevex.coupons.ui.ui.SearchActivity;
import com.mitevex.coupons.ui.ui.ShopInfoActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constants;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.PixelUtils;
import com.mitevex.coupons.ui.utils.Util;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 中间首页
 *
 */
public class HomePager extends BaseTabPager implements OnClickListener {

	/**
	 * Pager whose pages are the category GridViews in views, eight categories per page.
	 */
	private ViewPager curPage;
	private CategoryAdapter categoryAdapter;
	private CategoryData data;
	private LinearLayout pointGroup;
	private List<GridView> views;
	/**
	 * Number of category pages, rounded up from the icon count divided by eight.
	 */
	private int pageCount;
	/**
	 * Holds only the most recently created indicator dot; each page adds a new one to pointGroup.
	 */
	private View normalPoint;
	private LayoutParams params;
	/**
	 * Highlight dot whose left margin follows the pager's scroll position.
	 */
	private View selectPoint;
	private LoadDialog loadDialog;
	private GridView gb_category_card;
	private CardCategoryAdapter adapter;
	private List<CategoryData> cardLists;
	private ListView lvLike;
	/**
	 * 0 means the located city, queried with lat and lng; 1 means a city chosen by the user,
	 * queried by city only. Also cached as the string "areaType".
	 */
	private int areaType;
	/**
	 * Last successful shop list response; item taps read its "more" data at click time.
	 */
	private ShopBean shopBean;
	/**
	 * Connection of the most recently started request thread, since each thread overwrites it;
	 * cancelling the loading dialog closes this one.
	 */
	private HttpManager manager;
	/**
	 * Raw body of the last shop list response, written from the worker thread.
	 */
	private String res;
	private Gallery rl_act;
	/**
	 * Web URL of the hot event tapped last.
	 */
	private String hotUrl;
	private View view;
	private ShopCategory shopCategory;
	private List<CategoryData> list;
	/**
	 * Pixel distance between the first two indicator dots, measured once after layout and used to
	 * place selectPoint while scrolling.
	 */
	private int basicWidth;
	
	/**
	 * Message codes posted by the worker threads; code 8 comes from Myservice through sendHandler.
	 */
	private static final int GET_TOKEN_OK = 0;
	private static final int GET_TOKEN_ERR = 1;
	private static final int SHOP_LIST_OK = 4;
	private static final int SHOP_LIST_ERR = 5;
	private static final int HOT_EVENT_OK = 6;
	private static final int HOT_EVENT_ERR = 7;

	/**
	 * Created when the pager is constructed, so it runs on that thread's looper; every network
	 * result is handled here, never on the worker threads.
	 */
	private Handler handler = new Handler() {
		private HotBean hotbean;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 商圈列表
			case SHOP_LIST_OK:
				shopBean = (ShopBean) msg.obj;
				// An empty or null shop list leaves lvLike with whatever adapter it already had.
				if (!(shopBean.getData().getList() == null || shopBean.getData().getList().size() == 0)) {
					final List<ShopInfo> shopInfos = shopBean.getData()
							.getList();
					MerchantAdapter madapter = new MerchantAdapter(mContext,
							shopInfos);
					lvLike.setAdapter(madapter);
					lvLike.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The shop and the response's "more" data are passed to the detail
							// screen as JSON strings made by the shared Gson instance.
							Intent it = new Intent(mContext,
									ShopInfoActivity.class);
							Bundle bundle = new Bundle();
							ShopInfo shopInfo = shopInfos.get(position);
							String shopRes = BaseApplication.gson
									.toJson(shopInfo);
							ShopDetailBeanMore shaBean = shopBean.getData()
									.getMore();
							String shaRes = BaseApplication.gson.toJson(shaBean);
							bundle.putString("shaRes", shaRes);
							bundle.putString("shopRes", shopRes);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}

					});
				}
				// The shop list is the last request of the chain, so the loading dialog is closed
				// here whether or not the list was empty.
				closeDialog();
				/********************** 基础数据全部获取到后，检查软件版本 ************************/
				boolean isNewVersion = CacheUtils.getBoolean(mContext,
						"isNewVersion", false);
				// 防止启动Service之后再次启动造成Service被多次启动
				if (!isNewVersion) {
					Intent intent = new Intent(mContext, Myservice.class);
					intent.putExtra("commond", 8);
					mContext.startService(intent);
					// startService only queues the start, so assigning sendHandler within this
					// same callback makes it available when the service handles the command.
					Myservice.sendHandler = handler;
					CacheUtils.putBoolean(mContext, "isNewVersion", true);
				}
				/*******************************************/
				break;
			case SHOP_LIST_ERR:
				closeDialog();
				// Error messages can carry no text, in which case the dialog closes silently.
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			// Token获取
			case GET_TOKEN_OK:
				AccessTokenBean accessTokenBean = (AccessTokenBean) msg.obj;
				if (accessTokenBean != null) {
					// Every request reads the token back from this same cache key.
					CacheUtils.putString(mContext, "access_taken",
							accessTokenBean.getData().getAccess_token());
					// With the token now cached, getHotEvent skips the token branch and starts the
					// hot event request.
					getHotEvent();
				} else {
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_TOKEN_ERR:
				closeDialog();
				if (msg.obj != null)
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// 热门活动
			case HOT_EVENT_OK:
				// The shop list is requested before the events are shown, so it loads whether or
				// not the event list is empty; the dialog stays open until the shop list answers.
				getShopList();
				HotEvent hotEvent = (HotEvent) msg.obj;
				if (!(hotEvent.getData().getList() == null || hotEvent.getData()
						.getList().size() == 0)) {
					rl_act.setVisibility(View.VISIBLE);
					final List<HotBean> hotBeans = hotEvent.getData().getList();
					HomeActAdapter homeactAdapter = new HomeActAdapter(
							mContext, hotBeans);
					rl_act.setAdapter(homeactAdapter);
					rl_act.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							hotUrl = hotBeans.get(position).getWeb_url();
							Intent it = new Intent(mContext, ActActivity.class);
							String acturl = hotUrl;
							it.putExtra("acturl", acturl);
							mContext.startActivity(it);
						}
					});
				} else {
					rl_act.setVisibility(View.GONE);
				}
				break;
			// A failed hot event request ends the chain: the dialog closes and no shop list is
			// requested.
			case HOT_EVENT_ERR:
				closeDialog();
				if (msg.obj != null)
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			// Version answer. Both version strings must parse as floats; for example installed 1.2
			// against server 1.3 shows the update dialog, while equal or higher shows nothing.
			case 8:
				VersionBean versionBean = (VersionBean) msg.obj;
				if (versionBean != null) {
					float version = Float.parseFloat(Util
							.getVerName(mContext));

					if (version > Float.parseFloat(versionBean.getData()
							.getVer())
							|| (version == Float.parseFloat(versionBean.getData()
									.getVer()))) {
					} else {
						CheckAppVersionDialog versionDialog = new CheckAppVersionDialog(
								mContext, R.style.menudialog,
								versionBean.getData());
						versionDialog.show();
					}
				}

				break;
			}
		};
	};

	public HomePager(Context context) {
		super(context);

	}

	/**
	 * Sets up the title bar and loading dialog, decides the city and area type, starts the request
	 * chain and then builds the content view.
	 */
	public void initData() {
		tvTitle.setVisibility(View.GONE);
		btArea.setVisibility(View.VISIBLE);
		ibSearch.setVisibility(View.VISIBLE);
		ibMail.setVisibility(View.VISIBLE);
		btArea.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		ibMail.setOnClickListener(this);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// The field is nulled so a second cancel does nothing; the worker's finally block
				// still closes its own connection.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});

		String city = BaseApplication.location;
		// A non-empty cached CityName means a city was chosen on the area screen.
		String cityName = CacheUtils.getString(mContext, "CityName", null);
		if (!TextUtils.isEmpty(cityName)) {
			BaseApplication.province = CacheUtils.getString(mContext, "ProvinceName", BaseApplication.province);
			// A chosen city equal to the located one is treated as located (type 0), so the shop
			// query can use coordinates.
			if (!(TextUtils.isEmpty(BaseApplication.locationCity)) && BaseApplication.locationCity.equals(cityName)) {
				btArea.setText(BaseApplication.locationCity);
				BaseApplication.location = BaseApplication.locationCity;
				areaType = 0;
				CacheUtils.putString(mContext, "areaType", "" + areaType);
				getHotEvent();
				openDialog();
			} else {// 选择了城市
				btArea.setText(cityName);
				BaseApplication.location = cityName;
				areaType = 1;
				CacheUtils.putString(mContext, "areaType", "" + areaType);
				getHotEvent();
				openDialog();
			}
		} else {
			// With no cached or known city, a location request is made with a 600,000 ms interval
			// and a 15 distance; Amap restarts the chain when the first fix arrives.
			if (!(TextUtils.isEmpty(city))) {
				btArea.setText(city);
			} else {
				BaseApplication.mLocationManagerProxy.requestLocationData("lbs", 600 * 1000, 15, new Amap());
			}
			// If city is still empty here, the hot event thread posts HOT_EVENT_ERR with no text,
			// so the dialog closes without a toast until the location fix reloads.
			areaType = 0;
			CacheUtils.putString(mContext, "areaType", "" + areaType);
			getHotEvent();
			openDialog();
		}
		// When initData runs on the handler's thread, results are handled only after it returns,
		// so lvLike and rl_act are assigned by then.
		setView();
	}

	/**
	 * Fetches an access token on a new thread and posts GET_TOKEN_OK with the bean, or
	 * GET_TOKEN_ERR with the server message or a resource string.
	 */
	private void getAccessToken() {
		new Thread() {
			public void run() {

				HttpManager m = new HttpManager();
				try {
					// Published so the dialog's cancel can close this connection while the request
					// is in progress.
					manager = m;
					final String appname = "YOUR_APP_NAME";
					String url = "https://open.coupon-api.example/v2/ulpostoken?appname="
							+ appname;
					String res = m.requestForGet(url);
					AccessTokenBean accessTokenBean = BaseApplication.gson
							.fromJson(res, AccessTokenBean.class);
					// Only errcode 0 counts as success; any other code forwards the server's msg
					// text.
					if (accessTokenBean != null && accessTokenBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_TOKEN_OK,
								accessTokenBean));
					} else {
						if (accessTokenBean != null) {
							handler.sendMessage(handler.obtainMessage(
									GET_TOKEN_ERR, accessTokenBean.getMsg()));
						} else {
							handler.sendMessage(handler
									.obtainMessage(
											GET_TOKEN_ERR,
											mContext.getResources().getString(
													R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR,
							mContext.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every path, including after a cancel already closed the same
					// connection.
					m.closeConnection();
				}
			};
		}.start();
	}

	/**
	 * Requests up to 20 shops on page 1 for the current city and posts SHOP_LIST_OK or
	 * SHOP_LIST_ERR.
	 */
	private void getShopList() {
		new Thread() {
			// Field of the new thread object, so it starts null on every call.
			private String url;

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String city = BaseApplication.location;
					String lat = BaseApplication.lat;
					String lng = BaseApplication.lng;
					
					// Type 0 needs token, city, lat and lng and adds a range of 20; type 1 needs
					// only token and city.
					if (areaType == 0) {
						if (accessToken != null && city != null
								&& lat != null && lng != null) {
							url = "https://open.coupon-api.example/v2/"
									+ "shop/shop_list?access_token="
									+ accessToken + "&city="
									+ city + "&pagesize=20&page=1"
									+ "&lat=" + lat + "&lng=" + lng
									+ "&range=20&orderby=1&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank";
						}
					} else if (areaType == 1) {
						if (accessToken != null && city != null) {
							url = "https://open.coupon-api.example/v2/"
									+ "shop/shop_list?access_token="
									+ accessToken + "&city="
									+ city
									+ "&pagesize=20&page=1&orderby=1&pop_type=coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank";
						}
					}
					// No URL is built when a required value is missing, for example type 0 before
					// any coordinates are known, which reports connection_ex.
					if (url == null) {
						handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
								mContext.getResources().getString(R.string.connection_ex)));
						return;
					}
					res = m.requestForGet(url);
					ShopBean shopBean = BaseApplication.gson.fromJson(res,
							ShopBean.class);
					if (shopBean != null && shopBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(
								SHOP_LIST_OK, shopBean));
					} else {
						if (shopBean != null) {
							handler.sendMessage(handler.obtainMessage(
									SHOP_LIST_ERR, shopBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									SHOP_LIST_ERR, mContext.getResources()
											.getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							mContext.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}

	/**
	 * Without a cached token this only starts the token request; GET_TOKEN_OK calls back here once
	 * the token is stored.
	 */
	private void getHotEvent() {
		if (CacheUtils.getString(mContext, "access_taken", null) == null) {
			getAccessToken();// 还没有token：先获取，GET_TOKEN_OK后再加载热门活动
			return;
		}
		new Thread() {
			public void run() {

				HttpManager m = new HttpManager();
				try {
					manager = m;
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String city = BaseApplication.location ;

					// Local variable that shadows the hotUrl field; the field is only set by
					// gallery taps.
					String hotUrl = null;
					if (accessToken != null && city != null) {
						hotUrl = "https://open.coupon-api.example/v2/"
								+ "hot/event?access_token=" + accessToken
								+ "&pagesize=5&" + "city=" + city;
						String res = m.requestForGet(hotUrl);
						HotEvent hotEvent = BaseApplication.gson.fromJson(res,
								HotEvent.class);
						if (hotEvent != null && hotEvent.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									HOT_EVENT_OK, hotEvent));
						} else {
							if (hotEvent != null) {
								handler.sendMessage(handler.obtainMessage(HOT_EVENT_ERR,
										hotEvent.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(
										HOT_EVENT_ERR,
										mContext.getResources().getString(
												R.string.connection_ex)));
							}
						}
				
					}
					else {
						// No city yet, so the error carries no text.
						handler.sendMessage(handler.obtainMessage(HOT_EVENT_ERR));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(HOT_EVENT_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(HOT_EVENT_ERR,
							mContext.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(HOT_EVENT_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}

	// 加载首页布局，添加到Framlayout
	private void setView() {
		// Inflates the home layout, looks up its views and replaces the frame content with it
		// before filling the views in setData.
		view = View.inflate(mContext, R.layout.tab_main_content_home, null);
		curPage = (ViewPager) view
				.findViewById(R.id.vp_home_content_pager);
		pointGroup = (LinearLayout) view
				.findViewById(R.id.ll_home_content_point_group);
		selectPoint = view.findViewById(R.id.view_home_content_select_point);
		gb_category_card = (GridView) view
				.findViewById(R.id.gb_category_card);
		lvLike = (ListView) view.findViewById(R.id.listview_which_like);
		rl_act = (Gallery) view.findViewById(R.id.rl_act);
		ScrollView sv = (ScrollView) view.findViewById(R.id.scroll_main);
		// Starts the inflated page scrolled to the top.
		sv.smoothScrollTo(0, 0);
		flContent.removeAllViews();
		flContent.addView(view);
		setData();
	}

	/**
	 * Fills the category pager and indicator dots, the card grid and their click handlers from the
	 * constant arrays.
	 */
	private void setData() {
		// The listener removes itself after the first layout. It needs at least two dots, that is
		// more than eight icons, since it reads child 1 of pointGroup.
		selectPoint.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						selectPoint.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// With 10 dp dots and a 10 dp left margin the difference is 20 dp, for
						// example 40 px at density 2.
						basicWidth = pointGroup.getChildAt(1).getLeft()
								- pointGroup.getChildAt(0).getLeft();
					}
				});
		list = new ArrayList<CategoryData>();
		// ICONS, NAMES and IDS are parallel arrays; NAMES and IDS must be at least as long as
		// ICONS.
		for (int i = 0; i < Constants.ICONS.length; i++) {
			data = new CategoryData();
			data.setIcon(Constants.ICONS[i]);
			data.setName(Constants.NAMES[i]);
			data.setId(Constants.IDS[i]);
			list.add(data);
		}
		// For example 19 icons give ceil(19 / 8) = ceil(2.375) = 3 pages.
		pageCount = (int) Math.ceil(Constants.ICONS.length / 8f);
		views = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; i++) {
			// Copy of the page index for the click listener to turn a grid position into a list
			// index.
			final int stat = i;
			GridView categoryView = new GridView(mContext);
			// Each page's adapter gets the full list plus its page index.
			categoryView.setAdapter(new GridViewAdapter(mContext, list, i));
			categoryView.setNumColumns(4);
			categoryView.setPadding(5, 10, 5, 5);
			categoryView.setSelector(new ColorDrawable(0));
			views.add(categoryView);
			categoryView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// For example position 3 on page 1 maps to list index 3 + 1 * 8 = 11.
					int i = position + stat * 8;
					Intent intent = new Intent(mContext,
							CategoryMerchantActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("position", i + "");
					bundle.putString("title", list.get(i)
							.getName());
					bundle.putString("id", list.get(i)
							.getId()
							+ "");
					intent.putExtras(bundle);
					mContext.startActivity(intent);

				}
			});

			normalPoint = new View(mContext);
			normalPoint.setBackgroundResource(R.drawable.point_normal);
			params = new LayoutParams(PixelUtils.dip2px(
					mContext, 10), PixelUtils.dip2px(
					mContext, 10));
			// Every dot except the first is spaced 10 dp from the one before it.
			if (i != 0) {
				params.leftMargin = PixelUtils.dip2px(
						mContext, 10);
			}
			normalPoint.setLayoutParams(params);
			pointGroup.addView(normalPoint);
		}
		categoryAdapter = new CategoryAdapter(mContext, views);
		curPage.setAdapter(categoryAdapter);
		curPage.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The highlight slides in proportion to the scroll; with basicWidth 40, page 0 and
				// offset 0.5 the margin is 20.
				int leftMargin = (int) (basicWidth * (position + positionOffset));
				// The cast requires selectPoint's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectPoint
						.getLayoutParams();
				layoutParams.leftMargin = leftMargin;
				selectPoint.setLayoutParams(layoutParams);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});

		cardLists = new ArrayList<CategoryData>();
		// CARDNAMES must be at least as long as CARDICONS; these entries get no id.
		for (int i = 0; i < Constants.CARDICONS.length; i++) {
			data = new CategoryData();
			data.setIcon(Constants.CARDICONS[i]);
			data.setName(Constants.CARDNAMES[i]);
			cardLists.add(data);
		}

		adapter = new CardCategoryAdapter(cardLists, mContext);
		gb_category_card.setAdapter(adapter);

		gb_category_card.setOnItemClickListener(new OnItemClickListener() {
			private Intent intent;
			private Bundle bundle;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0, 1 and 2 open the merchant list with type "1", "2" and "3"; any
				// other position does nothing.
				switch (position) {
				case 0:
					intent = new Intent(mContext,
							CategoryMerchantActivity.class);
					bundle = new Bundle();
					bundle.putString("item", cardLists.get(position)
							.getName());
					bundle.putString("type", "1");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				case 1:
					intent = new Intent(mContext,
							CategoryMerchantActivity.class);
					bundle = new Bundle();
					bundle.putString("item", cardLists.get(position)
							.getName());
					bundle.putString("type", "2");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;
				case 2:
					intent = new Intent(mContext,
							CategoryMerchantActivity.class);
					bundle = new Bundle();
					bundle.putString("item", cardLists.get(position)
							.getName());
					bundle.putString("type", "3");
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * Handles the three title bar buttons registered in initData.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_area:
			Intent areaChoiceIntent = new Intent(mContext,
					AreaChoiceActivity.class);// 选择商区
			mContext.startActivity(areaChoiceIntent);
			break;
		case R.id.ib_title_bar_search:
			Intent searchIntent = new Intent(mContext, SearchActivity.class);// 开启搜索
			mContext.startActivity(searchIntent);
			break;
		case R.id.ib_title_bar_mail:
			// The mail button only shows a toast.
			Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
			break;
		}

	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * The dialog is shown before its text is set; a null text keeps the current one.
	 */
	private void openDialog(String str) {
		if (loadDialog != null) {
			loadDialog.show();
			if (str != null) {
				loadDialog.setText(str);
			}
		}
	}

	/**
	 * Checks isShowing so that calling it from several error paths is harmless.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Receives the location fixes requested in initData; of the five callbacks, only the
	 * AMapLocation one does any work.
	 */
	private class Amap implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Only fixes with error code 0 are used; other fixes are ignored.
			if (aMapLocation != null
					&& aMapLocation.getAMapException().getErrorCode() == 0) {
				String cityStr = aMapLocation.getCity();
				// Read before location is overwritten, so only the first fix after starting with
				// no city restarts the request chain.
				boolean reload = TextUtils.isEmpty(BaseApplication.location);
				// Cuts the city name at its last "市", for example "杭州市" becomes "杭州"; names
				// without it are kept whole.
				int cityEnd = cityStr.lastIndexOf("市");
				BaseApplication.location = cityEnd >= 0 ? cityStr.substring(0,
						cityEnd) : cityStr;// 获取到定位城市
				String provinceStr = aMapLocation.getProvince();
				int provinceEnd = provinceStr.lastIndexOf("省");
				BaseApplication.province = provinceEnd >= 0 ? provinceStr
						.substring(0, provinceEnd) : provinceStr; // 获取到定位省份
				Double geoLat = aMapLocation.getLatitude();
				Double geoLng = aMapLocation.getLongitude();
				// Stored as strings because the shop list URL concatenates them.
				BaseApplication.lat = geoLat + "";
				BaseApplication.lng = geoLng + "";
				// Remembered so that initData can tell whether a cached chosen city equals the
				// located one.
				BaseApplication.locationCity = BaseApplication.location;
				btArea.setText(BaseApplication.location);
				// Restarts the token, hot event and shop list chain for the newly located city and
				// shows the loading dialog.
				if (reload) {
					getHotEvent();
					openDialog();
				}
			}
		}
	}
}
