/*
 * Shows a user's points history in three tabs (all, income, pay), each a ListView with its own
 * page model, adapter, "load more" footer button and empty-state text. A RadioGroup drives tab
 * switching: it records curtab, selects the TabHost tab and requests page 1. The all tab's request
 * depends on the static ifflushnat flag, and the income and pay tabs request it only the first
 * time unless a failure resets tab2 or tab3. Requests go out as CouponsTask jobs through
 * CouponsService, and refresh applies their results by replacing or appending rows, recomputing
 * footer visibility and showing toasts and empty texts on failure. A progress dialog covers each
 * request, and cancelling it closes the current HTTP call. zhandler, which is handed to every
 * adapter, stores location fixes and turns coupon-click messages into a coupon-info request.
 */
package com.mitevex.coupons.ui.mine;

import android.app.TabActivity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的积分明细
 */
public class CouponsMyIntegralDetail extends TabActivity implements CouponsActivity {
	/**
	 * Static, so every instance and other classes share it. onCreate resets it to false and sets
	 * it true when no model extra arrives, and refresh clears it once a non-empty first page of
	 * the all tab is applied. While it is true reflushMyIntegralDetail sends a request; while it
	 * is false that method does nothing.
	 */
	public static boolean ifflushnat=false;
	private CouponsDialog pd=null;
	private CouponsAplication app=null;
	private View alllayout,incomelayout,paylayout;
	private Button allbutton,incomebutton,paybutton;
	private Map checkUsedMap=new HashMap();
	private Map checkExpiredMap=new HashMap();
	
	private ListView alllist;
	private ListView incomelist;
	private ListView paylist;
	private TextView allemtytext,incomeemtytext,payemtytext;
	private MyIntegralDetailListAdapter alladapater=null;
	private MyIntegralDetailListAdapter incomeadapater=null;
	private MyIntegralDetailListAdapter payadapater=null;
	private TabHost mTabHost;
	private MainDb m_MyDataBaseAdapter=null;
	/**
	 * Each tab owns one page model whose getList() list was the one passed to that tab's adapter,
	 * so refresh edits that list in place and then notifies the adapter. onCreate may replace
	 * allListModel from the intent's JSON, but only before any adapter is built.
	 */
	private MyIntegralDetailPageModel allListModel=new MyIntegralDetailPageModel();
	private MyIntegralDetailPageModel incomeListModel=new MyIntegralDetailPageModel();
	private MyIntegralDetailPageModel payListModel=new MyIntegralDetailPageModel();
	private boolean tab1=true;
	/**
	 * tab2 (income) and tab3 (pay) stay true until that tab's first-page request is sent. refresh
	 * sets them back to true when that first page fails, so selecting the tab again retries.
	 */
	private boolean tab2=true;
	private boolean tab3=true;
	/**
	 * Taken from the intent's pabbr extra and sent unchanged with every points request;
	 * getStringExtra gives null when the extra is absent.
	 */
	private String pabbr="";
	public final static String TAB_1="Tab1";
	public final static String TAB_2="Tab2";
	public final static String TAB_3="Tab3";
	public RadioGroup mainbtGroup;
	private RadioButton mainbt1;
	private LinearLayout all_linear,income_linear,pay_linear;
	private Button back,right;
	private final int CLICKCHECKBOX=500;
	/**
	 * Index of the selected tab (0 all, 1 income, 2 pay), set by the radio listener. Both request
	 * methods send it as cm and use it to pick which empty text to hide, so it must be set before
	 * a request is made.
	 */
	private int curtab=0;
	
	public void init() {
		
	}

	public void refreshobj(Object... args) {

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// only be applied after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		 setContentView(R.layout.couponsmyintegraldetail);
		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);
		 Button title_left=(Button)findViewById(R.id.title_left);
		 title_left.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					finish();
				}
			});
	        right=(Button)findViewById(R.id.title_right);
	        right.setOnClickListener(right_click);
	        right.setVisibility(View.VISIBLE);
	        right.setText(R.string.shuoming);
	        TextView title=(TextView)findViewById(R.id.title);
	        title.setText(R.string.myintegral);
        // Reset on every creation, because as a static field it can still hold the value left by
        // an earlier instance.
        ifflushnat=false;
		all_linear=(LinearLayout)findViewById(R.id.all_linear);
		income_linear=(LinearLayout)findViewById(R.id.income_linear);
		pay_linear=(LinearLayout)findViewById(R.id.pay_linear);
		alllist=(ListView)findViewById(R.id.all_listview);
		incomelist=(ListView)findViewById(R.id.income_listview);
		paylist=(ListView)findViewById(R.id.pay_listview);
		m_MyDataBaseAdapter=new MainDb(this);
		app=(CouponsAplication)getApplication();
		pd=new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog aborts the request in flight through the application
		// object; any exception from that is only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				try{
				app.closeCurrentHttp();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		
		try{
			Intent intent = this.getIntent();
			String model = intent.getStringExtra("model");
			// A non-empty model extra is a JSON page model that pre-fills the all tab, so
			// ifflushnat stays false and no initial fetch is made. Without the extra the all tab's
			// first page is fetched at the end of onCreate. If parsing throws, the empty catch
			// leaves allListModel as constructed and pabbr at its initial value.
			if(model!=null&&!model.equals("")){
				// The anonymous TypeToken subclass captures the generic type so Gson can build a
				// MyIntegralDetailPageModel.
				Type usertype = new TypeToken<MyIntegralDetailPageModel>() {
				}.getType();
				allListModel = app.gson.fromJson(model, usertype);
			}else{
				ifflushnat=true;
				title.setText(R.string.myintegral);
			}
			pabbr=intent.getStringExtra("pabbr");
		}catch(Exception e){
			
		}
		
		// Screen width in pixels, read once and passed to all three adapters.
		final int width = getWindowManager().getDefaultDisplay().getWidth();
		// Each tab inflates its own copy of the same footer layout, whose button loads the next
		// page.
		alllayout=LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		allbutton=(Button)alllayout.findViewById(R.id.submission);
		allbutton.setText(R.string.clickmore);
		allbutton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Requests the next page only while the current page is below totalpage: on page 2
				// of 3 it asks for page 3, while on page 3 of 3 it shows the last-page toast. cm
				// comes from curtab, which matches this list because only the selected tab's
				// content, and so its footer, is on screen.
				if(allListModel.getPages().getPage()<allListModel.getPages().getTotalpage()){
					getMyIntegralDetail(allListModel.getPages().getPage()+1);
					}else{
						printmsg(getResources().getString(R.string.lastpage));
				}
			}
			
		});
		incomelayout=LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		incomebutton=(Button)incomelayout.findViewById(R.id.submission);
		incomebutton.setText(R.string.clickmore);
		incomebutton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Same paging rule, applied to the income model.
				if(incomeListModel.getPages().getPage()<incomeListModel.getPages().getTotalpage()){
					getMyIntegralDetail(incomeListModel.getPages().getPage()+1);
					}else{
						printmsg(getResources().getString(R.string.lastpage));
				}
			}
			
		});
		paylayout=LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		paybutton=(Button)paylayout.findViewById(R.id.submission);
		paybutton.setText(R.string.clickmore);
		paybutton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Same paging rule, applied to the pay model.
				if(payListModel.getPages().getPage()<payListModel.getPages().getTotalpage()){
					getMyIntegralDetail(payListModel.getPages().getPage()+1);
					}else{
						printmsg(getResources().getString(R.string.lastpage));
				}
			}
			
		});
		//实例化Adapter
		alllist.addFooterView(alllayout);
		// The footer is hidden when the initial model is already on its last page, so a model
		// passed in the intent with page equal to totalpage shows no load-more button.
		if(allListModel.getPages().getPage()>=allListModel.getPages().getTotalpage()){
			alllayout.setVisibility(View.GONE);
			allbutton.setVisibility(View.GONE);
		}else{
			alllayout.setVisibility(View.VISIBLE);
			allbutton.setVisibility(View.VISIBLE);
		}
		allemtytext=(TextView)findViewById(R.id.allempty);
		// The empty text is registered as the list's empty view but starts hidden. The request
		// methods hide it again while loading, and refresh shows it after an empty or failed load.
		alllist.setEmptyView(allemtytext);
		allemtytext.setVisibility(View.GONE);

		// 加载全屏背影
		alllist.setCacheColorHint(0);
		// The adapter is built over allListModel.getList(), the same list object refresh later
		// clears and fills. It also receives the online flag read once here, the MainDb helper and
		// zhandler.
		alladapater = new MyIntegralDetailListAdapter(
				CouponsMyIntegralDetail.this, allListModel.getList(),width,app.getifOnLine(),m_MyDataBaseAdapter,zhandler);
		alllist.setAdapter(alladapater);

		alllist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {

					}
				});
		incomeemtytext=(TextView)findViewById(R.id.incomeempty);
		incomelist.setEmptyView(incomeemtytext);
		incomeemtytext.setVisibility(View.GONE);

		// 加载全屏背影
		incomelist.setCacheColorHint(0);
		incomeadapater = new MyIntegralDetailListAdapter(
				CouponsMyIntegralDetail.this, incomeListModel.getList(),width,app.getifOnLine(),m_MyDataBaseAdapter,zhandler);
		// As with the other two lists, the footer is added before setAdapter, which ListView
		// requires on older Android versions.
		incomelist.addFooterView(incomelayout);
		incomelist.setAdapter(incomeadapater);

		incomelist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
					}
				});
		payemtytext=(TextView)findViewById(R.id.payempty);
		paylist.setEmptyView(payemtytext);
		payemtytext.setVisibility(View.GONE);
		paylist.addFooterView(paylayout);
		// 加载全屏背影
		paylist.setCacheColorHint(0);
		payadapater = new MyIntegralDetailListAdapter(
				CouponsMyIntegralDetail.this, payListModel.getList(),width,app.getifOnLine(),m_MyDataBaseAdapter,zhandler);
		paylist.setAdapter(payadapater);

		paylist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						

					}
				});
		// The income and pay models have not been loaded at this point, so their footer visibility
		// here depends only on the page values those new models start with.
		if(incomeListModel.getPages().getPage()>=incomeListModel.getPages().getTotalpage()){
			incomelayout.setVisibility(View.GONE);
			incomebutton.setVisibility(View.GONE);
		}else{
			incomelayout.setVisibility(View.VISIBLE);
			incomebutton.setVisibility(View.VISIBLE);
		}
		if(payListModel.getPages().getPage()>=payListModel.getPages().getTotalpage()){
			paylayout.setVisibility(View.GONE);
			paybutton.setVisibility(View.GONE);
		}else{
			paylayout.setVisibility(View.VISIBLE);
			paybutton.setVisibility(View.VISIBLE);
		}
		// Tab contents are the three linear layouts. The RadioGroup below switches tabs by calling
		// setCurrentTabByTag, and onTabChanged itself does nothing.
		mTabHost=this.getTabHost();
		mTabHost.setBackgroundResource(R.color.zzy_honeydew);
			mainbt1=(RadioButton)findViewById(R.id.radio_button0);
			mainbt1.setText(R.string.all);
			mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		   // This check happens before the group listener is attached, so it starts no request.
		   // The all tab is fetched once the listener is attached below, while ifflushnat is set.
		   mainbt1.setChecked(true);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_1).setIndicator(getResources().getString(R.string.all), null).setContent(R.id.all_linear));
		mainbt1=(RadioButton)findViewById(R.id.radio_button1);
		mainbt1.setText(R.string.income);
		mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_2).setIndicator(getResources().getString(R.string.income), null).setContent(R.id.income_linear));
		mainbt1=(RadioButton)findViewById(R.id.radio_button2);
		mainbt1.setText(R.string.pay);
		mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_3).setIndicator(getResources().getString(R.string.pay), null).setContent(R.id.pay_linear));
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
			}
		});
		mainbtGroup=(RadioGroup)findViewById(R.id.main_radio);
		// curtab is recorded before any request, because the request methods read it. The all tab
		// refetches only while ifflushnat is true, so after its first page loads, reselecting it
		// keeps the rows already held. The income and pay tabs fetch page 1 only while tab2 or
		// tab3 is still true.
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

	        @Override
	        public void onCheckedChanged(RadioGroup group, int checkedId) {
	            Log.d("select ID", "---------------"+checkedId);
	               switch(checkedId){
	               case R.id.radio_button0:
	            	   curtab=0;
	                	mTabHost.setCurrentTabByTag(TAB_1);
	                	reflushMyIntegralDetail();
	                	break;
	               case R.id.radio_button1:
	            	   curtab=1;
	                	mTabHost.setCurrentTabByTag(TAB_2);
	                	// tab2 is cleared as soon as the request is sent, not on success; refresh
	                	// turns it back on when that first page fails.
	                	if(tab2){
	                	getMyIntegralDetail(1);
	                	}
	                	tab2=false;
	                    break;
	               case R.id.radio_button2:
	            	   curtab=2;
	                	mTabHost.setCurrentTabByTag(TAB_3);
	                	if(tab3){
	                	getMyIntegralDetail(1);
	                	}
	                	tab3=false;
	                    break;
	            default:
	           	break;
	              }
	        }
	        
	    });
		// The all tab is shown first and its first page is requested directly, which sends a
		// request only when no model extra came in.
		mTabHost.setCurrentTabByTag(TAB_1);
		reflushMyIntegralDetail();
		// Registered in CouponsService.allActivity; onDestroy removes it again.
		CouponsService.allActivity.add(this);
	}
	private void printmsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	 private View.OnClickListener right_click = new View.OnClickListener() {
	        public void onClick(View v) {
	            
	        	Intent it=new Intent(CouponsMyIntegralDetail.this,CouponsMyIntegralIntroduce.class);
	        	startActivity(it);
	        }
	    };
	 private View.OnClickListener back_click = new View.OnClickListener() {
	        public void onClick(View v) {
	            
	        	finish();
	        }
	    };
	@Override
	protected void onDestroy() {
		// Unregisters the activity, then closes the MainDb helper that was also handed to the
		// three adapters.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	// msg.arg2: 2/3/4 first page of all/income/pay, 5/6/7 further pages of all/income/pay
	public void refresh(Message msg) {
		// The progress dialog is dismissed for every task result except coupon deletion, and
		// errors while dismissing are only printed.
		switch (msg.what) {
		case CouponsTask.TASK_DEL_USER_COUPONS:
			
			
			break;
		default:
			try{
			if(pd.isShowing()){
			pd.dismiss();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_MYINTEGRAL_DETAIL:
			// arg1 carries the outcome: success with a parsed MyIntegralDetailModel in obj, a
			// server failure, or a network failure.
			switch(msg.arg1){
			case CouponsTask.TASK_RETURN_SUCCESS:{
				MyIntegralDetailModel user=(MyIntegralDetailModel)msg.obj;
				if(user!=null){
					if(user.getRet()==0){
						// A page is applied only when ret is 0 and the list is non-empty.
						// First-page cases clear and refill the list, later-page cases append, and
						// both copy the server's pages so the footer check below sees the new page
						// and totalpage.
						if(user.getData()!=null&&user.getData().getList()!=null&&user.getData().getList().size()>0){
							
							switch(msg.arg2){
							case 2:
								// Once a first page of the all tab has been applied, reselecting
								// that tab no longer fetches it again.
								ifflushnat=false;
								allListModel.setPages(user.getData().getPages());
								// The list is cleared and refilled in place rather than swapped
								// for a new one, because the adapter was constructed with this
								// list object.
								allListModel.getList().clear();
								for(int i=0;i<user.getData().getList().size();i++){
									allListModel.getList().add(user.getData().getList().get(i));
								}
								alladapater.notifyDataSetChanged();
								break;
							case 3:
								incomeListModel.setPages(user.getData().getPages());
								incomeListModel.getList().clear();
								for(int i=0;i<user.getData().getList().size();i++){
									incomeListModel.getList().add(user.getData().getList().get(i));
								}
								incomeadapater.notifyDataSetChanged();
								break;
							case 4:
								payListModel.setPages(user.getData().getPages());
								payListModel.getList().clear();
								for(int i=0;i<user.getData().getList().size();i++){
									payListModel.getList().add(user.getData().getList().get(i));
								}
								payadapater.notifyDataSetChanged();
								break;
							case 5:
								allListModel.setPages(user.getData().getPages());
								for(int i=0;i<user.getData().getList().size();i++){
									allListModel.getList().add(user.getData().getList().get(i));
								}
								alladapater.notifyDataSetChanged();
								break;
							case 6:
								incomeListModel.setPages(user.getData().getPages());
								for(int i=0;i<user.getData().getList().size();i++){
									incomeListModel.getList().add(user.getData().getList().get(i));
								}
								incomeadapater.notifyDataSetChanged();
								break;
							case 7:
								payListModel.setPages(user.getData().getPages());
								for(int i=0;i<user.getData().getList().size();i++){
									payListModel.getList().add(user.getData().getList().get(i));
								}
								payadapater.notifyDataSetChanged();
								break;
								
							}
							// Footer visibility follows the fresh pages. For example, page 1 of
							// totalpage 3 keeps the load-more button, and page 3 of 3 hides it.
							switch(msg.arg2){
							case 2:
							case 5:
								if(allListModel.getPages().getPage()>=allListModel.getPages().getTotalpage()){
									alllayout.setVisibility(View.GONE);
									allbutton.setVisibility(View.GONE);
								}else{
									alllayout.setVisibility(View.VISIBLE);
									allbutton.setVisibility(View.VISIBLE);
								}
								break;
							case 3:
							case 6:
								if(incomeListModel.getPages().getPage()>=incomeListModel.getPages().getTotalpage()){
									incomelayout.setVisibility(View.GONE);
									incomebutton.setVisibility(View.GONE);
								}else{
									incomelayout.setVisibility(View.VISIBLE);
									incomebutton.setVisibility(View.VISIBLE);
								}
								break;
							case 4:
							case 7:
								if(payListModel.getPages().getPage()>=payListModel.getPages().getTotalpage()){
									paylayout.setVisibility(View.GONE);
									paybutton.setVisibility(View.GONE);
								}else{
									paylayout.setVisibility(View.VISIBLE);
									paybutton.setVisibility(View.VISIBLE);
								}
								break;
							}
						}else{
							// When ret is 0 but there are no rows, the code toasts and shows the
							// tab's empty text. tab2 and tab3 are not reset on this path, so
							// reselecting the tab sends no new request.
							printmsg(getResources().getString(R.string.nonedata));
							switch(msg.arg2){
							case 2:
							case 5:
								allemtytext.setVisibility(View.VISIBLE);
								break;
							case 3:
							case 6:
								incomeemtytext.setVisibility(View.VISIBLE);
								break;
							case 4:
							case 7:
								payemtytext.setVisibility(View.VISIBLE);
								break;
							}
						}
					}else{
						// When ret is not 0 the server's own message is toasted, and a failed
						// first page of income or pay resets tab2 or tab3 so the next selection
						// retries.
						printmsg(user.getMsg());
						switch(msg.arg2){
						case 2:
						case 5:
							allemtytext.setVisibility(View.VISIBLE);
							break;
						case 3:
							tab2=true;
							incomeemtytext.setVisibility(View.VISIBLE);
							break;
						case 4:
							tab3=true;
							payemtytext.setVisibility(View.VISIBLE);
							break;
						case 6:
							incomeemtytext.setVisibility(View.VISIBLE);
							break;
						case 7:
							payemtytext.setVisibility(View.VISIBLE);
							break;
						}
					}
				}else{
					// A null response is handled like the ret-not-0 case, but with the generic
					// no-data toast.
					printmsg(getResources().getString(R.string.nonedata));
					switch(msg.arg2){
					case 2:
					case 5:
						allemtytext.setVisibility(View.VISIBLE);
						break;
					case 3:
						tab2=true;
						incomeemtytext.setVisibility(View.VISIBLE);
						break;
					case 4:
						tab3=true;
						payemtytext.setVisibility(View.VISIBLE);
						break;
					case 6:
						incomeemtytext.setVisibility(View.VISIBLE);
						break;
					case 7:
						payemtytext.setVisibility(View.VISIBLE);
						break;
					}
				}
				break;
			}
			case CouponsTask.TASK_RETURN_FAIL:
				// On a server failure a failed first page shows the empty text outright. A failed
				// later page shows it only if the list is still empty, so rows that are already
				// loaded stay visible.
				printmsg(getResources().getString(R.string.serverwrong));
				switch(msg.arg2){
				case 2:
					allemtytext.setVisibility(View.VISIBLE);
					break;
				case 5:
					allemtytext.setVisibility(allListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				case 3:
					tab2=true;
					incomeemtytext.setVisibility(View.VISIBLE);
					break;
				case 4:
					tab3=true;
					payemtytext.setVisibility(View.VISIBLE);
					break;
				case 6:
					incomeemtytext.setVisibility(incomeListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				case 7:
					payemtytext.setVisibility(payListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				}
				break;
			case CouponsTask.TASK_NET_FAIL:
				// A network failure is handled the same way as a server failure, but toasts the
				// check-network text instead.
				printmsg(getResources().getString(R.string.checknet));
				switch(msg.arg2){
				case 2:
					allemtytext.setVisibility(View.VISIBLE);
					break;
				case 5:
					allemtytext.setVisibility(allListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				case 3:
					tab2=true;
					incomeemtytext.setVisibility(View.VISIBLE);
					break;
				case 4:
					tab3=true;
					payemtytext.setVisibility(View.VISIBLE);
					break;
				case 6:
					incomeemtytext.setVisibility(incomeListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				case 7:
					payemtytext.setVisibility(payListModel.getList().isEmpty()?View.VISIBLE:View.GONE);
					break;
				}
				break;
			}
			break;
		}
	}
private int curdeletenum=0;
//获取积分明细
private void getMyIntegralDetail(int index){
	// Sends one points request for the selected tab and hands it to CouponsService. Page 1 is
	// tagged with activity CouponsMyIntegralDetail and later pages with CouponsMyIntegralDetail_S,
	// and cm carries curtab. refresh handles results of this task type.
	ShareData account=new ShareData(this);
	long userid=account.getUserID();
	pd.setMessage(getResources().getString(R.string.getcouponsinfo));
	// The dialog stays up until refresh dismisses it or the user cancels it, and cancelling also
	// closes the HTTP call.
	pd.show();
	Map map1=new HashMap();
	if(index==1){
	map1.put("activity", "CouponsMyIntegralDetail");
	}else{
		map1.put("activity", "CouponsMyIntegralDetail_S");
	}
	map1.put("userid",userid);
	map1.put("cm", curtab);
	map1.put("index",index);
	map1.put("pabbr", pabbr);
	switch(curtab){
	// Only the current tab's empty text is hidden while loading; refresh may show it again.
	case 0:
		allemtytext.setVisibility(View.GONE);
		break;
	case 1:
		incomeemtytext.setVisibility(View.GONE);
		break;
	case 2:
		payemtytext.setVisibility(View.GONE);
		break;
	}
	CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_MYINTEGRAL_DETAIL,map1);
	CouponsService.newTask(task1);
	// The ShareData helper is closed once the user id has been read and the task queued.
	account.close();
}
private void reflushMyIntegralDetail(){
	// Sends the same first-page request as getMyIntegralDetail(1), but only while ifflushnat is
	// true. It runs at start-up and whenever the all tab is selected.
	if(ifflushnat){
	ShareData account=new ShareData(this);
	long userid=account.getUserID();
	pd.setMessage(getResources().getString(R.string.getcouponsinfo));
	pd.show();
	Map map1=new HashMap();
	map1.put("activity", "CouponsMyIntegralDetail");
	map1.put("userid",userid);
	map1.put("cm", curtab);
	map1.put("index",1);
	map1.put("pabbr", pabbr);
	switch(curtab){
	case 0:
		allemtytext.setVisibility(View.GONE);
		break;
	case 1:
		incomeemtytext.setVisibility(View.GONE);
		break;
	case 2:
		payemtytext.setVisibility(View.GONE);
		break;
	}
	CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_MYINTEGRAL_DETAIL,map1);
	CouponsService.newTask(task1);
	account.close();
	}
}
private double geoLat,geoLng;
/**
 * Handler passed to all three adapters, and also the one registered for location updates by
 * enableMyLocation.
 */
private Handler zhandler=new Handler(){
	public void handleMessage(Message msg) {
		switch (msg.what) {
		
		case CouponsTask.TASK_LISTEN_LOCATION:
			PositionModel pt=(PositionModel)msg.obj;
			geoLat=pt.getLatDouble();
			geoLng=pt.getLngDouble();
			try{
			// Coordinates are stored as integer microdegrees, so a latitude of 31.2304 becomes
			// 31230400. Listening stops after the first fix whose latitude and longitude are both
			// non-zero.
			CouponsConstant.curpoint=new GeoPoint((int)(geoLat*1e6),(int)(geoLng*1e6));
			if(geoLat!=0&&geoLng!=0){
				disableMyLocation();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Only the all list is redrawn after a location fix.
			alladapater.notifyDataSetChanged();
			break;
		case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
			MyCouContentModel wb=(MyCouContentModel)msg.obj;
			if(wb!=null){
				// A coupon click is passed on to handler as message 8, carrying the
				// MyCouContentModel; a null model is dropped.
				handler.sendMessage(Message.obtain(handler,8,0,0, wb));
			}
			break;
			}
	}
};
public void enableMyLocation() {
	// Registers zhandler for location updates only when AppConstant.hascard is set and the app is
	// online. Otherwise it toasts the reason and registers nothing.
	if (AppConstant.hascard) {
		if(app.getifOnLine()){
		CouponsAplication.newHandler(zhandler);
		}else{
			printmsg(getString(R.string.checknet));
		}
	} else {
		printmsg(getString(R.string.nocard));
	}
}
public void disableMyLocation() {
	CouponsAplication.removeHandler(zhandler);
}

@Override
protected void onStop() {
	// Location updates are dropped whenever the activity stops being visible.
	disableMyLocation();
	super.onStop();
}
private Handler handler=new Handler(){
	public void handleMessage(Message msg) {
		switch (msg.what) {
		//跳转到优惠详情
		case 8:
			// Message 8 requests details for the clicked coupon's couid and shopid under the
			// progress dialog. refresh has no case for TASK_GET_COUPONS_INFO beyond dismissing
			// that dialog.
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			MyCouContentModel cm=(MyCouContentModel)msg.obj;
			Map map1=new HashMap();
			map1.put("activity", "CouponsMyCoupons");
			map1.put("couid", cm.getCouid());
			map1.put("shopid", cm.getShopid());
			CouponsTask task1=new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,map1);
			CouponsService.newTask(task1);
			break;
		}
	}
};


}
