/*
 * Shows the signed-in user's followed shops as a paged list, lets the user unfollow a shop after a
 * confirmation, and opens a coupon's detail page. Each request is a CouponsTask queued on
 * CouponsService with this activity's name while a cancelable progress dialog is shown. Results
 * come back through refresh(Message), which merges list pages into returnModel, toggles the
 * load-more footer and reports errors by toast. The adapter reports row actions to this activity
 * through handler messages. The activity joins CouponsService.allActivity in onCreate and leaves
 * it in onDestroy, and onResume fetches the first page until a load succeeds.
 */
package com.mitevex.coupons.ui.mylike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.CouponsMyAttentionAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.FollowBackModel;
import com.mitevex.ulpos.model.FollowListContentModel;
import com.mitevex.ulpos.model.FollowModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements CouponsActivity so the service can deliver task results to refresh; init and
 * refreshobj do nothing here.
 */
public class CouponsMyAttention extends Activity  implements CouponsActivity{
	private CouponsMyAttentionAdapter adapater=null;
	private ListView listview;
	private TextView emtytext;
	private MainDb m_MyDataBaseAdapter=null;
	private CouponsDialog pd=null;
	private View layout;
	private Button button;
	private Button right;
	private CouponsAplication app=null;
	/**
	 * True until the first successful list load; while it is true, every onResume requests page 1
	 * again.
	 */
	private boolean ifstart=true;
	/**
	 * Holds the accumulated rows and the latest paging info. Its list is the one given to the
	 * adapter, and the code clears and fills it in place rather than replacing it.
	 */
	private FollowModel returnModel=new FollowModel();
	private long shopid;
	/**
	 * Message codes passed to the adapter so that its row actions reach handler with these what
	 * values.
	 */
	private final int DELETEFOLOW=3004;
	private final int GOTOINFO=3005;
	private long lastfolid=0;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,60);  
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,40);  
	private LinearLayout.LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);		// view的容器Params
	private View.OnClickListener right_click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		// Closes the database helper that was also handed to the adapter.
		m_MyDataBaseAdapter.close();
		Log.v("zzy"," onDestroy");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and its layout set
		// after it, or the window rejects it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.myattention);										// 添加布局
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);				// 添加用布局管理的标题

		Button title_left=(Button) this.findViewById(R.id.title_left);				// title返回按钮
		Button title_right=(Button) this.findViewById(R.id.title_right);
		title_left.setOnClickListener(new View.OnClickListener(){						// 所以自定义的返回按钮都有统一的功能
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.GONE);										// 右侧的功能按键同样全部进行隐藏
		TextView title=(TextView) this.findViewById(R.id.title);					// title文本
		title.setText(R.string.myattention);									// 设置标题
		ifstart=true;
		Log.v("zzy"," onCreate");
		app=(CouponsAplication)this.getApplication();
		pd = new CouponsDialog(this,R.style.CouponsDialog);
		// Cancelling the progress dialog, for example with the back key, aborts the current HTTP
		// request through the application.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listview=(ListView)this.findViewById(R.id.listView);
		layout=LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button=(Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		// Load more asks for the next page only while the last page received is below the total.
		// For example, page 2 of 3 requests page 3; otherwise it toasts that this is the last
		// page.
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if((returnModel.getData().getPages().getPage()<returnModel.getData().getPages().getTotalpage())){
					getMyAttention(returnModel.getData().getPages().getPage()+1);
				}else{
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		listview.addFooterView(layout);
		// No response has arrived yet, so the initial FollowModel's paging values decide whether
		// the footer starts shown or hidden; refresh repeats the same test after each page.
		if((returnModel.getData().getPages().getPage()>=returnModel.getData().getPages().getTotalpage())){
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);			
		}else{
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		// A zero cache colour hint keeps the list from painting a solid background while it
		// scrolls.
		listview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);
		int width=this.getWindowManager().getDefaultDisplay().getWidth();
		// The adapter gets the screen width, the online state, the database, handler and the two
		// message codes, and it shares returnModel's list.
		adapater=new CouponsMyAttentionAdapter(this,returnModel.getData().getList(),width,app.getifOnLine(),m_MyDataBaseAdapter,handler,DELETEFOLOW,GOTOINFO);
		listview.setAdapter(adapater);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		// The empty text starts hidden; failure paths in refresh show it, and each new list
		// request hides it again.
		emtytext = (TextView) this.findViewById(R.id.searchempty);
		listview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		CouponsService.allActivity.add(this);
	}
	/**
	 * Queues a request for one page of the follow list, counting from 1, using the user id read
	 * from ShareData; the reply arrives in refresh as TASK_GET_MY_ATTENTION.
	 */
	private void getMyAttention(int index){
		emtytext.setVisibility(View.GONE);
		ShareData account=new ShareData(this);
		long userid=account.getUserID();
		pd.setMessage(this.getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("activity", "CouponsMyAttention");
		map.put("userid", userid);
		map.put("index", index);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_MY_ATTENTION,map);		//得到关注列表
		CouponsService.newTask(task1);
		account.close();
	}
	/**
	 * Queues removal of the follow with this id; on success, refresh reloads page 1.
	 */
	private void deleteFollow(long folid){
		lastfolid=folid;
		ShareData account=new ShareData(this);
		long userid=account.getUserID();
		pd.setMessage(this.getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("activity", "CouponsMyAttention");
		map.put("userid", userid);
		map.put("folid", folid);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_DEL_ATTENTION,map);		//取消关注
		CouponsService.newTask(task1);
		account.close();
	}
	/**
	 * Asks for confirmation first. Only the positive button calls deleteFollow; the neutral one
	 * just closes the dialog.
	 */
	private void ifDeleteFollow(final long folid){
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.app_name))// 设置标题
		.setMessage("是否删除此关注？") 	// 设置提示信息
		.setPositiveButton(getResources().getString(R.string.sure),	// 设置确定按钮
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteFollow(folid);
			}
		}
		)
		.setNeutralButton(getResources().getString(R.string.back),	// 设置返回按钮
		new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int whichButton) {
			}
		})
		.create();
		dialog.show();
	}
	private Handler handler = new Handler (){			
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case DELETEFOLOW:
				{
					// The adapter puts the tapped row's FollowListContentModel in obj.
					FollowListContentModel wb = (FollowListContentModel) msg.obj;	// 得到是哪个关注
					ifDeleteFollow(wb.getFolid());	// 删除该关注
				}
				break;
				case 8:
				{
					// arg1 is the row index in the shared list and arg2 the coupon index within
					// that row's coupon list. For example, arg1=0 and arg2=2 fetch the third
					// coupon of the first shop, and the reply opens CouponsParticular.
					FollowListContentModel wb = returnModel.getData().getList().get(msg.arg1);
					CouContentModel c = wb.getCoulist().get(msg.arg2);
					pd.setMessage(getResources().getString(R.string.getcouponsinfo));
					pd.show();
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("activity", "CouponsMyAttention");
					map.put("couid", c.getCouid());
					map.put("shopid", wb.getShopid());
					CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map);
					CouponsService.newTask(task);
				}
				break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the current list each time the activity comes back to the front.
		adapater.notifyDataSetChanged();
		// Loads page 1 only until a successful load clears ifstart; after that, returning to the
		// activity keeps the list already fetched.
		if(ifstart){
			getMyAttention(1);
		}
	}
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Message msg) {
		// The progress dialog stays up after a successful unfollow, because that path at once
		// requests page 1 again. Every other task's reply dismisses it here, and each unfollow
		// failure path dismisses it itself.
		if(msg.what!=CouponsTask.TASK_DEL_ATTENTION){
			try {
				if(pd.isShowing()){
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}						
		}
		switch(msg.what){
			case CouponsTask.TASK_GET_COUPONS_INFO:
				switch(msg.arg1){
					case CouponsTask.TASK_RETURN_SUCCESS:
					{
						ShopModel rtModel=(ShopModel) msg.obj;
						if(rtModel!=null){
							if(rtModel.getRet()==0){
								try {
									Intent it = new Intent(this,CouponsParticular.class);	//新建一个intent,并设定其与CouponsParticular的绑定关系
									// The shop data is serialized with the app's Gson instance and
									// passed to CouponsParticular as a string extra.
									String model = app.gson.toJson(rtModel.getData(),ShopInfoModel.class);
									it.putExtra("model", model);
									startActivity(it);										//启动CouponsParticular之页面
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								printmsg(rtModel.getMsg());
							}
						}else{
							printmsg(getResources().getString(R.string.serverwrong));
						}
						break;
					}
					case CouponsTask.TASK_RETURN_FAIL:
					{
						printmsg(getResources().getString(R.string.serverwrong));
						break;
					}
					case CouponsTask.TASK_NET_FAIL:
					{
						printmsg(getResources().getString(R.string.checknet));
						break;
					}
				}
				break;
			case CouponsTask.TASK_GET_MY_ATTENTION:
				switch(msg.arg1){
					case CouponsTask.TASK_RETURN_SUCCESS:
					{
						FollowModel rtModel=(FollowModel) msg.obj;
						if(rtModel!=null){
							if(rtModel.getRet()==0){
								ShareData share = new ShareData(this);
								// Stores the total number of followed shops from the paging info
								// in shared data.
								share.setLandfollow(rtModel.getData().getPages().getTotalnum());
								share.close();
								returnModel.getData().setPages(rtModel.getData().getPages());
								// Page 1 replaces the list and later pages are appended. For
								// example, after pages 1 and 2 with 10 items each, the list holds
								// 20 rows.
								if(rtModel.getData().getPages().getPage()==1)
									returnModel.getData().getList().clear();
								for(int i=0;i<rtModel.getData().getList().size();i++)
									returnModel.getData().getList().add(rtModel.getData().getList().get(i));
								// Hides the load-more footer once the received page reaches the
								// total page count.
								if((returnModel.getData().getPages().getPage()>=returnModel.getData().getPages().getTotalpage())){
									layout.setVisibility(View.GONE);
									button.setVisibility(View.GONE);			
								}else{
									layout.setVisibility(View.VISIBLE);
									button.setVisibility(View.VISIBLE);
								}
								// Only a successful load clears ifstart, so after a failure the
								// next onResume tries again.
								ifstart=false;
							}else{
								printmsg(rtModel.getMsg());
								emtytext.setVisibility(View.VISIBLE);
							}
						}else{
							printmsg(getResources().getString(R.string.serverwrong));
							emtytext.setVisibility(View.VISIBLE);
						}
						// Runs for every success reply, including one carrying a server error, so
						// the list is always redrawn.
						adapater.notifyDataSetChanged();
						break;
					}
					case CouponsTask.TASK_RETURN_FAIL:
					{
						printmsg(getResources().getString(R.string.serverwrong));
						emtytext.setVisibility(View.VISIBLE);
						break;
					}
					case CouponsTask.TASK_NET_FAIL:
					{
						printmsg(getResources().getString(R.string.checknet));
						emtytext.setVisibility(View.VISIBLE);
						break;
					}
				}
				break;
			case CouponsTask.TASK_DEL_ATTENTION:
				switch(msg.arg1){
					case CouponsTask.TASK_RETURN_SUCCESS:
					{
						FollowBackModel rtModel=(FollowBackModel) msg.obj;
						if(rtModel!=null){
							if(rtModel.getRet()==0){
								// The old rows are cleared at once so the removed shop disappears
								// before page 1 arrives. The follow count from the reply is
								// stored, then page 1 is requested while the dialog stays up.
								returnModel.getData().getList().clear();
								adapater.notifyDataSetChanged();
								
								ShareData share = new ShareData(this);
								share.setLandfollow(rtModel.getData().getFollowshop());
								share.close();
								getMyAttention(1);
								printmsg(rtModel.getMsg());
							}else{
								// Failure paths dismiss the dialog here, because the shared
								// dismiss at the top of refresh skips this task.
								try {
									if(pd.isShowing()){
										pd.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}						
								printmsg(rtModel.getMsg());
								emtytext.setVisibility(View.VISIBLE);
							}
						}else{
							try {
								if(pd.isShowing()){
									pd.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}						
							printmsg(getResources().getString(R.string.serverwrong));
							emtytext.setVisibility(View.VISIBLE);
						}
						break;
					}
					case CouponsTask.TASK_RETURN_FAIL:
					{
						try {
							if(pd.isShowing()){
								pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
						printmsg(getResources().getString(R.string.serverwrong));
						emtytext.setVisibility(View.VISIBLE);
						break;
					}
					case CouponsTask.TASK_NET_FAIL:
					{
						try {
							if(pd.isShowing()){
								pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}						
						printmsg(getResources().getString(R.string.checknet));
						emtytext.setVisibility(View.VISIBLE);
						break;
					}
				}
				break;
		}
	}

	@Override
	public void refreshobj(Object... args) {
		
	}
	/**
	 * Shows the message as a long toast.
	 */
	private void printmsg(String msg){
		Toast toast=Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}
}
