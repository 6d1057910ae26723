/*
 * Shows a paged list of transaction records for the card id passed in the "ubcid" intent extra.
 * onCreate builds the list inside a pull-to-refresh view with a "load more" footer. If cached
 * access and user tokens exist, it fetches the first page on a worker thread behind a loading
 * dialog. The worker posts GET_OK or GET_ERR to a main-thread Handler, which appends rows, stores
 * the page counters and shows or collapses the footer. Scrolling to the end while idle loads the
 * next page, and pulling down reloads from page 1; the flags isUpdate, isReset and reUpdate carry
 * this state between the listeners and the handler.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.BankRecordListAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.BankRecord;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.RecordList;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class BankDetailRecordActivity extends Activity implements
		View.OnClickListener {

	private BankDetailRecordActivity mContext;
	private ImageView left_back;// 返回
	private TextView tv_title;// 标题

	private ListView recordlistview;
	/**
	 * A one-element array; index 0 is the pull-to-refresh view that owns the ListView.
	 */
	private MyScrollListView[] myScrollListViews;

	private BankRecordListAdapter adapter;
	private List<RecordList> recordLists;

	private View loadView;// 底部加载更多的图层

	/**
	 * Measured once in initview; its negative value is used as top padding to collapse the footer
	 * when no pages remain.
	 */
	private int loadViewHeight;// 底部图层高度
	/**
	 * Set by the scroll listener when a load-more request starts and cleared by the handler when
	 * it ends, so one idle scroll cannot start a second request.
	 */
	private boolean isUpdate;// 表示是否在更新
	/**
	 * Both counters start at 0, so the first request asks for page 1. Until a response arrives,
	 * currPage < totalPage is false and scrolling loads nothing.
	 */
	private int currPage;// 当前页
	private int totalPage;// 总页数

	/**
	 * Set by each worker thread to its own HttpManager so that cancelling the dialog can close
	 * that connection.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;

	private static final int GET_OK = 0;
	private static final int GET_ERR = 1;

	private String ubcid;
	private String access;
	private String user;

	/**
	 * reUpdate marks a pull-down refresh whose header must be finished; isReset makes the next
	 * request ask for page 1 and makes the handler clear the list first.
	 */
	private boolean reUpdate;// 下拉刷新
	private boolean isReset;// 是否重置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_detail_record);
		initview();
		initdata();
	}
	private void initview() {
				mContext=this;
				left_back=(ImageView) findViewById(R.id.iv_title_bar_back);
				tv_title=(TextView) findViewById(R.id.tv_title_bar_name);
				recordLists=new ArrayList<RecordList>();
				loadView=View.inflate(this, R.layout.load_view, null);
				// Measuring with unspecified specs gives the footer a height before it is laid
				// out.
				loadView.measure(0, 0);
				loadViewHeight=loadView.getMeasuredHeight();
				loadView.setVisibility(View.GONE);
				myScrollListViews=new MyScrollListView[1];
				myScrollListViews[0] = (MyScrollListView) mContext.findViewById(R.id.my_bank_record);
				myScrollListViews[0].setViewCanScroll(true);
				try {
					myScrollListViews[0].setContentView(View.inflate(mContext,
							R.layout.my_scroll_listview, null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				recordlistview = myScrollListViews[0].getListView();
				myScrollListViews[0].setHeadListener(new HeadUpdate());

				// The footer is added here, before initdata sets the adapter, and is not
				// selectable.
				recordlistview.addFooterView(loadView, null, false);
				recordlistview.setOnScrollListener(new CouponScroll());
				loadDialog=new LoadDialog(mContext, R.style.menudialog, "加载中");
				loadDialog
				.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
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
		tv_title.setText("交易记录");
		left_back.setOnClickListener(mContext);
		// If the id or either token is missing, no request is made and the adapter is set on an
		// empty list.
		ubcid = getIntent().getStringExtra("ubcid");
		if (ubcid!=null) {
			access = CacheUtils.getString(mContext, "access_taken", null);
			String loginres = CacheUtils.getString(mContext, "loginres", null);
			LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
					LoginBean.class);
			// Gson returns null for a null string, so a missing cached login leaves user null and
			// skips the request.
			user=loginBean!=null?loginBean.getData().getUser_token():null;
			if (access != null&&user!=null) {
				// onCreate runs on the main thread, and the handler runs there too, so the dialog
				// is always shown before closeDialog can run.
				getUserCouponList(access,user,ubcid);
				openDialog();
			}			
		}

		adapter = new BankRecordListAdapter(mContext, recordLists);
		recordlistview.setAdapter(adapter);
	
	}
	
	
	/**
	 * Created on the main thread, so every list, adapter and flag change in handleMessage happens
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_OK:

				closeDialog();
				BankRecord bankRecord = (BankRecord) msg.obj;
				// A null or empty page means there is nothing more to load: it shows a toast and
				// ends any refresh, but leaves the list and page counters as they were.
				if (bankRecord.getData().getList() != null
						&& bankRecord.getData().getList().size() != 0) {

					if (isReset) {
						isReset = false;
						recordLists.clear();
					}
					if (reUpdate) {
						reUpdate = !reUpdate;
						adapter.notifyDataSetChanged();
						// The header is finished with 1 after a successful refresh and with 2
						// after an error.
						myScrollListViews[0].updateFinish(1);
					}

					// Rows from each response are appended to the list; a refresh clears the
					// existing ones first.
					recordLists.addAll(bankRecord.getData().getList());
					
					currPage = bankRecord.getData().getPages().getPage();
					totalPage = bankRecord.getData().getPages().getTotalpage();
					adapter.setCanLoad(true);
					adapter.notifyDataSetChanged();

					// Example: page 2 of 5 shows the footer at full height; page 5 of 5 hides it
					// and pulls it up by its own height.
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
				} else {
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					isReset = false;
					if (reUpdate) {
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				}
				// Clears isUpdate so that a later idle scroll can request the next page.
				if (isUpdate) {
					isUpdate = !isUpdate ? true : false;
				}
				break;
			case GET_ERR:
				closeDialog();
				isReset = false;
				if (isUpdate) {
					isUpdate = !isUpdate ? true : false;
				}
				if (msg.obj!=null) {
					Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate ? true : false;
					myScrollListViews[0].updateFinish(2);
				}
				break;
			default:
				break;
			}
		};
	};



/**
 * 
 * 获取用户优惠券列表
 */
private void getUserCouponList(final String access_token,final String user_token,final String ubcid) {
	// Every call starts a new thread; results return only through handler messages.
	new Thread() {

		@Override
		public void run() {

			HttpManager m = new HttpManager();
			try {
				manager = m;
				// Requests page 1 on a refresh, otherwise the page after the last one received.
				// currPage starts at 0, so the first call asks for page 1, and after page 3 the
				// next call asks for page 4.
				String page=(isReset ? 1 : currPage + 1) + "";
				String url="https://open.api.example/v2/usercoupon/index?"+"access_token="+access_token+"&"+"user_token="+user_token+"&state=2&pagesize=20&coupon_fields=abcdefhklopqn&page="+page+"&ubcid="+ubcid;
				String recordres = m.requestForGet(url);
				BankRecord bankRecord = BaseApplication.gson.fromJson(
						recordres, BankRecord.class);
				// An errcode of 0 is success. Otherwise the server's msg is shown, or the
				// connection message if parsing gave null.
				if (bankRecord != null && bankRecord.getErrcode() == 0) {
					handler.sendMessage(handler.obtainMessage(GET_OK,
							bankRecord));
				} else {
					if (bankRecord!=null) {
						handler.sendMessage(handler.obtainMessage(GET_ERR,
								bankRecord.getMsg()));
					}else{
						handler.sendMessage(handler.obtainMessage(GET_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				}

			} catch (JsonSyntaxException jsonSyntaxException) {
				handler.sendMessage(handler.obtainMessage(GET_ERR,
						getResources().getString(R.string.exception_ex)));
				jsonSyntaxException.printStackTrace();
			} catch (ClientProtocolException clientProtocolException) {
				handler.sendMessage(handler.obtainMessage(GET_ERR,
						getResources().getString(R.string.connection_ex)));
				clientProtocolException.printStackTrace();
			} catch (IOException iOException) {
				handler.sendMessage(handler.obtainMessage(GET_ERR,
						getResources().getString(R.string.exception_ex)));
				iOException.printStackTrace();
			} finally {
				// This thread's connection is closed on every outcome, including exceptions.
				m.closeConnection();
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

		default:
			break;
		}
	}
	
	
	/** 弹窗 */
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}
	/** 关闭弹窗 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	
	/**
	 * ListView的滚动监听
	 */
	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			if (scrollState == 0) {
				// State 0 is idle. The footer sits at position getCount(), so this holds when the
				// footer is the last visible row, no request is running and more pages remain.
				if (!isUpdate&&view.getLastVisiblePosition()==adapter.getCount()&&currPage<totalPage) {
					isUpdate=true;
					Object mLock = new Object();
						synchronized (mLock) {
									getUserCouponList(access,user,ubcid);
						}
				}
				
				// While idle the adapter may load; a touch scroll (state 1) turns this off, and a
				// fling (state 2) leaves it unchanged.
				adapter.setCanLoad(true);
				adapter.notifyDataSetChanged();
			} else if (scrollState == 1) {
				
				adapter.setCanLoad(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	/** 下拉刷新 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener {

		@Override
		public void onHeadUpdate() {
			// Both flags are set before the delayed request, so it asks for page 1 and the handler
			// clears the old rows before adding the new ones.
			reUpdate = true;
			isReset = true;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getUserCouponList(access,user,ubcid);
				}
			}, 200);
		}

	}
}
