/*
 * Shows paged comments and four rating scores for the shop whose head_shopid arrives in the
 * intent. getComment fetches one page of five comments on a worker thread and posts the parsed
 * CommentBean or an error string to handler. Handler appends comments and pictures to the lists
 * behind CommentAdapter, updates the paging fields and the footer load view, and sets the rating
 * bars. Stopping a scroll on the footer loads the next page, and a pull-down through
 * MyScrollListView's head listener reloads from page one. The isUpdate and reUpdate flags, shared
 * by the listeners, the worker and handler, keep these loads apart.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.CommentAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.Comment;
import com.mitevex.coupons.ui.domain.CommentBean;
import com.mitevex.coupons.ui.domain.CommentPic;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class CommentActivity extends Activity implements View.OnClickListener {
	private static final int GET_COMMENT_OK = 0;
	private static final int GET_COMMENT_ERR = 1;
	private ImageView left_back;
	private TextView tv_title;
	private ListView listview_comment;
	private RatingBar total_comment;
	private RatingBar service_comment;
	private RatingBar pop_comment;
	private RatingBar price_comment;
	private View loadView;
	private List<Comment> comments;
	private List<CommentPic> commentPics;
	private CommentAdapter adapter;
	private HttpManager manager;
	private LoadDialog loadDialog;
	private CommentActivity mContext;
	private String access;
	private String head_shopid;
	private int currPage;// 当前加载 第几页
	private int totalPage;// 数据总页数
	/**
	 * Set when a scroll-triggered load starts and cleared by handler on either outcome, so only
	 * one next-page load runs at a time.
	 */
	private boolean isUpdate;// 是否加载
	/**
	 * Measured once in initview and used as negative top padding that collapses the footer when no
	 * pages remain.
	 */
	private int loadViewHeight;
	private MyScrollListView[] myScrollListViews;
	/**
	 * True from a pull-down until its result arrives. It makes getComment ask for page 1 and makes
	 * handler clear the old rows before appending.
	 */
	private boolean reUpdate;
	private boolean isReset;// 是否重新刷新
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMMENT_OK:// 评论加载成功
				closeDialog();
				CommentBean cb = (CommentBean) msg.obj;
				// An empty page leaves the shown data untouched and only ends a running refresh;
				// isUpdate is still cleared below.
				if (cb.getData().getList() == null || cb.getData().getList().size() == 0) {
					Toast.makeText(mContext, "查询无结果", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				} else {
					if (isReset) {
						isReset = false;
					}
					// On a refresh the old rows are dropped before the new first page is appended,
					// so the list is not doubled.
					if (reUpdate) {
						reUpdate = !reUpdate;
						comments.clear();
						commentPics.clear();
						adapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}
					if (cb.getData().getPics() != null && cb.getData().getPics().size() != 0) {
						commentPics.addAll(cb.getData().getPics());
					}
					comments.addAll(cb.getData().getList());
					// Paging state comes from the server. For example, page 2 of totalpage 3 keeps
					// the footer visible with zero padding, while page 3 of 3 hides it and lifts
					// it by its own height.
					currPage = cb.getData().getPages().getPage();
					totalPage = cb.getData().getPages().getTotalpage();
					adapter.setCanLoad(true);
					adapter.notifyDataSetChanged();
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					if (cb.getData().getPoint() != null) {
						// The four scores arrive as strings and are parsed with Float.parseFloat
						// on the main thread.
						total_comment.setRating(Float.parseFloat(cb.getData().getPoint().getPoint1()));
						service_comment.setRating(Float.parseFloat(cb.getData().getPoint().getPoint2()));
						pop_comment.setRating(Float.parseFloat(cb.getData().getPoint().getPoint3()));
						price_comment.setRating(Float.parseFloat(cb.getData().getPoint().getPoint4()));
					}
				}
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				break;
			case GET_COMMENT_ERR:// 评论加载失败
				closeDialog();
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					// The refresh header is finished with code 2 here and with code 1 on the
					// success paths.
					myScrollListViews[0].updateFinish(2);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		total_comment = (RatingBar) findViewById(R.id.total_comment); // RatingBar
		service_comment = (RatingBar) findViewById(R.id.service_comment);
		pop_comment = (RatingBar) findViewById(R.id.pop_comment);
		price_comment = (RatingBar) findViewById(R.id.price_comment);
		comments = new ArrayList<Comment>();
		commentPics = new ArrayList<CommentPic>();
		loadView = View.inflate(this, R.layout.load_view, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
		// it is attached.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews = new MyScrollListView[1];
		myScrollListViews[0] = (MyScrollListView) mContext.findViewById(R.id.listview_comment);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			/**
			 * 添加内容给scrollview
			 */
			myScrollListViews[0].setContentView(View.inflate(mContext, R.layout.my_scroll_listview, null));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 拿到刷新显示的listview
		listview_comment = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// Added before setAdapter runs in initdata, as older ListView versions require. Passing
		// false makes the footer unselectable.
		listview_comment.addFooterView(loadView, null, false);
		listview_comment.setOnScrollListener(new CouponScroll());
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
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
		tv_title.setText("评价");
		left_back.setOnClickListener(mContext);
		// Without head_shopid no request is made and the list stays empty; the adapter is still
		// attached.
		head_shopid = getIntent().getStringExtra("head_shopid");
		if (head_shopid != null) {
			access = CacheUtils.getString(mContext, "access_taken", null);
			getComment(access, head_shopid);
			openDialog();
		}
		adapter = new CommentAdapter(mContext, comments, commentPics);
		listview_comment.setAdapter(adapter);
	}

	/**
	 * The page is read when the worker runs: a refresh asks for page 1, otherwise currPage + 1.
	 * currPage starts at 0, so the first call also asks for page 1.
	 */
	private void getComment(final String access_token, final String head_shopid) {
		new Thread() {
			public void run() {
				HttpManager current = new HttpManager();
				try {
					// Published so the dialog's cancel listener can close this connection.
					manager = current;
					// 下拉刷新时从第一页重新加载
					String page = new StringBuilder(String.valueOf(reUpdate ? 1 : currPage + 1)).toString();
					String url = "https://api.coupons.example/v2/shop/comment?access_token=" + access_token
							+ "&head_shopid=" + head_shopid + "&pagesize=5&page=" + page;
					String res = current.requestForGet(url);
					CommentBean bean = BaseApplication.gson.fromJson(res, CommentBean.class);
					// Errcode 0 is success. Any other code carries the server's msg. A null parse
					// result shows the connection error string.
					if (bean != null && bean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_COMMENT_OK, bean));
					} else if (bean != null) {
						handler.sendMessage(handler.obtainMessage(GET_COMMENT_ERR, bean.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(GET_COMMENT_ERR, getResources().getString(
								R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_COMMENT_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_COMMENT_ERR, getResources().getString(
							R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_COMMENT_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Closed on every outcome, even after a cancel has already closed it.
					current.closeConnection();
				}
			};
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

	/**
	 * Pull-down handler. reUpdate is set first so the delayed fetch requests page 1 and handler
	 * replaces the list. The 200 ms delay is posted on handler, so the fetch starts from the main
	 * thread.
	 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener {
		@Override
		public void onHeadUpdate() {
			reUpdate = true;// 可以刷新
			handler.postDelayed(new Runnable() {
				public void run() {
					getComment(access, head_shopid);
				}
			}, 200);
		}
	}

	class CouponScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The next page loads only when no load is running, more pages remain, and the
				// last visible position equals adapter.getCount(). Without header rows that is the
				// footer's position: with 10 comments the footer sits at 10.
				if (!isUpdate && view.getLastVisiblePosition() == adapter.getCount() && currPage < totalPage) {
					isUpdate = true;
					System.out.println("ot");
					synchronized (new Object()) {
						getComment(access, head_shopid);
					}
				}
				adapter.setCanLoad(true);
				adapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setCanLoad(false);
				break;
			default:
				break;
			}
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * The text is set only after show; passing null keeps the dialog's current text, which is what
	 * openDialog() does.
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
	 * The isShowing check skips the dismiss when the user already cancelled the dialog.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
