/*
 * Runs a keyword search for nearby shops and keeps a list of past keywords. A keyword comes from
 * the text box, the Enter key or a tapped history entry. It is appended to a comma-joined string
 * in shared preferences, and a background thread then requests a page of shops from a web API. The
 * reply is posted to the Handler, which on the main thread appends the shops to shopInfos, updates
 * the footer and ends any pull-to-refresh. shopInfos, currPage, totalPage, word and the
 * isUpdate/reUpdate flags are shared between the UI callbacks and that thread, and each new search
 * clears shopInfos and sets currPage to 0 before the request.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.MerchantAdapter;
import com.mitevex.coupons.ui.adapter.SearchHistoryAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopBean;
import com.mitevex.coupons.ui.bean.ShopDetailBeanMore;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/**
 * One onClick serves the back, clear and search buttons, which initData registers with this
 * activity.
 */
public class SearchActivity extends Activity implements View.OnClickListener {
	private ListView history;
	private TextView bt_search;
	private EditText keyword;
	private Button clear;
	/**
	 * Set to this activity at the start of initView, before any other use.
	 */
	private SearchActivity mContext;
	private SearchHistoryAdapter adapter;// 适配器
	/**
	 * Rebuilt by searchHistory each time the history is shown; the clear button empties it in
	 * place.
	 */
	private List<String> historylists;// 数据源
	private ImageView left_back;
	private LinearLayout ll_history;
	private ListView listview_item;

	private ShopBean shopBean;
	private LoadDialog loadDialog;
	private HttpManager manager;
	private List<ShopInfo> shopInfos;
	private MerchantAdapter merchantAdapter;
	// 商铺数据相关
	private int currPage; // 当前店铺列表页面
	private int totalPage; // 店铺列表总页

	private static final int SHOP_LIST_OK = 0;
	private static final int SHOP_LIST_ERR = 1;
	/**
	 * isUpdate is true while a scroll-triggered load is outstanding, so CouponScroll starts no
	 * second one; reUpdate is true while a pull-to-refresh waits for its reply.
	 */
	private boolean isUpdate;
	private boolean reUpdate;
	private boolean isReset;
	private View loadView;
	/**
	 * Used as a negative top padding to collapse the footer when no more pages remain.
	 */
	private int loadViewHeight;

	/**
	 * Created without a Looper argument while the activity is built, so it binds to the main
	 * thread and handleMessage may touch views; getShopList's thread only posts messages here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOP_LIST_OK:
				shopBean = (ShopBean) msg.obj;
				// A successful reply with an empty list counts as no result: a toast is shown and
				// the history view comes back.
				if (shopBean.getData().getList() == null
						|| shopBean.getData().getList().size() == 0) {
					Toast.makeText(mContext, "无查询结果", Toast.LENGTH_LONG).show();
					ll_history.setVisibility(View.VISIBLE);
					listview_item.setVisibility(View.GONE);
					searchHistory();
					if (reUpdate) {
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				} else {
					if (isReset) {
						isReset = false;
					}
					// On refresh, HeadUpdate already cleared shopInfos, so the new first page
					// replaces the old rows.
					if (reUpdate) {
						reUpdate = !reUpdate;
						merchantAdapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}
					// Appends, so pages accumulate: with pagesize=20, page 1 gives 20 rows and a
					// scroll-loaded page 2 makes 40.
					shopInfos.addAll(shopBean.getData().getList());

					currPage = shopBean.getData().getPages().getPage();
					totalPage = shopBean.getData().getPages().getTotalpage();
					merchantAdapter.setCanLoad(true);
					merchantAdapter.notifyDataSetChanged();
					// Example: currPage 2 of totalPage 5 shows the footer; at page 5 it is hidden
					// and its padding of -loadViewHeight removes it from the layout.
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0,0,0,0);
					} else {
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					// Reinstalled after every page; on tap it Gson-serializes the tapped ShopInfo
					// and the latest reply's "more" part into the bundle as "shopRes" and "shaRes"
					// for ShopInfoActivity.
					listview_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent it = new Intent(getApplicationContext(),
									ShopInfoActivity.class);
							Bundle bundle = new Bundle();
							ShopInfo shopInfo = shopInfos.get(position);
							String shopRes = BaseApplication.gson
									.toJson(shopInfo);
							ShopDetailBeanMore shaBean=shopBean.getData().getMore();
							String shaRes=BaseApplication.gson.toJson(shaBean);
							bundle.putString("shaRes", shaRes);
							bundle.putString("shopRes", shopRes);
							it.putExtras(bundle);
							startActivity(it);
						}
					});
				}
				// Runs for empty and non-empty results alike, so the dialog closes and scrolling
				// can trigger the next load.
				closeDialog();
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				break;
			case SHOP_LIST_ERR:
				closeDialog();
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				// obj is the server's msg or a resource string; when the server msg is null, the
				// result list stays visible.
				if (msg.obj != null) {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
					ll_history.setVisibility(View.VISIBLE);
					listview_item.setVisibility(View.GONE);
					searchHistory();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					myScrollListViews[0].updateFinish(2);
				}
				break;
			}
		};
	};
	private String word;
	private MyScrollListView[] myScrollListViews;

	/**
	 * initView must run before initData, which uses the views and the list found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initData();
	}

	private void initView() {
		mContext = this;
		history = (ListView) findViewById(R.id.lv_search_history);
		bt_search = (TextView) findViewById(R.id.bt_search);
		keyword = (EditText) findViewById(R.id.et_search_keyword);
		clear = (Button) findViewById(R.id.clear);
		left_back = (ImageView) findViewById(R.id.left_back);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		shopInfos = new ArrayList<ShopInfo>();
		loadView = View.inflate(this, R.layout.load_view, null);
		// Measured with unspecified specs (0, 0) to get its natural height before it is attached.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews =new MyScrollListView[1];
		// Results are shown in the ListView inside this pull-to-refresh container, not in a
		// separate list; a failure to set its content is printed and ignored.
		myScrollListViews[0] = (MyScrollListView)mContext.findViewById(R.id.listview_item);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			myScrollListViews[0].setContentView(View.inflate(mContext, R.layout.my_scroll_listview, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listview_item = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// Non-selectable footer, so it is not an item; it sits at position getCount(), which
		// CouponScroll checks.
		listview_item.addFooterView(loadView, null, false);
		listview_item.setOnScrollListener(new CouponScroll());
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the connection of the request in flight, which
		// getShopList stored in manager.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
		keyword.setFocusable(true);
		keyword.setFocusableInTouchMode(true);
		keyword.requestFocus();
		// Shows the soft keyboard 300 ms later on the Timer's thread; the timer cancels itself
		// after this one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) keyword
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(keyword, 0);
				timer.cancel();
			}
		}, 300);

	}

	/**
	 * The adapter wraps the shared shopInfos list, so later addAll and clear calls show after
	 * notifyDataSetChanged.
	 */
	private void initData() {
		history.setDividerHeight(5);// 设置分隔线
		bt_search.setOnClickListener(this);
		clear.setOnClickListener(this);
		left_back.setOnClickListener(mContext);
		ll_history.setVisibility(View.VISIBLE);
		listview_item.setVisibility(View.GONE);
		searchHistory();
		// A tapped history entry starts a new search for that word from page 1.
		history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				shopInfos.clear();
				currPage = 0;
				word = historylists.get(position);
				keyword.setText(word);
				ll_history.setVisibility(View.GONE);
				listview_item.setVisibility(View.VISIBLE);
				getShopList();
				openDialog();
			}
		});
		merchantAdapter = new MerchantAdapter(mContext, shopInfos);
		listview_item.setAdapter(merchantAdapter);
	}
	/**
	 * 向服务器请求商户列表
	 */
	private void getShopList() {
		// Each call starts a new thread; word and currPage must be set first, as the thread reads
		// them when building the URL.
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Exposed so the dialog's cancel listener can close it; finally closes it in
					// every case as well.
					manager = m;
					// Requests the page after the last one loaded: 0 gives page 1 for a new
					// search, and after page 2 it asks for 3.
					String page = (currPage + 1) + "";
					String accessToken = CacheUtils.getString(mContext,
							"access_taken", null);
					String cityName = BaseApplication.location;
					// Without a cached token or a known city, it reports connection_ex and sends
					// no request.
					if (accessToken != null && cityName != null) {
						float lat = Float.parseFloat(BaseApplication.lat);
						float lng = Float.parseFloat(BaseApplication.lng);
						// City and keyword are URL-encoded as UTF-8; 20 shops per page around the
						// parsed lat/lng.
						String shopUrl = "https://api.shops.example/v2/shop/shop_list"
								+ "?access_token=" + accessToken + "&city="
								+ URLEncoder.encode(cityName, "UTF-8")
								+ "&pagesize=20&page=" + page + "&lat=" + lat
								+ "&lng=" + lng
								+ "&range=20&orderby=1&pop_type=" + "coupon,vipcard,tuangou,bank&more=coupon,vipcard,tuangou,bank"
								+ "&clsid=0&keyword="+URLEncoder.encode(word, "UTF-8");
						String res = m.requestForGet(shopUrl);
						ShopBean shopBean = BaseApplication.gson.fromJson(res,
								ShopBean.class);
						// errcode 0 is success; any other errcode forwards the server's msg, and a
						// null bean, as Gson returns for an empty body, gives connection_ex.
						if (shopBean != null && shopBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									SHOP_LIST_OK, shopBean));
						} else {
							if (shopBean != null) {
								handler.sendMessage(handler.obtainMessage(
										SHOP_LIST_ERR, shopBean.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(
										SHOP_LIST_ERR, getResources()
												.getString(R.string.connection_ex)));
							}
						}
					} else {
						handler.sendMessage(handler.obtainMessage(SHOP_LIST_ERR,
								getResources().getString(R.string.connection_ex)));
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
					m.closeConnection();
				}
			}

		}.start();
	}

	/** 搜索历史 */
	private void searchHistory() {
		// 2. 从sp中读取历史记录存入集合中
		historylists=new ArrayList<String>();
		// History is one string, each entry followed by a comma: "pizza,coffee," splits into pizza
		// and coffee, since split drops the trailing empty part.
		SharedPreferences sp = getSharedPreferences("history_search", MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		String[] hisArrays = save_Str.split(",");
		// An empty string splits into one empty element, so this check keeps it out of the list.
		if (save_Str.trim().length() == 0 || save_Str == null) {
			// 没有历史记录,不添加
		} else {
			for (int i = 0; i < hisArrays.length; i++) {
				historylists.add(hisArrays[i]);
			}
		}
		// 1. 用历史记录集合创建适配器
		adapter = new SearchHistoryAdapter(historylists, mContext);
		history.setAdapter(adapter);
		// 如果历史记录集合的孩子个数为0，隐藏删除按钮View.GONE
		if (historylists.size() == 0) {
			clear.setVisibility(View.GONE);
		} else {
			clear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends the trimmed keyword plus a comma unless it exactly matches an entry already saved:
	 * with "pizza," saved, "coffee" gives "pizza,coffee,". commit writes synchronously.
	 */
	private void Save() {
		// 1. 因为后续操作字符串类型,需要先把获取到EditText的输入框的内容转换成字符串
		String text = keyword.getText().toString().trim();
		SharedPreferences sp = getSharedPreferences("history_search", MODE_PRIVATE);
		String save_Str = sp.getString("history", "");

		// 防止存重复的字符串到sp中
		String[] hisArrays = save_Str.split(",");
		for (int i = 0; i < hisArrays.length; i++) {
			if (hisArrays[i].equals(text)) {
				return;
			}
		}
		StringBuilder sb = new StringBuilder(save_Str);
		sb.append(text + ",");
		sp.edit().putString("history", sb.toString()).commit();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of Enter is consumed; it runs the same search as the search button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 if(manager.isActive()){
				 manager.hideSoftInputFromWindow(
					mContext.getCurrentFocus().getWindowToken(),
					0);
			 }
			// Reset before the keyword is checked, so an empty keyword still empties the results.
			shopInfos.clear();
			currPage = 0;
			word = keyword.getText().toString().trim();
			if (word == null || word.length() == 0) {
				Toast.makeText(mContext, R.string.search_toast_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				Save();// 保存记录
				// historylists is not reloaded here, so the shown history changes only when
				// searchHistory runs again.
				adapter.notifyDataSetChanged();
				ll_history.setVisibility(View.GONE);
				listview_item.setVisibility(View.VISIBLE);
				getShopList();
				openDialog();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			InputMethodManager manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 if(manager.isActive()){
				 manager.hideSoftInputFromWindow(
					mContext.getCurrentFocus().getWindowToken(),
					0);
			 }
			finish();
			break;
		case R.id.clear: // 删除
			historylists.clear();
			adapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences("history_search", MODE_PRIVATE);

			// Clears the whole history_search preferences file, not only the history key.
			sp.edit().clear().commit();
			clear.setVisibility(View.GONE);

			break;
		case R.id.bt_search:
			word = keyword.getText().toString().trim();
			shopInfos.clear();
			currPage = 0;
			// Unlike the Enter path, an empty keyword here also switches back to the history view.
			if (word == null || word.length() == 0) {
				Toast.makeText(mContext,
						R.string.search_toast_null, Toast.LENGTH_SHORT).show();
				ll_history.setVisibility(View.VISIBLE);
				listview_item.setVisibility(View.GONE);
			} else {
				Save();// 保存记录
				adapter.notifyDataSetChanged();
				ll_history.setVisibility(View.GONE);
				listview_item.setVisibility(View.VISIBLE);
				getShopList();
				openDialog();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * At idle it loads the next page when the footer is the last visible row: with 20 rows,
	 * position 20 is the footer.
	 */
	class CouponScroll implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!isUpdate) {
					if (view.getLastVisiblePosition() == merchantAdapter.getCount()
							&& currPage < totalPage) {
						isUpdate = true;
						System.out.println("ot");
						synchronized (new Object()) {
							getShopList();
						}

					}
				}
				// Set to false while a finger drags the list and back to true once scrolling
				// stops, followed by a refresh.
				merchantAdapter.setCanLoad(true);
				merchantAdapter.notifyDataSetChanged();
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				merchantAdapter.setCanLoad(false);
			}

		}
	}

	class HeadUpdate implements MyScrollListView.HeadUpdateListener {
		/**
		 * Restarts the current word from page 1, sending the request 200 ms later through the
		 * handler; reUpdate makes the handler call updateFinish with 1 after a reply and 2 after
		 * an error.
		 */
		public void onHeadUpdate() {
			reUpdate = true;
			shopInfos.clear();
			currPage = 0;
			merchantAdapter.notifyDataSetChanged();
			mContext.handler.postDelayed(new Runnable() {
				public void run() {
						getShopList();
				}
			}, 200);
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * The dialog text changes only when msg is not null, so "加载中" stays by default.
	 */
	private void openDialog(String msg) {
		if (loadDialog != null) {
			loadDialog.show();
			if (msg != null) {
				loadDialog.setText(msg);
			}
		}
	}

	private void closeDialog() {
		// Dismisses only a dialog that is showing, so calling it more than once does no harm.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
