/*
 * Shows one point type's journal as a paged, pull-to-refresh list. initdata reads the point detail
 * from the intent and the cached tokens, then starts getPointJournal. That method fetches pages of
 * 15 on a worker thread and posts the parsed body or an error text to handler. Running on the main
 * thread, handler fills pointInfos and shows or hides the footer. CouponScroll asks for the next
 * page when scrolling stops on the footer, and HeadUpdate reloads from page 1. The isUpdate,
 * isReset and reUpdate flags carry state from these triggers to handler.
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
import com.mitevex.coupons.ui.adapter.PointDetailAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.PointDetail;
import com.mitevex.coupons.ui.domain.PointInfo;
import com.mitevex.coupons.ui.domain.PointJournalBase;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class UscoreInfoActivity extends Activity implements View.OnClickListener {
	private UscoreInfoActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private TextView pointName;		//点券名称
	private ListView lv_info;
	private LoadDialog loadDialog;
	/**
	 * The in-flight request's connection, kept so that cancelling the dialog can close it. The
	 * worker thread sets it, and cancel clears it.
	 */
	private HttpManager manager;
	/**
	 * OK messages carry a PointJournalBase. ERR messages carry a text, or null if the server sent
	 * no msg.
	 */
	private static final int GET_POINT_JOURNAL_OK = 0;
	private static final int GET_POINT_JOURNAL_ERR = 1;
	private PointDetail pointDetail;
	private String access;
	private String user;
	private List<PointInfo> pointInfos;
	private View loadView;
	private PointDetailAdapter adapter;
	private int loadViewHeight;
	private String ptype;
	private int totalPage;		//总页数
	private int currPage;   //当前位置
	/**
	 * True while a scroll or pull request runs, blocking another one. The first load from initdata
	 * does not set it.
	 */
	private boolean isUpdate;
	/**
	 * Makes the next request ask for page 1, and makes the next non-empty success clear pointInfos
	 * before appending.
	 */
	private boolean isReset;
	private MyScrollListView[] myScrollListViews;
	private boolean reUpdate; // 手动刷新
	/**
	 * Success appends the page to pointInfos and takes currPage and totalPage from the response.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_POINT_JOURNAL_OK:
				closeDialog();
				PointJournalBase pointJournalBase = (PointJournalBase)msg.obj;
				if(pointJournalBase.getData().getList()!=null&&pointJournalBase.getData().getList().size()!=0){
					if(isReset){
						isReset = !isReset;
						pointInfos.clear();
					}
					if(reUpdate){
						reUpdate = !reUpdate;
						adapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}
					pointInfos.addAll(pointJournalBase.getData().getList());
					currPage = pointJournalBase.getData().getPages().getPage();
					totalPage = pointJournalBase.getData().getPages().getTotalpage();
					adapter.setCanLoad(true);
					adapter.notifyDataSetChanged();
					// currPage 2 of totalPage 3 shows the footer for another load. Page 3 of 3
					// hides it.
					if(currPage<totalPage){
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					}else{
						loadView.setVisibility(View.GONE);
						// The negative top padding equal to the measured height collapses the
						// footer fully.
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
				}else{
					// An empty page keeps the rows already shown. Only the reset flag is cleared.
					isReset = false;
					Toast.makeText(mContext, "查询无相关数据", Toast.LENGTH_LONG).show();
					if(reUpdate){
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				}
				if(isUpdate)
					isUpdate = !isUpdate?true:false;
				break;
			case GET_POINT_JOURNAL_ERR:
				closeDialog();
				if(isUpdate)
					isUpdate = !isUpdate;
				isReset = false;
				if(msg.obj!=null)
					Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_LONG).show();
				if(reUpdate){
					// With reUpdate true, this yields false.
					reUpdate = reUpdate?false:true;
					myScrollListViews[0].updateFinish(2);
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uscore_info);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		pointName = (TextView) findViewById(R.id.point_name);
		pointInfos = new ArrayList<PointInfo>();
		loadView = View.inflate(this, R.layout.load_view, null);
		// measure(0, 0) uses an unspecified spec, so the footer gets its natural height before it
		// is ever laid out.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews=new MyScrollListView[1];
		myScrollListViews[0]= (MyScrollListView) mContext
				.findViewById(R.id.listview_score_used_info);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			myScrollListViews[0].setContentView(View.inflate(mContext,
					R.layout.my_scroll_listview, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv_info = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// The footer passes false, so it cannot be selected, and it sits just past the adapter's
		// rows.
		lv_info.addFooterView(loadView,null,false);
		lv_info.setOnScrollListener(new CouponScroll());
		
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Closing the connection stops the worker's request. The worker's finally also
				// closes its own copy.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	private void initdata() {
		left_back.setOnClickListener(mContext);
		tv_title.setText(R.string.uscore_info);
		String res = getIntent().getStringExtra("res");
		if (res != null) {
			pointDetail = BaseApplication.gson.fromJson(res, PointDetail.class);
			ptype = pointDetail.getPtype();
			pointName.setText(pointDetail.getPname());
		}
		// loginres must hold a stored login, because getData() is called on the parsed result.
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		user = loginBean.getData().getUser_token();
		// All three values are needed for the first request. Otherwise the list stays empty and no
		// dialog is shown.
		if (ptype != null && access != null && user != null) {
			getPointJournal(access, user, ptype);
			openDialog();
		}
		// The adapter can be created after the thread starts, because handler runs on the main
		// thread only after onCreate returns.
		adapter = new PointDetailAdapter(mContext, pointInfos);
		lv_info.setAdapter(adapter);

	}

	/**
	 * Requests page currPage+1, or page 1 while isReset is set. errcode 0 sends an OK
	 * message with the parsed body. A non-zero errcode sends the server's msg, and an unparsable
	 * or null body sends a string resource.
	 */
	private void getPointJournal(final String access_token,
			final String user_token, final String pType) {
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Published so that the dialog's cancel listener can reach this connection.
					manager = m;
					// After page 2 the next request asks for 3. A reset asks for 1 whatever
					// currPage is.
					int page = isReset ? 1 : currPage+1;
					String url = "https://open.pointservice.example/v2/userpoint/journal" + "?"
							+ "access_token=" + access_token
							+ "&" + "user_token=" + user_token
							+ "&ptype=" + pType + "&from=1,2"
							+ "&pagesize=15&page="+page;
					String res = m.requestForGet(url);
					System.out.println("pointjournal page="+page);
					PointJournalBase pointJournalBase = null;
					pointJournalBase = BaseApplication.gson.fromJson(res,
							PointJournalBase.class);
					// Only errcode 0 counts as success. A null body from Gson is reported with the
					// connection_ex text.
					if (pointJournalBase != null
							&& pointJournalBase.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_OK,pointJournalBase));
					}else{
						if(pointJournalBase!=null){
							handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_ERR, pointJournalBase.getMsg()));
						}else{
							handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_ERR, getResources().getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e1) {
					handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_ERR, getResources().getString(R.string.exception_ex)));
					e1.printStackTrace();
				} catch (ClientProtocolException e1) {
					handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_ERR, getResources().getString(R.string.connection_ex)));
					e1.printStackTrace();
				} catch (IOException e1) {
					handler.sendMessage(handler.obtainMessage(GET_POINT_JOURNAL_ERR, getResources().getString(R.string.exception_ex)));
					e1.printStackTrace();
				} finally {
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
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	private void openDialog(String text) {
		if (loadDialog != null) {
			loadDialog.show();
			if (text != null)
				loadDialog.setText(text);
		}
	}

	private void closeDialog() {
		if (loadDialog != null) {
			if (loadDialog.isShowing())
				loadDialog.dismiss();
		}
	}
	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			if (scrollState == 0) { // 当状态为滚动停止时
				// A request starts only when no load is running, the last visible position equals
				// adapter.getCount(), which is where the footer sits when there are no header
				// rows, and pages remain.
				if (!isUpdate&& view.getLastVisiblePosition()==adapter.getCount()&&currPage<totalPage) {
					isUpdate = true;
					System.out.println("ot");
					synchronized (new Object()) {
						getPointJournal(access,
								user, ptype);
					}
				}
				adapter.setCanLoad(true);
				adapter.notifyDataSetChanged();
			} else if (scrollState == 1) { // 当状态为滚动时
				// State 1 is touch scrolling. canLoad stays false until the list comes to rest,
				// when state 0 sets it back and redraws.
				adapter.setCanLoad(false);
			}
		}

	}

	/**
	 * Pull-to-refresh sets reUpdate and isReset, then reloads page 1 after 200 ms. The handler clears
	 * reUpdate and ends the header animation.
	 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener {

		@Override
		public void onHeadUpdate() {
			// A load is already running, so the header is finished at once and no second request
			// starts.
			if (isUpdate) {
				myScrollListViews[0].updateFinish(1);
				return;
			}
			isUpdate = true;
			isReset = true;
			reUpdate = true;
				// The 200 ms delay runs on handler's thread. The flags above are already set when
				// the worker reads isReset.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getPointJournal(access, user,ptype);
					}
				}, 200);
		}

	}
}
