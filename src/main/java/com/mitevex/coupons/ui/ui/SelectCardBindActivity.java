/*
 * Lets the user pick one of their bank cards and binds it on the server to either a VIP card or a
 * coupon. Intent extras set the title and decide whether svcid or couid is filled; cached tokens
 * then start a background fetch of the card list. Each network call runs on its own thread, stores
 * its HttpManager in manager so that cancelling the loading dialog can close it, and reports back
 * through handler on the main thread. Tapping a row records checkedIndex, updates the check boxes
 * and sends the bind request; a successful bind closes this screen and opens the coupon or VIP
 * list. Adding a card through AddBankCardDialog posts ADD_BANK to the same handler, which reloads
 * the list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.Coupon;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.ShopVips;
import com.mitevex.coupons.ui.dialog.AddBankCardDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.AddBankBean;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.BankListBean;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.domain.MyCouponDetail;
import com.mitevex.coupons.ui.domain.VipInfo;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class SelectCardBindActivity extends Activity implements
		View.OnClickListener {

	private ImageView left_back;// 返回键
	private TextView tv_title;// 标题
	/**
	 * Shared by initdata, the row click and the request threads; svcid and couid stay null unless
	 * an intent extra sets them, and that null check decides which bind request a click sends.
	 */
	private String user, access, svcid, ubcid, couid;
	/**
	 * Set in initview, so initview must run before initdata.
	 */
	private SelectCardBindActivity mContext;
	private Button addBindCard;
	private TextView noBindCard;
	/**
	 * Backing list of the adapter; it is only cleared and refilled in handler on the main thread,
	 * so a list position indexes it directly.
	 */
	private List<BankBaseBean> bankBaseBeans;
	private ListView lv;
	private LoadDialog loadDialog;
	/**
	 * Holds the HttpManager of the request thread that started last; the cancel listener of
	 * loadDialog can only reach that one when several requests overlap.
	 */
	private HttpManager manager;
	private MyAdapter adapter;

	/**
	 * Values for msg.what in handler; each request thread posts the OK or ERR code that matches
	 * its request.
	 */
	private final static int GET_BANK_LIST_OK = 1;
	private final static int GET_BANK_LIST_ERR = 2;
	private final static int VIP_BIND_OK = 3;// vip卡绑定
	private final static int VIP_BIND_ERR = 4;
	private final static int COUPON_BIND_OK = 5;// 优惠券绑定
	private final static int COUPON_BIND_ERR = 6;
	/**
	 * Passed to AddBankCardDialog together with handler; handler reads a message with this code as
	 * an AddBankBean result.
	 */
	private final static int ADD_BANK = 0;

	/**
	 * Position of the selected row, -1 for none; both the row click listener and the check box
	 * listener update it.
	 */
	private int checkedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_card_bind);
		// Must come before initdata, which uses the views, loadDialog and mContext set here.
		initview();// 初始化控件
		initdata();// 初始化数据
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		lv = (ListView) findViewById(R.id.listview_bind_bank_card);
		noBindCard = (TextView) findViewById(R.id.tv_no_bind_card);
		addBindCard = (Button) findViewById(R.id.add_bind_bank_card);
		bankBaseBeans = new ArrayList<BankBaseBean>();
		loadDialog=new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the connection of whichever request last set
		// manager, then clears the field.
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

	private void initdata() {
		// 接收vip卡绑定的值
		String vipres=getIntent().getStringExtra("vipres");
		String couponInfo=getIntent().getStringExtra("couponInfo");
		String morebindres=getIntent().getStringExtra("morebindres");
		// The extras are checked in turn and a later one overwrites the title. vipres and res set
		// svcid; couponInfo, morebindres and the couId plus title pair set couid. With only
		// couponInfo present, couid is set and svcid stays null, so a row click sends only the
		// coupon bind.
		if(vipres!=null){
			VipInfo vipInfo=BaseApplication.gson.fromJson(vipres, VipInfo.class);
			tv_title.setText(vipInfo.getSvcshopname());
			svcid=vipInfo.getSvcid();
		}
		//商家详情里面的vip详情绑定的值
		String res=getIntent().getStringExtra("res");
		if(res!=null){
			ShopVips vips=BaseApplication.gson.fromJson(res, ShopVips.class);
			tv_title.setText(vips.getSvcshopname());
			svcid=vips.getSvcid();
		}
		//接收优惠券绑定的值
		if(couponInfo!=null){
			Coupon coupon=BaseApplication.gson.fromJson(couponInfo, Coupon.class);
			tv_title.setText(coupon.getHead_shopname());
			couid=coupon.getCouid();
		}
		//接收我的优惠券-多银行卡的值
		if(morebindres!=null){
			MyCouponDetail myCouponDetail=BaseApplication.gson.fromJson(morebindres, MyCouponDetail.class);
			tv_title.setText(myCouponDetail.getHead_shopname());
			couid=myCouponDetail.getCouid();
		}
		//多银行卡绑定
		String title=getIntent().getStringExtra("title");
		String couId=getIntent().getStringExtra("couId");
		// Both extras are needed; couId alone changes nothing.
		if(couId!=null&&title!=null){
			tv_title.setText(title);
			couid=couId;
		}

		left_back.setOnClickListener(mContext);
		addBindCard.setOnClickListener(mContext);
		access = CacheUtils.getString(mContext,
				"access_taken", null);
		String loginres = CacheUtils.getString(
				mContext, "loginres", null);
		// The cached login JSON supplies user; access comes straight from the cache.
		LoginBean loginBean = BaseApplication.gson.fromJson(
				loginres, LoginBean.class);
		user = loginBean.getData().getUser_token();
		// Without both tokens nothing is requested and the list stays empty.
		if (access != null && user != null) {
			getBankList(access, user);
			// The dialog is shown after the thread starts, yet the reply cannot close it first,
			// because handler only runs once this main-thread work returns.
			openDialog();
		}
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 设置为单选
		// 对listview选择设置监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listview选择的控制
				ListView lv = (ListView) parent;
				// Only a change of row touches the boxes. With checkedIndex 7 and first visible
				// position 5, childId is 2, the third visible child, whose box is found by id 7
				// because getView gives each box its position as id.
				if (checkedIndex != position) {// 一次点击之后
					// 把savedcheck相应的底下菜单设为不选
					int childId = checkedIndex - lv.getFirstVisiblePosition();
					// A negative childId means the old row is scrolled above the screen; getView
					// will draw it unchecked when it is bound again.
					if (childId >= 0) {// 过滤掉FirstVisiblePosition以上部分
						View item = lv.getChildAt(childId);
						if (item != null) {
							CheckBox checkBox = (CheckBox) item
									.findViewById(checkedIndex);
							if (checkBox != null) {
								checkBox.setChecked(false);
							}
						}
					}
					// 把选中项设为true
					CheckBox checkBox = (CheckBox) view.findViewById(position);
					if (checkBox != null) {
						checkBox.setChecked(true);
					}
					checkedIndex = position;
				}
				//点击向后台发送请求
				ubcid=bankBaseBeans.get(position).getUbcid();
				if(ubcid!=null&&svcid!=null){		
					addVipBind(access,user,ubcid,svcid);
					openDialog();
				}
				if(couid!=null&&ubcid!=null){
					addCouponBind(access, user, couid, ubcid);
					openDialog();
				}
			}

		});
	}

	/**
	 * 优惠券绑定
	 */
	private void addCouponBind(final String access_token,final String user_token,final String couid, final String ubcids) {
		// Runs off the main thread and posts every outcome, success or failure, to handler as
		// COUPON_BIND_OK or COUPON_BIND_ERR.
		new Thread(){
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Published so the dialog's cancel listener can close it; the finally block
					// closes m whatever happens.
					manager = m;
					String url="https://open.coupons.example/v2/usercoupon/add?access_token="+access_token+"&user_token="+user_token+"&couid="+couid+"&ubcids="+ubcids;
					final String res=m.requestForGet(url);
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					// errcode 0 means success; any other code shows the server's msg; a null bean,
					// as Gson gives for a null or empty body, shows the connection error text.
					if(changeBankBean!=null&&changeBankBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(COUPON_BIND_OK, changeBankBean));
					}else if(changeBankBean!=null){
						handler.sendMessage(handler.obtainMessage(COUPON_BIND_ERR, changeBankBean.getMsg()));
					}else{
						handler.sendMessage(handler.obtainMessage(COUPON_BIND_ERR, getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(COUPON_BIND_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(COUPON_BIND_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(COUPON_BIND_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					m.closeConnection();
				}
			}
		}.start();
	}
	/**
	 * vip卡绑定
	 */
	private void addVipBind(final String access_token,final String user_token,final String ubcid,final String svcid) {
		// Same flow as addCouponBind but sends svcid and ubcid, and reports VIP_BIND_OK or
		// VIP_BIND_ERR.
		new Thread(){
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String url="https://open.coupons.example/v2/uservipcard/add?access_token="+access_token+"&user_token="+user_token+"&svcid="+svcid+"&ubcid="+ubcid;
					final String res=m.requestForGet(url);
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					if(changeBankBean!=null&&changeBankBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(VIP_BIND_OK, changeBankBean));
					}else if(changeBankBean!=null){
						handler.sendMessage(handler.obtainMessage(VIP_BIND_ERR, changeBankBean.getMsg()));
					}else{
						handler.sendMessage(handler.obtainMessage(VIP_BIND_ERR, getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(VIP_BIND_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(VIP_BIND_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(VIP_BIND_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					m.closeConnection();
				}
			}
		}.start();
	}

	/**
	 * 获取银行卡列表
	 * 
	 * @param access_token
	 * @param user_token
	 */
	private void getBankList(final String access_token,
			final String user_token) {
		// Fetches the cards for the token pair and posts GET_BANK_LIST_OK with the parsed bean or
		// GET_BANK_LIST_ERR with a message.
		new Thread() {
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String banklisturl = "https://open.coupons.example/v2/userbankcard/index?access_token="
							+ access_token + "&user_token=" + user_token;
					final String res = m.requestForGet(banklisturl);
					BankListBean bankListBean = BaseApplication.gson.fromJson(
							res, BankListBean.class);
					// A non-null bean with errcode 0 is success, even when its data list is empty.
					if (bankListBean != null && bankListBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(
								GET_BANK_LIST_OK, bankListBean));
					} else if (bankListBean != null) {
						handler.sendMessage(handler.obtainMessage(
								GET_BANK_LIST_ERR, bankListBean.getMsg()));
					} else {
						handler.sendMessage(handler
								.obtainMessage(GET_BANK_LIST_ERR,
										getResources().getString(
												R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler
							.obtainMessage(GET_BANK_LIST_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler
							.obtainMessage(GET_BANK_LIST_ERR, getResources()
									.getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler
							.obtainMessage(GET_BANK_LIST_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// The back arrow finishes the screen; the add button opens the add-card dialog.
		switch (v.getId()) {
		case R.id.iv_title_bar_back:// 后退
			finish();
			break;
		case R.id.add_bind_bank_card:// 添加银行卡
			// 传入ADD_BANK，并且把handler传递过去
			AddBankCardDialog addBankCardDialog = new AddBankCardDialog(mContext,
					R.style.menudialog, ADD_BANK, handler);
			addBankCardDialog.show();
			break;
		}
	}
	private void openDialog() {
		openDialog(null);
	}
	/**
	 * Shows the dialog first; a null text keeps the text given to the constructor.
	 */
	private void openDialog(final String text) {
		if(loadDialog!=null){
			loadDialog.show();
			if(text!=null){
				loadDialog.setText(text);
			}
		}
	}
	private void closeDialog(){
		// Guarded so that error paths can call this while no dialog is showing.
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}
	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BANK_LIST_OK:
				closeDialog();
				BankListBean bankListBean = (BankListBean) msg.obj;
				// A null or empty list leaves the old rows and the visibility of the list and the
				// empty text unchanged.
				if (bankListBean.getData() != null
						&& bankListBean.getData().size() != 0) {
					lv.setVisibility(View.VISIBLE);
					noBindCard.setVisibility(View.GONE);
					bankBaseBeans.clear();
					bankBaseBeans.addAll(bankListBean.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case GET_BANK_LIST_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case ADD_BANK:// 成功后请求列表
				AddBankBean addBankBean = (AddBankBean) msg.obj;
				// Only errcode 0 reloads the list; any other result is ignored here, without a
				// toast.
				if (addBankBean != null && addBankBean.getErrcode() == 0) {
					getBankList(access, user);
					openDialog();
				}
				break;
			case COUPON_BIND_OK:
				closeDialog();
				ChangeBankBean cBankBean=(ChangeBankBean) msg.obj;
				if(cBankBean!=null){
					Toast.makeText(mContext, cBankBean.getData(), Toast.LENGTH_LONG).show();
					// finish only marks this screen for closing, so the lines after it still start
					// MyCouponsActivity.
					finish();
					Intent it=new Intent(mContext, MyCouponsActivity.class);
					mContext.startActivity(it);
				}
				break;
			case VIP_BIND_OK:
				closeDialog();
				ChangeBankBean changeBankBean=(ChangeBankBean) msg.obj;
				if(changeBankBean!=null){
					Toast.makeText(mContext, changeBankBean.getData(), Toast.LENGTH_LONG).show();
					// As in the coupon case, this screen closes and MyVipActivity opens in its
					// place.
					finish();
					Intent it=new Intent(mContext, MyVipActivity.class);
					mContext.startActivity(it);
				}
				break;
			case VIP_BIND_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case COUPON_BIND_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}

		};
	};

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows bankBaseBeans, so it changes only after notifyDataSetChanged in
			// handler.
			return bankBaseBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return bankBaseBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, in line with the check box ids set in getView.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled row and its ViewHolder when one is passed in, and inflates a new
			// one only the first time.
			if (convertView == null) {
				convertView = View
						.inflate(mContext, R.layout.bind_card_list, null);
				holder = new ViewHolder();
				holder.ivSelected = (CheckBox) convertView
						.findViewById(R.id.iv_select_bind_card);
				holder.tvBindName = (TextView) convertView
						.findViewById(R.id.tv_bind_card_name);
				holder.tvBindCategory = (TextView) convertView
						.findViewById(R.id.tv_bind_card_category);
				holder.tvBindNumber = (TextView) convertView
						.findViewById(R.id.tv_bind_card_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvBindName.setText(bankBaseBeans.get(position).getBankname());
			holder.tvBindCategory.setText("("
					+ bankBaseBeans.get(position).getBanktype() + ")");
			holder.tvBindNumber.setText(bankBaseBeans.get(position).getBankno());
			
			// Keeping the box unfocusable lets a tap on the row reach the list's item click
			// listener, which sends the bind request.
			holder.ivSelected.setFocusable(false);
			// The id is set again on each bind, so a recycled box always carries its current
			// position, which the click code uses to find it.
			holder.ivSelected.setId(position);
			// Checked state is rebuilt from checkedIndex rather than kept by the recycled view.
			holder.ivSelected.setChecked(position == checkedIndex);
			// A new listener replaces the previous one each time the row is bound.
			holder.ivSelected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking a box unchecks the box of the old selection if it is on
							// screen, using the same childId sum as the row click listener.
							if (isChecked) {
								if (checkedIndex != -1) {
									int childId = checkedIndex
											- lv.getFirstVisiblePosition();
									if (childId >= 0) {
										View item = lv.getChildAt(childId);
										if (item != null) {
											CheckBox checkBox = (CheckBox) item
													.findViewById(checkedIndex);
											if (checkBox != null) {
												checkBox.setChecked(false);
											}
										}
									}
								}
								// The box id is the row position, so this makes the tapped row the
								// selection.
								checkedIndex = buttonView.getId();
							}
						}
					});
			return convertView;
		}

		/**
		 * Caches the row's views in the row tag so getView looks them up only once.
		 */
		class ViewHolder {
			CheckBox ivSelected;// 选中的图标
			TextView tvBindName;// 绑定的银行名称
			TextView tvBindCategory;// 绑定的银行分类
			TextView tvBindNumber;// 绑定的银行号码
		}
	}

}
