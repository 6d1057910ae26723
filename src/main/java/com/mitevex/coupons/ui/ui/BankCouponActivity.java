/*
 * Shows one bank's coupon merchants in a paged list with pull-to-refresh. onCreate builds the
 * views, reads the bank id and the cached access token, and starts getCardBinList. getCardBinList
 * fetches one page on a background thread and posts either the parsed result or an error text to
 * handler on the main thread. The handler appends the page to bankActs and binActs, records
 * currPage and totalPage, and shows or collapses the footer. Scrolling to the footer asks for the
 * next page, while a header pull resets currPage so that the next response replaces the lists.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.BankCouponAdapter;
import com.mitevex.coupons.ui.adapter.MyPopAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.BankAct;
import com.mitevex.coupons.ui.bean.BinAct;
import com.mitevex.coupons.ui.bean.CardBinBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constants;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.ClientProtocolException;

public class BankCouponActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Holds the activity itself, set in initview, and used both as the context and as the click
	 * listener.
	 */
	private BankCouponActivity mContext;
	private TextView tv_title,tv_search;
	private ImageView left_back;
	private ListView listview;
	//1.拿到银行全部信息
	private List<BankAct> bankActs;
	//2.拿到银行全部商家信息
	private List<BinAct> binActs;
	
	private BankCouponAdapter adapter;
	private LoadDialog loadDialog;
	/**
	 * Footer row at the end of the list, shown while more pages remain and collapsed with negative
	 * top padding otherwise.
	 */
	private View loadView;
	/**
	 * Natural height of loadView, measured once in initview and used as the negative padding that
	 * hides it.
	 */
	private int loadViewHeight;
	/**
	 * Connection of the latest request, kept so that cancelling the loading dialog can close it
	 * from the UI thread.
	 */
	private HttpManager manager;
	//当前页
	private int currPage;
	//总页数
	private int totalPage;
	/**
	 * True while a next-page load started by scrolling is pending, and blocks further
	 * scroll-triggered loads until a response arrives.
	 */
	private boolean isUpdate;
	private String bankid;
	private String access;
	private CategoryData categoryData;
	//***************弹出popWindow
	private PopupWindow pop;
	private View view;
	private ListView lv;
	private static final int GET_CARD_BIN_OK=0;//拿到银行卡里的商家列表
	private static final int GET_CARD_BIN_ERR=1;//获取商家列表失败
	
	private boolean isReset;
	//*从头刷新的标志
	private boolean reUpdate;
	/**
	 * One-element array holding the pull-to-refresh container that wraps listview.
	 */
	private MyScrollListView[] myScrollListViews;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and the list
	 * fields only change on that thread.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CARD_BIN_OK:
				closeDialog();
				CardBinBean cardBinBean=(CardBinBean) msg.obj;
				// A page counts as data only when more.bankacts is non-empty; otherwise the
				// response goes to the else branch and is treated as the end of the data.
				if(cardBinBean.getData().getMore()!=null
						&& cardBinBean.getData().getMore().getBankacts()!=null && cardBinBean.getData().getMore().getBankacts().size()!=0){
					if(isReset){
						isReset=false;
					}
					
					// A header refresh reset currPage to 0, so this response is page 1; the old
					// rows are dropped before it is appended, and the header is told the refresh
					// ended.
					if(reUpdate){
						reUpdate=!reUpdate;
						bankActs.clear();
						binActs.clear();
						adapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}
					bankActs.addAll(cardBinBean.getData().getMore().getBankacts());
					binActs.addAll(cardBinBean.getData().getList());
					// Paging example: after page 1 of a totalpage of 3, currPage is 1, the footer
					// stays visible and the next scroll load requests page 2; at page 3 of 3 the
					// footer is collapsed.
					currPage = cardBinBean.getData().getPages().getPage();
					totalPage = cardBinBean.getData().getPages().getTotalpage();
					adapter.setCanLoad(true);
					adapter.notifyDataSetChanged();
					if(currPage < totalPage){
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					}else{
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
					//点击进入详情
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent it=new Intent(mContext, BankCouponDetailActivity.class);
							String shopId = bankActs.get(position).getShopid();
							// Each binAct whose shopid matches overwrites the extras, so the last
							// match wins; with no match the detail screen starts without head_id
							// or info.
							for(int i=0;i<binActs.size();i++){
								if(shopId.equals(binActs.get(i).getShopid())){
									BinAct act = binActs.get(i);
									String head_shipid=act.getHead_shopid();
									it.putExtra("head_id",head_shipid);
									it.putExtra("info", bankActs.get(position).getAbn_name());
								}
							}
							mContext.startActivity(it);
						}
					});
				}else{
					// Also reached when a header refresh returns no rows; in that case the old
					// rows stay and only the header refresh is ended.
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if(reUpdate){
						reUpdate=!reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				}
				if(isUpdate){
					// isUpdate is true here, so this sets it to false and lets the next scroll
					// load run.
					isUpdate=!isUpdate?true:false;
				}
				break;
				//获取代金劵数据失败
			case GET_CARD_BIN_ERR:
				closeDialog();
				if(isUpdate){
					isUpdate=!isUpdate;
				}
				// msg.obj is either the server's msg field or a resource string; a null server
				// message shows no toast.
				if(msg.obj!=null)
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				if(reUpdate){
					reUpdate=reUpdate?false:true;
					// Passes 2, where a success or an empty page passes 1.
					myScrollListViews[0].updateFinish(2);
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
		setContentView(R.layout.bank_coupon);
		// The order matters: initview creates listview and the lists that initdata binds to the
		// adapter.
		initview();
		initdata();
		initPopupWindow();
	}
	
	private void initview(){
		mContext=this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		tv_search = (TextView) findViewById(R.id.tv_title_search);
		bankActs = new ArrayList<BankAct>();
		binActs=new ArrayList<BinAct>();
		loadView = View.inflate(this, R.layout.load_view, null);
		// Measuring with zero specs, which means unspecified, yields the footer's natural height
		// before it is laid out.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews=new MyScrollListView[1];
		myScrollListViews[0]=(MyScrollListView)mContext.findViewById(R.id.listview_bank_coupon);
		myScrollListViews[0].setViewCanScroll(true);
		try {
		myScrollListViews[0].setContentView(View.inflate(mContext, R.layout.my_scroll_listview,null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listview = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// Added after all data rows, so with n rows the footer sits at position n; CouponScroll
		// uses that position to detect the bottom of the list.
		listview.addFooterView(loadView, null, false);
		listview.setOnScrollListener(new CouponScroll());
		loadDialog = new LoadDialog(mContext, R.style.menudialog,"加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Closes the pending request's connection so that its thread stops; nulling the
				// field avoids closing it a second time.
				if(manager!=null){
					manager.closeConnection();
					manager=null;
				}
			}
		});
	}

	//开辟新线程，访问网络
	private void initdata() {
		String title = getIntent().getStringExtra("title");
		bankid = getIntent().getStringExtra("id");
		tv_title.setText(title);
		left_back.setOnClickListener(mContext);

		tv_search.setVisibility(View.GONE);
		tv_search.setOnClickListener(mContext);
		//得到acess_token
		access = CacheUtils.getString(mContext, "access_taken", null);
		// Without both a cached token and a bank id, no request is made and the list stays empty
		// with no dialog.
		if(access!=null && bankid!=null){
			getCardBinList(bankid, access);
			openDialog();
		}
		
		// Setting the adapter after the request starts still works, because the response message
		// cannot be handled until onCreate returns on the main thread.
		adapter = new BankCouponAdapter(mContext, bankActs);
		listview.setAdapter(adapter);

	}

	private void getCardBinList(final String bankId, final String access_token) {
		new Thread() {
			public void run() {
				String url;
				HttpManager m = new HttpManager();
				try {
					// Published so the dialog's cancel listener can close this connection; a later
					// request overwrites it.
					manager = m;
					String city = BaseApplication.location;
					String province = BaseApplication.province;
					int Id = Integer.parseInt(bankId);
					// currPage is the last page received and is 0 before any, so the first request
					// asks for page 1 with 10 rows per page.
					int page=currPage+1;
					url="https://open.coupons.example/v2/shop/shop_list?access_token=" + access_token + "&bankid=" + Id+"&city="+city+"&province="+province+"&pagesize=10&page="+page;

					System.out.println("binUrl bankid=" + Id + " page=" + page);
					String res = m.requestForGet(url);
					CardBinBean cardBinBean= BaseApplication.gson.fromJson(res, CardBinBean.class);
					//请求成功
					if(cardBinBean != null && cardBinBean.getErrcode()==0) {
						handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_OK, cardBinBean));
					//服务器返回错误信息
					}else if(cardBinBean!=null){
						handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR, cardBinBean.getMsg()));
					}else{
						handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR, getResources().getString(R.string.connection_ex)));
					}
				} catch (NumberFormatException e) {
					handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
					return;
				} catch(JsonSyntaxException e){
					handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
					return;
				} catch(ClientProtocolException e){
					handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
					return;
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_CARD_BIN_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
					return;
				} finally{
					// Runs on every path, including after the catch blocks return, so the
					// connection is closed in each case.
					m.closeConnection();
				}
			};
		}.start();
	}
	
	/***********popwindow配置**************************************************************************/
	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.pop_bank_coupon_search,null);
		lv = (ListView) view.findViewById(R.id.lv_bank_card_categoty);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		// Tapping the popup's root view outside its list rows dismisses the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}
	/***********one click************************************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.tv_title_search:
			List<String> list=new ArrayList<String>();
			for(int i=0;i<Constants.BANKCARDCATEDORY.length;i++){
				list.add(Constants.BANKCARDCATEDORY[i]);
			}
			//记录被选中的数据的索引集合
			final List<Integer> indexs=new CopyOnWriteArrayList<Integer>();
			final MyPopAdapter popadapter=new MyPopAdapter(mContext, list, indexs);
			lv.setAdapter(popadapter);
			//popwindow滚动列表的点击事件
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//item点击效果，如果对应键值集合已含此点击坐标
					if(indexs.size()>0){
						//如果集合中已包含被点击的位置的键值，则集合中去掉该键值，取消点击效果
						if(indexs.contains(position)){
							// indexOf turns the position into an index because remove(int) removes
							// by index, not by value; for example, with [4, 2], tapping row 2
							// removes index 1.
							indexs.remove(indexs.indexOf(position));
						}else{
							//否则把位置对应的键值添加进集合里，进行选中状态背景的设置
							indexs.add(position);
						}
					}else{
						indexs.add(position);
					}
					popadapter.notifyDataSetChanged();
					pop.dismiss();
				}
			});
			// A second tap on the search view closes the open popup instead of reopening it.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(v);
			}
			break;
		}
	}
	/**************close&open************************************************************************************************/
	private void openDialog() {
		openDialog(null);
	}

	private void openDialog(String text) {
		// Does nothing before initview has created the dialog.
		if (loadDialog != null) {
			loadDialog.show();
			if (text != null) {
				loadDialog.setText(text);
			}
		}
	}

	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			/*
			 * 停止滚动时，加载图片并刷新
			 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// With 10 rows the footer is at position 10, so a last visible position of 10
				// equals getCount() and means the footer is on screen; a load starts only when
				// more pages exist and none is pending.
				if (!isUpdate
						&& listView.getLastVisiblePosition() == adapter
								.getCount() && currPage < totalPage) {
					isUpdate = true;
					System.out.println("ot");
					synchronized (new Object()) {
						getCardBinList(bankid, access);
					}
				}
				adapter.setCanLoad(true);
				adapter.notifyDataSetChanged();
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				// During a finger drag the adapter is told not to load; at idle it is enabled
				// again and redrawn.
				adapter.setCanLoad(false);
			}
		}
	}

	class HeadUpdate implements MyScrollListView.HeadUpdateListener {
		@Override
		public void onHeadUpdate() {
			reUpdate=true;
			// Resetting to 0 makes the next request fetch page 1, and reUpdate tells the handler
			// to replace the lists rather than append to them.
			currPage=0;
			// The fetch starts 200 ms later, on a new thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getCardBinList(bankid, access);
				}
			}, (long) 200);
		}
	}
}
