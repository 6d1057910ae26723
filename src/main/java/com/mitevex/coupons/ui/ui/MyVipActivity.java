/*
 * Lists the user's membership cards page by page, with pull-to-refresh at the top and load-more at
 * the bottom. onResume reads the tokens from CacheUtils, clears the list and calls getVipList.
 * getVipList fetches one page on a worker thread, parses it with Gson and posts the result to
 * handler on the main thread. The handler appends items, stores the page counters and shows or
 * collapses the footer. The flags reUpdate (refresh pending) and isUpdate (load-more pending)
 * select the page number and are cleared when a result arrives.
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
import com.mitevex.coupons.ui.adapter.MyVipHomeAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.MyVipBean;
import com.mitevex.coupons.ui.domain.MyVipDetailInfo;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class MyVipActivity extends Activity implements View.OnClickListener {
	private MyVipActivity mContext;
	
	private ImageView left;
	private Button bt_add;
	private TextView tv_title;
	
	private ListView viplistview;
	
	private LoadDialog loadDialog;
	private View loadView;
	/**
	 * Holds a single element, and every use goes through index 0.
	 */
	private MyScrollListView[] myScrollListViews;
	/**
	 * Set by HeadUpdate and cleared by the handler. While it is set, the request asks for page 1
	 * and a non-empty result replaces the list.
	 */
	private boolean reUpdate;
	/**
	 * Set by CouponScroll before it asks for the next page. It blocks further load-more requests
	 * until the handler clears it.
	 */
	private boolean isUpdate;
	private boolean isReset;
	/**
	 * Natural height of the footer, used as negative top padding to collapse it.
	 */
	private int loadViewHeight;
	
    /**
     * Both start at 0, so load-more cannot fire before the first successful response sets them.
     */
    private int currPage;
    private int totalPage;
	private String access;
	private String user;
	private List<MyVipDetailInfo> lists;
	private MyVipHomeAdapter vipAdapter;
	/**
	 * Raw JSON of the most recently fetched page, written on the worker thread and forwarded to
	 * MyVipDetail.
	 */
	private String vipvipres;
	
	/**
	 * The connection of the request in flight, kept so that cancelling the dialog can close it.
	 */
	private HttpManager manager;
	
	 private final static int GET_VIP_LIST_OK = 0;
	 private final static int GET_VIP_LIST_ERR=1;
	 
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyVipBean bean;
				switch (msg.what) {
					case GET_VIP_LIST_OK:
						closeDialog();
						bean=(MyVipBean) msg.obj;
						// A non-empty page is appended, after clearing the old rows if a refresh
						// is pending. An empty or missing list only shows the "all loaded" toast
						// and ends any refresh.
						if(bean.getData().getList() != null && (bean.getData().getList().size() != 0)){
							if(isReset==true)isReset=false;
							if(reUpdate==true){
								reUpdate=!reUpdate;
								lists.clear();
								vipAdapter.notifyDataSetChanged();
								myScrollListViews[0].updateFinish(1);
							}
							lists.addAll(bean.getData().getList());
							currPage = bean.getData().getPages().getPage();
				            totalPage = bean.getData().getPages().getTotalpage();
				            vipAdapter.setCanLoad(true);
							vipAdapter.notifyDataSetChanged();
							// For example, page 2 of 3 shows the footer at zero padding, while
							// page 3 of 3 hides it and pulls it up by its own height.
							if(currPage < totalPage){
								loadView.setVisibility(View.VISIBLE);
								loadView.setPadding(0, 0, 0, 0);
							}else{
								loadView.setVisibility(View.GONE);
								loadView.setPadding(0, -loadViewHeight, 0, 0);
							}
							
							// Set again on every successful page. It reads lists at click time, so
							// the position maps to the current rows.
							viplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent it=new Intent(mContext,MyVipDetail.class);
									MyVipDetailInfo info=lists.get(position);
									String vipres = BaseApplication.gson.toJson(info);
									it.putExtra("viplistres", vipres);
									it.putExtra("vipvipres", vipvipres);
									mContext.startActivity(it);
								}
							});
						}else{
							Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
							if(reUpdate==true){
								reUpdate=!reUpdate;
								myScrollListViews[0].updateFinish(1);		
							}
						}
						// Clearing the flag here lets the next idle scroll request another page.
						if(isUpdate==true)isUpdate=!isUpdate;
						break;
					// On failure the loaded rows are kept, and a pending refresh ends with
					// updateFinish(2) rather than the 1 used on success.
					case GET_VIP_LIST_ERR:
						closeDialog();
						if(isUpdate==true)isUpdate=!isUpdate;
						if(msg.obj != null){
							Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
						}
						if(reUpdate==true){
							reUpdate=!reUpdate;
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
		setContentView(R.layout.my_vip_list);
		initview();
		initdata();
	}
	
	private void initview() {
		mContext = MyVipActivity.this;
		left=(ImageView) this.findViewById(R.id.my_vip_head_left);
		tv_title=(TextView) this.findViewById(R.id.my_vip_title);
		bt_add=(Button) this.findViewById(R.id.my_vip_add);
		
		lists = new ArrayList<MyVipDetailInfo>();
		
		loadView = View.inflate(this, R.layout.load_view, null);
		// Measuring with unspecified specs gives the footer's natural height before any layout
		// pass.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		
		myScrollListViews = new MyScrollListView[1];
		myScrollListViews[0]=(MyScrollListView) mContext.findViewById(R.id.my_vip_listview);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			myScrollListViews[0].setContentView(View.inflate(mContext, R.layout.my_scroll_listview, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		viplistview = myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		
		// Added here, before initdata calls setAdapter on this list.
		viplistview.addFooterView(loadView, null, false);
		viplistview.setOnScrollListener(new CouponScroll());
		
//		手动取消对话框
		loadDialog = new LoadDialog(mContext,R.style.menudialog,"加载中");
		// Cancelling the dialog closes the in-flight connection, and the worker's request then
		// reports through the exception branches.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
			@Override
			public void onCancel(DialogInterface dialog) {
				if(manager!=null){
					manager.closeConnection();
					manager=null;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The list is cleared on every resume, so returning from another screen reloads from page
		// 1.
		lists.clear();
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres=CacheUtils.getString(mContext, "loginres", null);
		// A null loginres gives a null bean, so user stays null and no request is sent.
		LoginBean loginBean=BaseApplication.gson.fromJson(loginres, LoginBean.class);
		user=loginBean!=null?loginBean.getData().getUser_token():null;
		
		if (access != null&&user != null) {
			getVipList(access,user);
			openDialog();
		}
		// Relies on vipAdapter being created in initdata, which onCreate runs before onResume.
		vipAdapter.notifyDataSetChanged();
		super.onResume();
	}


	private void initdata() {
		left.setOnClickListener(mContext);
		bt_add.setOnClickListener(mContext);
		vipAdapter=new MyVipHomeAdapter(lists, mContext);
		viplistview.setAdapter(vipAdapter);
		
	}
	/**
	 * 网络请求数据
	 */
	private void getVipList(final String access_token,final String user_token){
		// The next page is requested only for a load-more with no refresh pending. For example,
		// currPage 2 with isUpdate set gives 3, while a refresh or a first load gives 1.
		final int pageNo = (isUpdate && !reUpdate) ? currPage + 1 : 1;
		 new Thread(){
			public void run() {
				 HttpManager conn = new HttpManager();
				 try {
		        	 manager = conn;
					String size="20";
					String page=String.valueOf(pageNo);
					// Requests pages of 20 items at the page number chosen above.
					String url = "https://open.couponapi.example/v2/uservipcard/index?access_token=" + access_token
							+ "&user_token=" + user_token
							+ "&pagesize=" + size + "&more=level,shop,head&shop_fields=afglm&headshop_fields=a&page=" + page
							+ "&state=1";
					vipvipres = conn.requestForGet(url);
					MyVipBean bean = BaseApplication.gson.fromJson(vipvipres, MyVipBean.class);
					// An errcode of 0 counts as success. Any other code posts the server's
					// message, and a null bean posts the generic connection text.
					if (bean != null && bean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_OK,bean));
					} else if (bean != null) {
						handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_ERR, bean.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_ERR,getResources().getString(R.string.connection_ex)));
					}
				 }catch (JsonSyntaxException e) {
		        		handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_ERR, getResources().getString(R.string.exception_ex)));
		         		 e.printStackTrace();
		        	} 
		         	catch (ClientProtocolException e) {
		        		 handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_ERR, getResources().getString(R.string.connection_ex)));
		         		 e.printStackTrace();
		        	}
		         	catch (IOException e) {
		        		 handler.sendMessage(handler.obtainMessage(GET_VIP_LIST_ERR, getResources().getString(R.string.exception_ex)));
		         		 e.printStackTrace();
		        	}  finally {
		        		// The connection is closed whether the request succeeded or threw.
		        		conn.closeConnection();
		        	}
			};
		 }.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_vip_head_left:
			finish();
			break;
		case R.id.my_vip_add:
			Intent intent=new Intent(mContext,CategoryMerchantActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("item", "会员卡");
			bundle.putString("type", "2");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}
	
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
	class HeadUpdate implements MyScrollListView.HeadUpdateListener{

		@Override
		public void onHeadUpdate() {
			reUpdate=true;
			// The request waits 200 ms after the pull. reUpdate is already set, so it asks for
			// page 1.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getVipList(access,user);
				}
			}, 200);
			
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
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				// The footer sits one past the last item, so seeing position getCount() means it
				// is visible. With 20 rows, for example, that is position 20.
				if(isUpdate == false && view.getLastVisiblePosition() == vipAdapter.getCount()
						&& currPage < totalPage){
					isUpdate=true;
					System.out.println("ot");
					synchronized (new Object()) {
						getVipList(access,user);
					}
				}
				// canLoad is turned off while the finger drags the list and back on at idle, with
				// a notify so the adapter redraws its rows.
				vipAdapter.setCanLoad(true);
				vipAdapter.notifyDataSetChanged();
			}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
				vipAdapter.setCanLoad(false);
			}
		}
		
	}
}
