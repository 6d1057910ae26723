/*
 * Shows the signed-in user's coupons in three tabs (unused, used, expired), paging through a
 * remote list 20 rows at a time. onCreate reads the cached tokens and requests the first page. Tab
 * clicks, pull-down refresh (HeadUpdate) and scrolling onto the footer (CouponScroll) all call
 * getUserCouponList, which fetches and parses on a background thread and posts GET_OK or GET_ERR
 * to the handler. The handler runs on the main thread; it appends rows to the shared
 * myCouponDetails list, updates currPage and totalPage, shows or hides the load-more footer and
 * clears the isUpdate and reUpdate flags.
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
import com.mitevex.coupons.ui.adapter.MyCouponAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.MyCouponBean;
import com.mitevex.coupons.ui.domain.MyCouponDetail;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class MyCouponsActivity extends Activity implements View.OnClickListener{

	/**
	 * Handler message codes: GET_OK carries the request generation in arg1 and the parsed bean in
	 * obj; GET_ERR carries a displayable message in obj.
	 */
	private static final int GET_OK = 0;
	private static final int GET_ERR = 1;
	private MyCouponsActivity mContext;
	private boolean isReset;//是否重新请求网络加载列表
	private Button bt_add;//增加
	private LoadDialog loadDialog;

	private View loadView;//加载更多
	private int loadViewHeight;//加载view的高度
	private boolean isUpdate;//是否已经发起请求获取更多数据
	private boolean reUpdate;//是否刷新请求数据
	private HttpManager manager;
	/**
	 * Incremented only when a request starts from page 1 (currPage == 0). A GET_OK whose arg1
	 * differs is dropped; for example, with generation 3 in flight a tab switch makes it 4, so the
	 * late reply tagged 3 is ignored.
	 */
	private int requestGen;//当前列表请求的编号

	private ImageView left;
	private TextView tv_title;


	//分类下的listview
	private ListView coupons_listview;
	private TextView never_use,used,overdate;
	private List<MyCouponDetail> myCouponDetails;
	private MyCouponAdapter myAdapter;

	/**
	 * Last page received, with 0 meaning nothing loaded yet; the next request asks for currPage +
	 * 1.
	 */
	private int currPage;
	private int totalPage;

	private String access,user;
	/**
	 * Server filter value sent as the state parameter: unused tab 0, used tab 2, expired tab 1.
	 */
	private int state;
	/**
	 * One-element array holding the pull-to-refresh container that wraps coupons_listview.
	 */
	private MyScrollListView[] myScrollListViews;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_OK:
				if(msg.arg1 != requestGen){
					break;
				}
				closeDialog();
				MyCouponBean myCouponbean=(MyCouponBean) msg.obj;
				// An empty page leaves the list unchanged, shows the "all loaded" toast and, if a
				// pull refresh is pending, ends it with code 1.
				if(myCouponbean.getData().getList()==null||myCouponbean.getData().getList().size()==0){
					Toast.makeText(mContext, "已全部加载", Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}		

				}else {
					if(isReset){
						isReset=false;
					}

					if(reUpdate){
						reUpdate = !reUpdate;
						myAdapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}

					// Rows are appended, so a fresh tab or refresh must clear myCouponDetails
					// before requesting page 1.
					myCouponDetails.addAll(myCouponbean.getData().getList());
					currPage = myCouponbean.getData().getPages().getPage();
					totalPage = myCouponbean.getData().getPages().getTotalpage();
					myAdapter.setCanLoad(true);
					myAdapter.notifyDataSetChanged();
					// The footer is shown with zero padding while pages remain; otherwise it is
					// hidden and pushed up by its measured height so it takes no space. Page 2 of
					// 3 shows it; page 3 of 3 hides it.
					if(currPage < totalPage){
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					}else{
						loadView.setVisibility(View.GONE);
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
				
				// Reinstalled on each non-empty page. A tap opens the detail screen with the
				// coupon serialized to JSON, except in state 1 (expired tab), where taps do
				// nothing.
				coupons_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					
							if(state!=1){
							MyCouponDetail bean=myCouponDetails.get(position);	
							String couponres=BaseApplication.gson.toJson(bean);
							Intent it=new Intent(mContext, MyShopCouponDetail.class);
							it.putExtra("couponres", couponres);
							mContext.startActivity(it);
							}
						
						
					}
				});
				}
				// Cleared after each successful reply so a later scroll can request the next page.
				if(isUpdate){
					isUpdate=isUpdate?false:true;

				}
				break;
			// Errors are not filtered by requestGen. This branch closes the dialog, frees the
			// scroll guard, shows the message if there is one and ends a pending refresh with code
			// 2.
			case GET_ERR:
				closeDialog();
				if(isUpdate){
					isUpdate=isUpdate?false:true;
				}
				if(msg.obj != null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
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
		setContentView(R.layout.my_coupons_list);
		initview();
		initdata();
		// The first page is requested only when both tokens are present; without a saved login
		// response user is null.
		access = CacheUtils.getString(mContext,"access_taken", null);
		String loginres=CacheUtils.getString(mContext, "loginres", null);
		LoginBean loginBean=BaseApplication.gson.fromJson(loginres, LoginBean.class);

		// The user token comes from the cached login JSON.
		user=loginBean!=null?loginBean.getData().getUser_token():null;

		if(access!=null&&user!=null){
			myAdapter.setIndexType(1);
			currPage =0;
			state = 0;
			getUserCouponList(access,user,state+"");
			openDialog();
		}

	}


	/**
	 * gen is captured before the thread starts, so the reply is tagged with the generation current
	 * at call time. manager holds the live connection so the dialog's cancel listener can close
	 * it.
	 */
	private void getUserCouponList(final String access_token, final String user_token, 
			final String state){
		if(currPage == 0){
			requestGen++;
		}
		final int gen = requestGen;
		new Thread(){
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					// currPage is read when the thread runs, not when the method is called.
					String page=(currPage+1)+"";
					String couponlistUrl="https://api.example/v2/usercoupon/index?access_token="+access_token+"&user_token="+user_token
							+"&state="+state+"&pagesize=20&usercoupon_fields=abcdefghm&headshop_fields=abc&coupon_fields=abcdefhklopqn"
							+"&shop_fields=abc&more=shop&page="+page;
					String couponres=conn.requestForGet(couponlistUrl);
					// tokens are kept out of the log
					System.out.println("couponlisturl state="+state+" page="+page);
					MyCouponBean bean=BaseApplication.gson.fromJson(couponres, MyCouponBean.class);
					// errcode 0 means success. A non-zero errcode shows the server's msg, and a
					// null parse result shows the connection error string.
					if(null != bean && bean.getErrcode() == 0){
						handler.sendMessage(handler.obtainMessage(GET_OK, gen, 0, bean));
					}else{
						if(bean != null){
							handler.sendMessage(handler.obtainMessage(GET_ERR, bean.getMsg()));
						}else{
							handler.sendMessage(handler.obtainMessage(GET_ERR, getResources().getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					// The connection is closed whether the request succeeded or threw.
					conn.closeConnection();
				}
			}
		}.start();
	}
	private void initview(){
		mContext=this;
		left=(ImageView) findViewById(R.id.my_vip_head_left);
		tv_title=(TextView) findViewById(R.id.my_vip_title);
		bt_add=(Button) findViewById(R.id.my_vip_add);
		never_use=(TextView) findViewById(R.id.my_coupons_never_use);
		used=(TextView) findViewById(R.id.my_coupons_used);
		overdate=(TextView) findViewById(R.id.my_coupons_overdate);
		myCouponDetails=new ArrayList<MyCouponDetail>();

		// The footer is measured once with an unspecified spec (0, 0) to get the height used for
		// the negative padding that hides it.
		loadView = View.inflate(this, R.layout.load_view, null);
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews=new MyScrollListView[1];
		myScrollListViews[0]=(MyScrollListView) mContext.findViewById(R.id.my_coupons_listview);
		myScrollListViews[0].setViewCanScroll(true);
		try{
			// A failure to set the content view is only logged, so the screen still opens.
			myScrollListViews[0].setContentView(View.inflate(mContext,R.layout.my_scroll_listview, null));
		}catch(Exception ex){
			ex.printStackTrace();
		}

		coupons_listview=myScrollListViews[0].getListView();

		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// The footer is added as non-selectable, and before initdata sets the adapter, the order
		// older ListView versions require for footers.
		coupons_listview.addFooterView(loadView, null, false);
		coupons_listview.setOnScrollListener(new CouponScroll());
		loadDialog=new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Closes the in-flight connection and drops the reference.
			if(manager != null){
				manager.closeConnection();
				manager = null;
				}
			}
		});
	}

	/**
	 * Wires the click listeners, marks the unused tab selected and builds the adapter over the
	 * shared list that the handler fills.
	 */
	private void initdata(){
		tv_title.setText(R.string.mine_coupons);
		left.setOnClickListener(mContext);
		never_use.setOnClickListener(mContext);
		used.setOnClickListener(mContext);
		overdate.setOnClickListener(mContext);

		bt_add.setOnClickListener(mContext);
		never_use.setSelected(true);
		used.setSelected(false);
		overdate.setSelected(false);
		myAdapter=new MyCouponAdapter(mContext,myCouponDetails);
		myAdapter.setIndexType(1);
		coupons_listview.setAdapter(myAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.my_vip_head_left:
			finish();
			break;
		// Opens the merchant category screen with the item and type extras it reads.
		case R.id.my_vip_add:
			Intent intent=new Intent(mContext, CategoryMerchantActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("item", "优惠券");
			bundle.putString("type","3");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		// Each tab resets to page 0, clears the list, sets the adapter's index type (1, 2 or 4),
		// requests page 1 and hides the footer until a reply reports more pages.
		case R.id.my_coupons_never_use:
			RestSelected();
			never_use.setSelected(true);
			currPage =0;
			state = 0;
			myCouponDetails.clear();
			myAdapter.setIndexType(1);
			myAdapter.notifyDataSetChanged();
			getUserCouponList(access,user,state+"");
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_coupons_used:
			RestSelected();
			used.setSelected(true);
			currPage =0;
			state = 2;
			myCouponDetails.clear();
			myAdapter.setIndexType(2);
			myAdapter.notifyDataSetChanged();
			getUserCouponList(access,user,state+"");
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		case R.id.my_coupons_overdate:
			RestSelected();
			overdate.setSelected(true);
			currPage =0;
			state = 1;
			myCouponDetails.clear();
			myAdapter.setIndexType(4);
			myAdapter.notifyDataSetChanged();
			getUserCouponList(access,user,state+"");
			openDialog();
			loadView.setVisibility(View.GONE);
			break;
		}
	}
	private void RestSelected(){
		never_use.setSelected(false);
		used.setSelected(false);
		overdate.setSelected(false);
	}
	private void openDialog(){
		if(loadDialog !=null)
			loadDialog.show();
	}
	private void closeDialog(){
		if(loadDialog !=null&&loadDialog.isShowing())
			loadDialog.dismiss();		
	}

	/**
	 * Loads the next page when scrolling stops with the footer in view. With 20 rows, the rows
	 * hold positions 0 to 19 and the footer is 20, so getLastVisiblePosition() 20 equals
	 * getCount() 20.
	 */
	class CouponScroll implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState+"");
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!isUpdate && view.getLastVisiblePosition() == myAdapter.getCount() 
						&& currPage < totalPage) {
					// isUpdate stays true until the handler replies, so repeated idle events
					// cannot start duplicate requests.
					isUpdate = true;
					System.out.println("ot");
					Object obj = new Object();
					synchronized(obj){
						// Maps the adapter's index type back to a server state; types 2 and 3 both
						// give 2.
						switch (myAdapter.getIndexType()) {
						case 1:
							state = 0;
							break;
						case 2:
							state = 2;
							break;
						case 3:
							state = 2;
							break;
						case 4:
							state = 1;
							break;
						}
						getUserCouponList(access,user,state+"");
					}
				}
				// The adapter is told it may load while idle and not during a finger drag.
				myAdapter.setCanLoad(true);
				myAdapter.notifyDataSetChanged();
			}
			else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				myAdapter.setCanLoad(false);
			}	


		}
	}
	
	/**
	 * Pull-down refresh sets reUpdate, then after 200 ms restarts the current tab from page 1.
	 * Setting currPage to 0 makes getUserCouponList bump requestGen, so older replies are dropped.
	 */
	class HeadUpdate implements MyScrollListView.HeadUpdateListener{
		@Override
		public void onHeadUpdate() {
			reUpdate = true;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					switch (myAdapter.getIndexType()) {
					case 1:
						state = 0;
						break;
					case 2:
						state = 2;
						break;
					case 3:
						state = 2;
						break;
					case 4:
						state = 1;
						break;
					}
					currPage = 0;
					myCouponDetails.clear();
					myAdapter.notifyDataSetChanged();
					getUserCouponList(access,user,state+"");
				}
			}, 200);
		}
	}
}
