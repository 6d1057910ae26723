/*
 * Shows the logged-in user's pocket of bank-card coupons, one page at a time, and opens a coupon's
 * detail page on tap. onResume calls getCardCoupons, which queues a CouponsTask with
 * CouponsService. The result comes back through refresh(Message), which closes the progress
 * dialog, adds the page to the static PocketModel list and updates the footer "more" button, the
 * edit button and the "CouponsMain" activity. A list tap posts message 8 to the handler, which
 * queues a detail request; on success refresh opens CouponsParticular with the data as JSON.
 * PocketModel and TOCOUPONSINFO are public static, so they outlive this activity and any class can
 * reach them.
 */
package com.mitevex.coupons.ui.pocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.PocketCouponsListAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.mine.AddCard;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.mitevex.ulpos.model.MyCouModel;
import com.mitevex.ulpos.model.MyCouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class CouponsPocket extends Activity implements CouponsActivity{
	private PocketCouponsListAdapter adapater=null;
	private View layout;
	private ListView pocketlistview;
	private MainDb m_MyDataBaseAdapter=null;
	private Button button;
	private Button title_right;
	private Button introduceButton;
	private CouponsDialog pd = null;
	private CouponsAplication app=null;
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();
	/**
	 * The list inside is only changed in place, with clear and add, and setPages replaces only the
	 * paging info, so the list given to the adapter in onCreate stays the one it shows.
	 */
	public static MyCouPageModel PocketModel=new MyCouPageModel();
	/**
	 * Reload flag: 1 means onResume fetches page 1, and a successful pocket load sets it to 0.
	 */
	public static int TOCOUPONSINFO=1;
	private boolean curland=true;
	/**
	 * Message code handed to the adapter together with the handler.
	 */
	private final int CLICKCHECKBOX=3003;
    private LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60); 
    private LinearLayout.LayoutParams mHeaderParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40); 
    private LinearLayout.LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * Always true, so whether onResume reloads depends on TOCOUPONSINFO alone.
     */
    private final boolean ifeverytimeflush=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.couponsnewpocket);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		// 后退
		Button title_left=(Button)findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			CouponsPocket.this.finish();
				
			}});
		// 编辑
		title_right=(Button)findViewById(R.id.title_right);
		title_right.setText(R.string.edit);
		title_right.setOnClickListener(kadou_r_click);
		//标题
		TextView titleview=(TextView) findViewById(R.id.title);
		titleview.setText(R.string.pocket);
		Log.v("zzy", "CouponsPocket onCreate");
		app=(CouponsAplication)this.getApplication();
		pd = new CouponsDialog(this,R.style.CouponsDialog);
		pd.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					// Cancelling the progress dialog drops the HTTP request in flight; any failure
					// is only printed.
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}});
		// listView数据显示
		TOCOUPONSINFO=1;
		pocketlistview=(ListView)findViewById(R.id.pocket_listview);
		introduceButton=(Button)findViewById(R.id.introduceButton);
		introduceButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsPocket.this,CouponsPocketIntroduce.class);				
				startActivity(it);
			}});
		layout=LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);  		
		button=(Button)layout.findViewById(R.id.submission);

		
		// Footer "more" button: at page 2 of 3 it requests page 3, and at page 3 of 3 it only
		// shows the last-page toast.
		button.setText(R.string.clickmore);
		button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(PocketModel.getPages().getPage()<PocketModel.getPages().getTotalpage()){
					getCardCoupons(PocketModel.getPages().getPage()+1);
				}else{
					printmsg(CouponsPocket.this.getResources().getString(R.string.lastpage));
				}
			}});
		
		// The footer is added before setAdapter, which older ListView versions require.
		pocketlistview.addFooterView(layout);	
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter=new MainDb(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		adapater=new PocketCouponsListAdapter(this,PocketModel.getList(),width,app.getifOnLine(),m_MyDataBaseAdapter,false,handler,CLICKCHECKBOX);
		pocketlistview.setAdapter(adapater);
		pocketlistview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// With no header view, the position is the list index; a position past the end
					// throws, and the exception is caught and printed.
					MyCouContentModel wb = PocketModel.getList().get(arg2);
	
					if(wb!=null){
						//跳转到特定界面
						handler.sendMessage(handler.obtainMessage(8, 0, 0, wb));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			}});
		

		// 登录按钮
				RelativeLayout imageView=(RelativeLayout)findViewById(R.id.pocketempty);
				Button bdbutton=(Button)imageView.findViewById(R.id.bdButton);
				bdbutton.setOnClickListener(img_click);
		// While the list is empty, the pocketempty layout shows instead, and its button leads to
		// adding a card or logging in.
		pocketlistview.setEmptyView(imageView);
		// Registration is paired with the removal in onDestroy.
		CouponsService.allActivity.add(this);
	}
	
	
	/**
	 * Queues the request for one page of bound-card coupons, with state -1. When the user is not
	 * logged in it does nothing but close ShareData, so no dialog is shown and no task is queued.
	 * The dialog it shows is dismissed in refresh.
	 */
	private void getCardCoupons(int index){
		ShareData account=new ShareData(this);
		boolean ifland=account.getIfLanded();
		if(ifland){	
			long userid=account.getUserID();	
			pd.setMessage(this.getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("activity", "CouponsPocket");
			map1.put("userid",userid);		
			map1.put("index",index);	
			map1.put("state", -1);
			CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_BINDBANKCARD_COUPONS,map1);
			CouponsService.newTask(task1);
		}
		account.close();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		ShareData account=new ShareData(this);
		boolean ifland=account.getIfLanded();
		account.close();
		if(ifland){		
			// Once a load has set TOCOUPONSINFO to 0, coming back from a detail screen does not
			// refetch. Only a fresh onCreate, or another class setting the flag to 1, starts a new
			// load.
			if(ifeverytimeflush&&TOCOUPONSINFO==1){
				getCardCoupons(1);		
			}
		}else{//没有有登录
			// After logout the shared list is emptied, so the earlier user's coupons are not
			// shown.
			PocketModel.getList().clear();
		}
		adapater.notifyDataSetChanged();
		// The edit button is shown only when there is something to edit.
		if(PocketModel.getList().size()==0){
			title_right.setVisibility(View.GONE);
		}else{
			title_right.setVisibility(View.VISIBLE);
		}			
	}
	
	
	
	// 退出登录
	private void landoutFlush(){
		PocketModel.getList().clear();
		adapater.notifyDataSetChanged();
	}

	@Override
	public void init() {
		
	}

	
	// 编辑
	private View.OnClickListener kadou_r_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(CouponsPocket.this,EditPocketCoupons.class);
			startActivity(it);
		}
	};
	
	
	// 登录按钮
			private View.OnClickListener img_click = new OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareData account=new ShareData(CouponsPocket.this);
					boolean ifland=account.getIfLanded();
					account.close();
					if(ifland){
					Intent it = new Intent(CouponsPocket.this,AddCard.class);
					// Logged in goes straight to AddCard with request code 1. Otherwise a dialog
					// offers the login screen, started with request code 2.
					startActivityForResult(it,1);
					}else{
					
					Dialog dialog = new AlertDialog.Builder(CouponsPocket.this)
					.setTitle(CouponsPocket.this.getResources().getString(R.string.app_name))
					.setMessage(CouponsPocket.this.getResources().getString(R.string.youeneverland))
					.setPositiveButton(CouponsPocket.this.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent it = new Intent(CouponsPocket.this,
									CouponsLand.class);
							// Opens the login screen with ifStartUp set to false.
							it.putExtra("ifStartUp", false);
							startActivityForResult(it,2);
						}
					})
					.setNeutralButton(CouponsPocket.this.getResources().getString(R.string.back),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			         dialog.show();	
				}
				}

			};
	
	
	
	
	@Override
	public void refresh(Message msg) {
		try {
			// The dialog is dismissed for every message, before the switch, including the logout
			// refresh.
			if(pd.isShowing()){
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch(msg.what){
		case CouponsTask.TASK_GET_COUPONS_INFO://http请求解析
			switch(msg.arg1){
			case CouponsTask.TASK_RETURN_SUCCESS:
			    ShopModel rtModel=(ShopModel)msg.obj;		
				if(rtModel!=null){
					if(rtModel.getRet()==0){
					try {
						Intent it=new Intent(this,CouponsParticular.class);
						// The ShopInfoModel goes to the detail screen as a JSON string in the
						// "model" extra, serialised with the application's Gson.
						String model=app.gson.toJson(rtModel.getData(),ShopInfoModel.class);
						it.putExtra("model", model);						   
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}}else{
						printmsg(rtModel.getMsg());
						}
				}else{
					printmsg(this.getResources().getString(R.string.serverwrong));
					}
			break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(R.string.serverwrong));
			break;
			case CouponsTask.TASK_NET_FAIL:
				// 没有网络或联网失败
					printmsg(this.getResources().getString(R.string.checknet));
			break;}
			break;
		case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS://http请求解析
			switch(msg.arg1){
			case CouponsTask.TASK_RETURN_SUCCESS:
			    MyCouModel rtModel=(MyCouModel)msg.obj;		
				if(rtModel!=null)
				{
					if(rtModel.getRet()==0){
					// TOCOUPONSINFO is cleared only on ret 0, so a failed or rejected load is
					// tried again on the next resume.
					CouponsPocket.TOCOUPONSINFO=0;
					PocketModel.setPages(rtModel.getData().getPages());
					
				    // An arg2 of 5 replaces the list. Any other value appends the new page after
				    // the rows already loaded.
				    switch(msg.arg2){
				    case 5:
				    	PocketModel.getList().clear();
				    	break;
				    }
						if(rtModel.getData().getList()!=null){
							if(rtModel.getData().getList().size()>0){	
							
								for (int i=0;i<rtModel.getData().getList().size();i++){									
									PocketModel.getList().add(rtModel.getData().getList().get(i));
								}
							}else{
								// An empty page and a missing list give different toasts. In both
								// cases the list is left as it was.
								printmsg(CouponsPocket.this.getResources().getString(R.string.pleasebdcard));
							}
						}else{
							printmsg(CouponsPocket.this.getResources().getString(R.string.nonedata));
						}
						// Footer visibility: page 1 of totalpage 3 shows the "more" footer, and
						// page 3 of 3 hides it.
						if(PocketModel.getPages().getPage()>=PocketModel.getPages().getTotalpage()){
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);	
					}else{
						layout.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);		
					}
					if(PocketModel.getList().size()==0){
						title_right.setVisibility(View.GONE);
					}else{
						title_right.setVisibility(View.VISIBLE);
					}
					ShareData share =new ShareData(this);
					// The total coupon count is saved in ShareData and CouponsMain is told to
					// redraw. If CouponsMain cannot be found or cast, the exception is caught and
					// printed.
					share.setLanddowns(PocketModel.getPages().getTotalnum());
					share.close();
					try {
						Message msg1=new Message();
						msg1.what=CouponsTask.TASK_REFLUSH_DOWN;
						CouponsActivity ia = (CouponsActivity)CouponsService.getActivityByName("CouponsMain");						
						ia.refresh(msg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}else{
						printmsg(rtModel.getMsg());
						}
					}else{
					printmsg(this.getResources().getString(R.string.serverwrong));
					}
					// The adapter is notified for every success-code reply, including replies with
					// an error ret.
					adapater.notifyDataSetChanged();
					
			break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(R.string.serverwrong));
			break;
			case CouponsTask.TASK_NET_FAIL:
				// 没有网络或联网失败
					printmsg(this.getResources().getString(R.string.checknet));
				
			break;}
			break;
		// TASK_REFLUSH_POCKET empties the list, as on logout.
		case CouponsTask.TASK_REFLUSH_POCKET:
			landoutFlush();		
		break;}
	}
	
	
	private void printmsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();	
	}
	private Handler handler = new Handler() {		
		// Only message 8, a list tap, is acted on here. It runs on the UI thread before the detail
		// request is queued.
		public void handleMessage(Message msg) {
			switch(msg.what){

			case  8://点击列表项
				pd.setMessage(CouponsPocket.this.getResources().getString(R.string.getcouponsinfo));
				pd.show();
				MyCouContentModel cm=(MyCouContentModel)msg.obj;
				Map<String,Object> map1=new HashMap<String,Object>();
				map1.put("activity", "CouponsPocket");
				map1.put("couid",cm.getCouid());		
				map1.put("shopid",cm.getShopid());	
				CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
				CouponsService.newTask(task1);
			break;
			}
		}
	};
	@Override
	public void refreshobj(Object... objs) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Unregistering here matches the add in onCreate. The database helper opened in onCreate
		// is closed last.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}
}
