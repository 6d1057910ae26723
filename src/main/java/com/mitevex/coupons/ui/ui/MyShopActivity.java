/*
 * Shows the signed-in user's group-buy orders in five tabs, using two pull-to-refresh lists: one
 * for whole orders, one for coupons. A tab click, a pull-down or scrolling to the footer sets
 * `type`, `state` and `usestate` and starts `getUserTuanGoList` on a worker thread. That thread
 * parses the JSON reply and posts it to `handler`. `handler` appends the page to the shared lists
 * the two adapters read, updates paging, and ends any pull-to-refresh. Each request starts from
 * `currPage + 1`, so every reset sets `currPage` to 0 and clears the lists before fetching.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.MyTuanGoAdapter;
import com.mitevex.coupons.ui.adapter.MyTuanGouCouponAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.UseTuanGoShop;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.domain.UserTuanGoBase;
import com.mitevex.coupons.ui.domain.UserTuanGoDetails;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Listens for its own tab and back-button clicks, so `initdata` registers `mContext` (this
 * activity) on each of them.
 */
public class MyShopActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;// 标题
	private ImageView left;
	private Button bt_add;// 加号
	private MyShopActivity mContext;
	private TextView all, need_pay, never_use, evaluation, refund;

	private ListView shop_listview, tuan_listview;
	private MyTuanGouCouponAdapter myTuanGouCouponAdapter;//团购券适配器
	private MyTuanGoAdapter myAdapter;
	private String user;
	private String access;
	private View loadView;
	private View tuanLoadView;
	/**
	 * True while a scroll-triggered next-page request is running. It stops a second footer load
	 * from starting before the first reply is handled.
	 */
	private boolean isUpdate;
	/**
	 * Paging state taken from each reply. `currPage + 1` is the page to request next, and
	 * `currPage < totalPage` decides whether the footer shows.
	 */
	private int currPage, totalPage;
	/**
	 * Which list is active: 1 is the order list (`shop_listview`), 2 is the coupon list
	 * (`tuan_listview`).
	 */
	private int type;
	/**
	 * Measured once in `initview`. Used as negative top padding to collapse a hidden footer.
	 */
	private int loadViewHeight;
	/**
	 * `state` is the `ordstate` value sent to the server, where 6 means no filter. `usestate`
	 * picks which coupon details are kept from a reply.
	 */
	private int state, usestate;
	private String url;
	/**
	 * Connection of the newest request. The worker drops its reply when this no longer points at
	 * its own manager, so a cancelled or superseded request never reaches the lists.
	 */
	private HttpManager manager;
	private boolean isReset;
	private LoadDialog loadDialog;
	private int indexType = 1;
	/**
	 * True while a pull-down refresh is pending. The reply handler then calls `updateFinish` on
	 * the visible list's header.
	 */
	private boolean reUpdate;
	// 二级视图
	private MyScrollListView[] myScrollListViews;
	/**
	 * Only the coupon details whose `usestate` matches the current tab. The coupon adapter and the
	 * item-click handler both index into this list.
	 */
	private List<UserTuanGoDetails> details;
	private List<UseTuanGoShop> shops;
	private List<UserBeanGo> userBeanGos;//团购主页数据实体对应的集合
	private static final int GET_OK = 0;
	private static final int GET_ERR = 1;
	/**
	 * Raw JSON of the last accepted reply. Passed whole to the detail screen when a coupon is
	 * tapped.
	 */
	private String couponres;
	/**
	 * Created with the activity, so messages posted from the worker thread are handled on the UI
	 * thread, where views and adapter data may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_OK:
				closeDialog();
				UserTuanGoBase base = (UserTuanGoBase) msg.obj;
				// An empty or missing page ends the load. Nothing is appended and the footer is
				// left as it was.
				if (base.getData().getList() == null
						|| base.getData().getList().size() == 0) {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						// Index 1 is the coupon list and index 0 the order list. The argument 1
						// reports a completed refresh, and the error path passes 2.
						myScrollListViews[type == 2 ? 1 : 0].updateFinish(1);
					}
				} else {
					if (isReset) {
						isReset = false;
					}
					if(reUpdate){
						reUpdate=!reUpdate;
						myAdapter.notifyDataSetChanged();
						myScrollListViews[type == 2 ? 1 : 0].updateFinish(1);
					}
					// The page is appended, not swapped in. Callers that want a fresh list must
					// clear `userBeanGos` and `details` first.
					userBeanGos.addAll(base.getData().getList());
					if (base.getData().getMore() != null) {
						shops.addAll(base.getData().getMore().getShops());
					}
					List<UserTuanGoDetails> details2 = base.getData().getMore() != null
							? base.getData().getMore().getDetails() : null;

					
					// Keeps only details whose `usestate` string equals the current tab's
					// `usestate`. For example, on the evaluation tab `usestate` is 2, so only
					// details marked "2" are added.
					if (base.getData().getMore()!= null
							&& base.getData().getMore().getDetails() != null
							&& base.getData().getMore().getDetails().size() != 0) {
						for (int i = 0; i < details2.size(); i++) {
							if (details2.get(i).getUsestate()
									.equals(String.valueOf(usestate))) {
								UserTuanGoDetails useDetails=details2.get(i);
								details.add(useDetails);
							}
						}
					}
					// Paging comes from the reply itself. A reply with page 2 of 5 leaves
					// `currPage` at 2, so the next scroll load asks for page 3.
					currPage = base.getData().getPages().getPage();
					totalPage = base.getData().getPages().getTotalpage();
					if (type == 1) {
						myAdapter.setCanLoad(true);
						myAdapter.notifyDataSetChanged();
						shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								switch (state) {
								case 1:
								
									break;

								default:
									break;
								}

							}
						});

					} else if (type == 2) {
						myTuanGouCouponAdapter.setCanLoad(true);
						myTuanGouCouponAdapter.notifyDataSetChanged();
						tuan_listview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Only the "not used" tab (usestate 0) opens a detail
										// screen. The other coupon tabs ignore taps.
										switch (usestate) {
										case 0://待使用
											Intent itIntent = new Intent(mContext, TuanNoUseActivity.class);
											itIntent.putExtra("couponres", couponres);
											// `position` maps straight onto `details`, which
											// relies on the coupon rows being laid out in
											// `details` order.
											UserTuanGoDetails tuDetail= details.get(position);
											String detailres = BaseApplication.gson.toJson(tuDetail);
											itIntent.putExtra("detailres", detailres);
											mContext.startActivity(itIntent);
											break;

										default:
											break;
										}
										
									}
								});

					}
					// More pages remain, so both footers are shown. With page 3 of 3 the else
					// branch hides them instead.
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
						tuanLoadView.setVisibility(View.VISIBLE);
						tuanLoadView.setPadding(0, 0, 0, 0);

					} else {
						loadView.setVisibility(View.GONE);
						// Collapsing by the footer's own height as well as hiding it keeps it from
						// leaving a gap at the list bottom.
						loadView.setPadding(0, -loadViewHeight, 0, 0);
						tuanLoadView.setVisibility(View.GONE);
						tuanLoadView.setPadding(0, -loadViewHeight, 0, 0);

					}
				}
				// Clears the scroll-load flag so the next scroll to the footer can request another
				// page.
				if (isUpdate) {
					isUpdate = !isUpdate ? true : false;
				}

				break;
			case GET_ERR:
				closeDialog();
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				// The message text comes from the server, or from a string resource chosen by the
				// worker's failure path.
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				// Ends the pending pull-down with result 2 so the header can show the refresh
				// failed.
				if(reUpdate){
					reUpdate=reUpdate?false:true;
					myScrollListViews[type == 2 ? 1 : 0].updateFinish(2);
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
		setContentView(R.layout.my_shop_list);
		initview();
		initdata();
		// 访问token
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres",
				null);
		LoginBean bean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		user = bean != null ? bean.getData().getUser_token() : null;
		// First load defaults to the "all" tab: order list, no status filter.
		if (access != null && user != null) {
			myAdapter.setIndexType(1);
			type = 1;
			state = 6;// 全部
			getUserTuanGoList(access, user, String.valueOf(state));// 用户个人的列表数据，json数据。
			openDialog();
		}

	}

	private void initview() {
		mContext = this;
		left = (ImageView) findViewById(R.id.my_vip_head_left);
		tv_title = (TextView) findViewById(R.id.my_vip_title);
		bt_add = (Button) findViewById(R.id.my_vip_add);

		all = (TextView) findViewById(R.id.my_shop_all);
		need_pay = (TextView) findViewById(R.id.my_shop_need_pay);
		never_use = (TextView) findViewById(R.id.my_shop_never_use);
		evaluation = (TextView) findViewById(R.id.my_shop_evaluation);
		refund = (TextView) findViewById(R.id.my_shop_refund);
		userBeanGos = new ArrayList<UserBeanGo>();
		shops = new ArrayList<UseTuanGoShop>();
		details = new ArrayList<UserTuanGoDetails>();

		loadView = View.inflate(this, R.layout.load_view, null);
		// A zero measure spec is enough to read the inflated footer's natural height before it is
		// attached.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		tuanLoadView = View.inflate(this, R.layout.load_view, null);
		tuanLoadView.setVisibility(View.GONE);
		// Slot 0 holds the order list and slot 1 the coupon list, matching the `type == 2 ? 1 : 0`
		// lookups in the handler.
		myScrollListViews = new MyScrollListView[2];
		myScrollListViews[0] = (MyScrollListView) mContext
				.findViewById(R.id.my_shop_listview);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			myScrollListViews[0].setContentView(View.inflate(mContext,
					R.layout.my_scroll_listview, null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		shop_listview = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// Each list gets its own copy of the load view as its footer. Only one list is visible at
		// a time.
		shop_listview.addFooterView(loadView, null, false);

		shop_listview.setOnScrollListener(new CouponScroll());

		myScrollListViews[1] = (MyScrollListView) mContext
				.findViewById(R.id.my_tuan_listview);
		myScrollListViews[1].setViewCanScroll(true);
		try {
			myScrollListViews[1].setContentView(View.inflate(mContext,
					R.layout.my_scroll_listview, null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		tuan_listview = myScrollListViews[1].getListView();

		myScrollListViews[1].setHeadListener(new HeadUpdate());
		tuan_listview.addFooterView(tuanLoadView, null, false);

		tuan_listview.setOnScrollListener(new CouponScroll());

		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog closes the live connection and nulls `manager`. The worker
				// then sees `manager != own` and drops its reply.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}

			}
		});

	}

	private void initdata() {
		tv_title.setText(R.string.mine_shop);
		bt_add.setVisibility(View.GONE);
		left.setOnClickListener(mContext);

		all.setOnClickListener(mContext);
		need_pay.setOnClickListener(mContext);
		never_use.setOnClickListener(mContext);
		evaluation.setOnClickListener(mContext);
		refund.setOnClickListener(mContext);

		all.setSelected(true);
		need_pay.setSelected(false);
		never_use.setSelected(false);
		evaluation.setSelected(false);
		refund.setSelected(false);
		myAdapter = new MyTuanGoAdapter(mContext,userBeanGos);
		myAdapter.setIndexType(1);

		shop_listview.setAdapter(myAdapter);

		myTuanGouCouponAdapter = new MyTuanGouCouponAdapter(mContext,details,userBeanGos,shops);
		myTuanGouCouponAdapter.setIndex(1);
		tuan_listview.setAdapter(myTuanGouCouponAdapter);
	}
	/**
	 * Builds the query from the `state` and `currPage` fields, so callers set those fields before
	 * calling.
	 */
	private void getUserTuanGoList(String access_token,String user_token,String ordstate){
		new Thread(){
			public void run() {
				HttpManager own = new HttpManager();
				try {
					// 执行请求
					manager = own;
					// `currPage` is 0 after a reset, so the first request asks for page 1 with 20
					// rows per page.
					String page = String.valueOf(currPage + 1);
					// State 6 means "all", so the `ordstate` filter is left out of the query.
					if (state != 6) {
						url = "https://api.shop-service.example/v2/usertuangou/index?access_token="
								+ access_token + "&user_token=" + user_token
								+ "&ordstate=" + state + "&pagesize=20" + "&page=" + page+"&more=shop,detail";
					} else {
						url = "https://api.shop-service.example/v2/usertuangou/index?access_token="
								+ access_token + "&user_token=" + user_token
								+ "&pagesize=20" + "&page=" + page+"&more=shop,detail";
					}
					String res = own.requestForGet(url);
					// Another request, or a dialog cancel, replaced `manager` while this one
					// waited. Its result is discarded without touching the UI.
					if (manager != own) {
						return;
					}
					couponres = res;
					UserTuanGoBase base = BaseApplication.gson.fromJson(couponres,
							UserTuanGoBase.class);
					// An error code of 0 marks success. Any other code sends the server's message
					// to the error branch instead.
					if (base != null && base.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_OK, base));
					} else if (base != null) {
						handler.sendMessage(handler.obtainMessage(GET_ERR,
								base.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(GET_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// The connection is always closed here, whether the request succeeded, failed
					// or threw.
					// 关闭连接
					own.closeConnection();
				}
			};
		}.start();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_vip_head_left:
			this.finish();
			break;
		case R.id.my_shop_all:
			ResetSelected();
			all.setSelected(true);
			type = 1;
			state = 6;
			if (type == 1) {
				shop_listview.setVisibility(View.VISIBLE);
				tuan_listview.setVisibility(View.GONE);
				userBeanGos.clear();
				details.clear();
				myAdapter.setIndexType(1);
				myAdapter.notifyDataSetChanged();
			}
			// Resetting to 0 makes the fetch below request page 1.
			currPage = 0;
			getUserTuanGoList(access, user, String.valueOf(state));
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_shop_need_pay:
			ResetSelected();
			need_pay.setSelected(true);
			type = 1;
			state = 0;
			if (type == 1) {
				shop_listview.setVisibility(View.VISIBLE);
				tuan_listview.setVisibility(View.GONE);
				userBeanGos.clear();
				details.clear();
				myAdapter.setIndexType(2);
				myAdapter.notifyDataSetChanged();
			}
			currPage = 0;
			getUserTuanGoList(access, user, String.valueOf(state));
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_shop_never_use:
			ResetSelected();
			never_use.setSelected(true);
			type = 2;
			// "Not used" and "evaluation" send the same `state` 1 and differ only in `usestate`,
			// which filters the details on this side.
			usestate=0;
			state = 1;
			if (type == 2) {
				shop_listview.setVisibility(View.GONE);
				tuan_listview.setVisibility(View.VISIBLE);
				userBeanGos.clear();
				details.clear();
					myTuanGouCouponAdapter.setIndex(1);
				myTuanGouCouponAdapter.notifyDataSetChanged();
			}
			currPage = 0;
			getUserTuanGoList(access, user, String.valueOf(state));
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_shop_evaluation:
			ResetSelected();
			evaluation.setSelected(true);
			type = 2;
			usestate=2;
			state = 1;
			if (type == 2) {
				shop_listview.setVisibility(View.GONE);
				tuan_listview.setVisibility(View.VISIBLE);
				userBeanGos.clear();
				details.clear();
				myTuanGouCouponAdapter.setIndex(2);
				myTuanGouCouponAdapter.notifyDataSetChanged();
			}
			currPage = 0;
			getUserTuanGoList(access, user, String.valueOf(state));
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_shop_refund:
			ResetSelected();
			refund.setSelected(true);
			type = 2;
			usestate=4;
			state = 4;
			if (type == 2) {
				shop_listview.setVisibility(View.GONE);
				tuan_listview.setVisibility(View.VISIBLE);
				userBeanGos.clear();
				details.clear();
				myTuanGouCouponAdapter.setIndex(3);
				myTuanGouCouponAdapter.notifyDataSetChanged();
			}
			currPage = 0;
			getUserTuanGoList(access, user, String.valueOf(state));
			openDialog();
			loadView.setVisibility(View.GONE);
			break;

		default:
			break;

		}
	}
	/**
	 * Also hides the coupon footer, so a previous tab's "load more" footer does not carry over.
	 */
	private void ResetSelected() {
		all.setSelected(false);
		need_pay.setSelected(false);
		never_use.setSelected(false);
		evaluation.setSelected(false);
		refund.setSelected(false);
		tuanLoadView.setVisibility(View.GONE);

	}

	// 显示进度条对话框
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}

	}

	// 关闭进度条对话框
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Loads the next page when the active list stops scrolling with the footer in view. It also
	 * lets the adapters know whether a scroll is in progress through `setCanLoad`.
	 */
	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
			Util.printMsg("state:", String.valueOf(scrollState));
			if (type == 1) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The footer sits at position `getCount()`, so seeing it as the last visible
					// row means the user reached the bottom. `isUpdate` blocks a second request
					// until the handler clears it.
					if (!isUpdate
							&& scrollView.getLastVisiblePosition() == myAdapter
									.getCount()
							&& currPage < totalPage) {

						isUpdate = true;
						System.out.println("ot");
						synchronized (new Object()) {
							// Rebuilds `state` from the adapter's tab index, using the same
							// mapping as the tab clicks: 1→6, 2→0, 3 and 4→1, 5→4.
							int index = myAdapter.getIndexType();
							switch (index) {
							case 0:

								break;
							case 1:
								state = 6;

								break;
							case 2:
								state = 0;

								break;
							case 3:
								state = 1;

								break;
							case 4:
								state = 1;

								break;
							case 5:
								state = 4;
								break;

							default:
								break;
							}

							getUserTuanGoList(access,user,String.valueOf(state));
						}
					}

					// Runs on every idle, whether or not a page was requested, so the adapter may
					// load again once scrolling stops.
					myAdapter.setCanLoad(true);
					myAdapter.notifyDataSetChanged();

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// While a finger drags the list, the adapter is told not to load.
					myAdapter.setCanLoad(false);
				}

			} else if (type == 2) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isUpdate
							&& scrollView.getLastVisiblePosition() == myTuanGouCouponAdapter
									.getCount()
							&& currPage < totalPage) {

						isUpdate = true;
						System.out.println("ot");
						synchronized (new Object()) {
							// Coupon tab index maps to `state`: 1 and 2 → 1, 3 → 4, matching the
							// not-used, evaluation and refund tabs.
							int index2 = myTuanGouCouponAdapter.getIndex();
							switch (index2) {
							case 0:

								break;
							case 1:
								state = 1;

								break;
							case 2:
								state = 1;

								break;
							case 3:
								state = 4;

								break;
							default:
								break;
							}

							getUserTuanGoList(access,user,String.valueOf(state));
						}
					}

					myTuanGouCouponAdapter.setCanLoad(true);
					myTuanGouCouponAdapter.notifyDataSetChanged();
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					myTuanGouCouponAdapter.setCanLoad(false);
				}

			}

		}

	}

	/**
	 * Pull-down refresh for both lists. Sets `reUpdate` so the reply handler can close the header.
	 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener {

		@Override
		public void onHeadUpdate() {
			reUpdate=true;
			// The reload runs on the handler 200 ms later. It rebuilds `state` from whichever
			// adapter is active.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (type == 1) {
						int index = myAdapter.getIndexType();
						switch (index) {
						case 0:

							break;
						case 1:
							state = 6;

							break;
						case 2:
							state = 0;

							break;
						case 3:
							state = 1;

							break;
						case 4:
							state = 1;

							break;
						case 5:
							state = 4;
							break;

						default:
							break;
						}
					}else if (type == 2) {
							
							int index2 = myTuanGouCouponAdapter.getIndex();
							switch (index2) {
							case 0:

								break;
							case 1:
								state = 1;

								break;
							case 2:
								state = 1;

								break;
							case 3:
								state = 4;

								break;
							default:
								break;
							}
						}
					// Refresh discards everything loaded so far and restarts at page 1. Both
					// adapters are notified because the two share `userBeanGos` and `details`.
					currPage = 0;
					userBeanGos.clear();
					details.clear();
					myAdapter.notifyDataSetChanged();
					myTuanGouCouponAdapter.notifyDataSetChanged();
					getUserTuanGoList(access,user,String.valueOf(state));
						
					
				}

			}, 200);

		}

	}

}
