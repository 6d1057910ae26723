/*
 * Lets the user move a membership card either onto another bank card they have already added, or
 * to another person identified by phone number and card number. On create it reads the cached
 * access token and login JSON and, when both exist, starts a background thread that fetches the
 * user's bank cards. Each request runs on its own thread, stores its HttpManager in the shared
 * manager field so that cancelling the loading dialog can close the connection, and posts one
 * result message to the handler. The handler runs on the main thread: it closes the dialog, fills
 * the list or shows a toast, and finishes the activity after a successful transfer. The type field
 * and the selected list row decide what the submit button sends.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.BankListBean;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.domain.MyVipDetailInfo;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class VipTransferActivity extends Activity implements View.OnClickListener {
	// Handler消息类型
	private static final int GET_BANK_LIST_OK = 0;
	/**
	 * Each worker thread posts exactly one of these codes. OK messages carry the parsed bean and
	 * ERR messages carry a text to toast.
	 */
	private static final int GET_BANK_LIST_ERR = 1;
	private static final int CHANGE_BANKNO_OK = 2;
	private static final int CHANGE_BANKNO_ERR = 3;

	//解决单选（添加checbox后的问题）
	private int checkedIndex = -1;

	/**
	 * Set to this in initview; it serves as the Context and as the click listener for the title
	 * and tab views.
	 */
	private VipTransferActivity mContext;

	//标题栏控件
	private ImageView left_back;
	private TextView tv_title;

	private TextView transfer_us;
	private TextView transfer_other;

	private RelativeLayout us_bank_info;
	private LinearLayout other_bank_info;

	private Button bt_submit;

	private TextView instractions;
	private ListView bank_list;
	private List<BankBaseBean> bankBaseBeans;
	private MyAdapter adapter;

	private EditText ed_phone;
	private EditText ed_bankno;
	private MyVipDetailInfo myVipDetailInfo;

	/**
	 * access and user are read from the cache in onCreate, uvcid comes from the launching intent,
	 * and ubcid comes from the selected list row. Each stays null until it is set.
	 */
	private String access;
	private String user;
	private String uvcid;
	private String ubcid;

	/**
	 * 1 means moving to one of the user's own cards and 2 means transferring to another person.
	 * The tab clicks set it, and submit branches on it.
	 */
	private int type=1;
	private LoadDialog loadDialog;
	/**
	 * Holds the HttpManager of the most recently started request. Worker threads write it, and the
	 * dialog's cancel listener closes and clears it.
	 */
	private HttpManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_transfer);

		//用户界面初始化
		initview();

		//初始化数据
		initdata();

		//获取银行卡信息
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		// A missing login cache leaves user null; getData() is dereferenced without a check once
		// the JSON parses.
		LoginBean loginBean = loginres == null ? null : BaseApplication.gson.fromJson(loginres, LoginBean.class);
		user = loginBean == null ? null : loginBean.getData().getUser_token();

		// Without both tokens no fetch starts and no dialog opens, so the list stays empty.
		if (access != null && user != null) {
			getBankList(access, user);
			openDialog();
		}
	}

	//用户界面的初始化
	private void initview() {
		// This must be set first because initdata and the LoadDialog constructor both use
		// mContext.
		mContext = this;

		//标题栏控件的初始化
		left_back = (ImageView) this.findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title_bar_name);

		//转让方式选项的初始化
		transfer_us = (TextView) this.findViewById(R.id.transfer_us);
		transfer_other = (TextView) this.findViewById(R.id.transfer_other);

		//转让方式布局的初始化
		us_bank_info = (RelativeLayout) this.findViewById(R.id.us_bank_info);
		other_bank_info = (LinearLayout) this
				.findViewById(R.id.other_bank_info);

		instractions = (TextView) this.findViewById(R.id.instractions);
		//提交按钮的初始化
		bt_submit = (Button) this.findViewById(R.id.bt_submit);
		bank_list = (ListView) this.findViewById(R.id.listview_bank_list);
		//其他银行信息布局中的控件
		ed_phone = (EditText) this.findViewById(R.id.ed_phone);
		ed_bankno = (EditText) this.findViewById(R.id.ed_bankno);

		// The list is created empty before the adapter exists, so getCount returns 0 until the
		// fetch result arrives.
		bankBaseBeans = new ArrayList<BankBaseBean>();

		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the in-flight request's connection. It then nulls
		// the field so a later cancel does not close the same manager again.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	//数据的初始化
	private void initdata() {
		tv_title.setText("会员卡转让");
		//监听事件
		left_back.setOnClickListener(mContext);
		// This initial tab state matches the default type of 1.
		transfer_us.setSelected(true);
		transfer_other.setSelected(false);
		transfer_other.setOnClickListener(mContext);
		transfer_us.setOnClickListener(mContext);
		bt_submit.setOnClickListener(mContext);
		us_bank_info.setVisibility(View.VISIBLE);
		other_bank_info.setVisibility(View.GONE);
		instractions.setText("转给自己添加的其他银行卡，转让后，会员卡其他信息均保持不变");

		//接受数据
		String vipRes = getIntent().getStringExtra("vipInfoRes");
		// Without this extra, uvcid stays null and the own-card submit path does nothing.
		if (vipRes != null) {
			//解析
			myVipDetailInfo = BaseApplication.gson.fromJson(vipRes,
					MyVipDetailInfo.class);
			//声明提交时需要的uvcid
			uvcid = myVipDetailInfo.getUvc_id();
		}

		adapter = new MyAdapter();
		bank_list.setAdapter(adapter);
		// Only one row is meant to be chosen; the checkboxes are kept in step by hand below.
		bank_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				ListView lv = (ListView) parent;
				//判断选择的条目是不是上次保存的条目（不是的话进去）
				if (checkedIndex != pos) {
					// Converts an adapter position to an index among the visible children. For
					// example, checkedIndex 7 with first visible 5 gives child 2. If the old row
					// has scrolled above the screen the value is negative and is skipped; if it
					// has scrolled below, getChildAt returns null.
					int childId = (checkedIndex - lv.getFirstVisiblePosition());
					if (childId >= 0) {

						View ccv = lv.getChildAt(childId);
						if (ccv != null) {

							// getView gives each checkbox its row position as its id, so looking
							// up checkedIndex finds the previously checked box.
							CheckBox rb = (CheckBox) ccv
									.findViewById(checkedIndex);
							if (rb != null) {
								rb.setChecked(false);

							}
						}
					}
					CheckBox rb = (CheckBox) view.findViewById(pos);
					if (rb != null) {
						rb.setChecked(true);
					}
					// getView reads this value to restore the check mark when rows are recycled.
					checkedIndex = pos;

				}
				//保存银行卡的id
				ubcid = bankBaseBeans.get(pos).getUbcid();
			}
		});
	}

	// 点击事件的执行
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.transfer_us:
			transfer_us.setSelected(true);
			transfer_other.setSelected(false);
			us_bank_info.setVisibility(View.VISIBLE);
			other_bank_info.setVisibility(View.GONE);
			instractions.setText("转给自己添加的其他银行卡，转让后，会员卡其他信息均保持不变");
			type=1;
			break;
		case R.id.transfer_other:
			transfer_us.setSelected(false);
			transfer_other.setSelected(true);
			us_bank_info.setVisibility(View.GONE);
			other_bank_info.setVisibility(View.VISIBLE);
			instractions.setText("转让后，会员卡将与您的银行卡解除绑定，您将不会再享有该会员卡特权");
			type=2;
			break;
		case R.id.bt_submit:
			// An own-card move needs both a selected bank card and the membership card id;
			// otherwise the click is ignored silently.
			if(type==1){
				if(ubcid!=null&&uvcid!=null){
					changeCardno(access,user,ubcid,uvcid);
					openDialog();

				}

			}else if(type==2){
				String phone=ed_phone.getText().toString().trim();
				String bankno=ed_bankno.getText().toString().trim();
				if(phone.equals("")){
					Toast.makeText(mContext, "手机号为空", Toast.LENGTH_LONG).show();
					return ;
				}
				// Any trimmed value shorter than 11 characters is rejected. For example, a
				// 7-character entry shows the invalid toast. Longer values pass.
				if (phone.length()<11) {
					Toast.makeText(mContext, "手机号不合法", Toast.LENGTH_LONG).show();
					return ;
				}
				if(bankno.equals("")){
					Toast.makeText(mContext, "对方银行卡号为空", Toast.LENGTH_LONG).show();
					return ;
				}
				transfer(phone,bankno,uvcid,access,user);
				openDialog();

			}
			break;
		}
	}

	//接口方法：转让
	private void transfer(final String mobile,final String cardNo,final String uvcid,final String access_token,final String user_token){
		// Sends a GET to the transfer endpoint. Only mobile and cardNo are URL-encoded; the tokens
		// and uvcid are inserted as given.
		new Thread(){

			public void run() {
				HttpManager m = new HttpManager();
				try {
					// The manager is published so that the dialog's cancel listener can close this
					// connection.
					manager = m;
					String url="https://api.example/v2/uservipcard/transfer?access_token="+access_token+"&user_token="+user_token+"&uvcid="+uvcid+"&mobile="+URLEncoder.encode(mobile, "UTF-8")+"&cardno="+URLEncoder.encode(cardNo, "UTF-8");
					String res=m.requestForGet(url);
					ChangeBankBean changeBankBean=BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					// errcode 0 means success. A non-zero errcode forwards the server's msg. A
					// null parse result, which Gson returns for an empty body, is reported as a
					// connection error.
					if(changeBankBean!=null&& changeBankBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_OK, changeBankBean));
					} else {
						if(changeBankBean!=null){
							handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, changeBankBean.getMsg()));
						}else {
							// The string resource is resolved on the worker thread, so the message
							// carries ready text.
							handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.connection_ex)));
						}
					}

				}catch (JsonSyntaxException e) {
					// Malformed JSON is reported with the general exception text.
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					// ClientProtocolException extends IOException, so it must be caught before the
					// IOException clause.
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// This runs on every outcome, even when a cancel has already closed the same
					// manager.
					m.closeConnection();
				}
			};
		}.start();
	}

	//接口方法：更换会员卡绑定的银行卡
	private void	changeCardno(final String access_token,final String user_token,final String ubcid,final String uvcid){
		// This follows the same pattern as transfer, with the change_cardno endpoint, and it posts
		// the same CHANGE_BANKNO codes. The handler therefore treats both submit modes alike.
		new Thread(){

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String url="https://api.example/v2/uservipcard/change_cardno?access_token="+access_token+"&user_token="+user_token+"&uvcid="+uvcid+"&ubcid="+ubcid;
					String res=m.requestForGet(url);
					ChangeBankBean changeBankBean=BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					if(changeBankBean!=null&&changeBankBean.getErrcode()==0){
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_OK, changeBankBean));
					} else {
						if(changeBankBean!=null){
							handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, changeBankBean.getMsg()));
						}else {
							handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.connection_ex)));
						}
					}

				}catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_BANKNO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}
	//接口方法：获取银行卡列表
	private void getBankList(final String access_token,final String user_token){
		// Only onCreate calls this, once, and the result is appended to bankBaseBeans by the
		// handler.
		new Thread(){

			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String url="https://api.example/v2/userbankcard/index?access_token="+access_token+"&user_token="+user_token;
					String res=m.requestForGet(url);
					BankListBean bankListBean=BaseApplication.gson.fromJson(res, BankListBean.class);
					if(bankListBean!=null&& bankListBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_OK, bankListBean));
					} else {
						if(bankListBean!=null){
							handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, bankListBean.getMsg()));
						}else {
							handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, getResources().getString(R.string.connection_ex)));
						}
					}

				}catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}
	/**
	 * This is called right after a request thread starts; every handler case closes the dialog
	 * again.
	 */
	private void openDialog(){
		if(loadDialog!=null){
			loadDialog.show();
		}
	}
	private void closeDialog(){
		// The isShowing check makes repeated closes harmless.
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	//Handler的消息回调
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The handler is created during field initialisation on the main thread, so these
			// cases run there and may touch views.
			switch (msg.what) {
			case GET_BANK_LIST_OK:
				closeDialog();
				BankListBean bankListBean=(BankListBean) msg.obj;
				// A null or empty list closes the dialog with no toast and leaves the list blank.
				if(bankListBean.getData()!=null&&bankListBean.getData().size()!=0){
					bankBaseBeans.addAll(bankListBean.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case GET_BANK_LIST_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case CHANGE_BANKNO_OK:
				closeDialog();
				ChangeBankBean changeBankBean=(ChangeBankBean) msg.obj;
				if(changeBankBean!=null){
					// A successful response toasts the server's data text and then leaves the
					// screen.
					Toast.makeText(mContext,changeBankBean.getData(), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case CHANGE_BANKNO_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}

	};



	//List的适配器中内部类
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return bankBaseBeans.size();
		}
		@Override
		public Object getItem(int pos) {
			return bankBaseBeans.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			// Row ids are simply positions, matching the checkbox ids set in getView.
			return pos;
		}
		@Override
		public View getView(int pos, View v, ViewGroup vg) {
			//视图持有者模式
			ViewHolder holder;
			// Views are inflated only when there is none to recycle; recycled rows reuse the
			// ViewHolder stored in the tag.
			if(v==null){
				v=View.inflate(mContext, R.layout.bink_vip_bank_list, null);
				holder=new ViewHolder();
				holder.bankname=(TextView)v.findViewById(R.id.bankname);
				holder.bankno=(TextView) v.findViewById(R.id.bankno);
				holder.isselected=(CheckBox) v.findViewById(R.id.isselected);
				v.setTag(holder);
			}else{
				holder=(ViewHolder) v.getTag();
			}
			holder.bankname.setText(bankBaseBeans.get(pos).getBankname());
			// The number is masked as its first five characters, seven asterisks and its last
			// four. For example, 1234567890123456 is shown as 12345*******3456.
			holder.bankno.setText(bankBaseBeans.get(pos).getBankno().substring(0,5)+"*******"+bankBaseBeans.get(pos).getBankno().substring(bankBaseBeans.get(pos).getBankno().length()-4));
			// A non-focusable checkbox lets taps on the row reach the ListView's item click
			// listener.
			holder.isselected.setFocusable(false);
			//id用于区分条目的点击选择
			holder.isselected.setId(pos);
			// This re-applies the selection, because a recycled view may still show another row's
			// check state.
			holder.isselected.setChecked(pos==checkedIndex);
			// A fresh listener replaces the old one on every bind, so it always refers to this
			// bind's checkbox.
			holder.isselected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if (checkedIndex!=-1) {
							// This uses the same position-to-child conversion as the item click
							// listener, to uncheck the previously chosen box if it is on screen.
							int childId=(checkedIndex-bank_list.getFirstVisiblePosition());
							if(childId>=0){
								View v=bank_list.getChildAt(childId);
								if(v!=null){
									CheckBox rb=(CheckBox) v.findViewById(checkedIndex);
									if(rb!=null){
										rb.setChecked(false);
									}
								}
							}
						}
						// The checkbox id is its row position, so it gives both the new index and
						// the bank card id to submit.
						checkedIndex=buttonView.getId();
						ubcid=bankBaseBeans.get(checkedIndex).getUbcid();
					}

				}
			});


			return v;
		}

	}
	//视图持有者类
	class ViewHolder{
		/**
		 * These fields cache each row's views, so findViewById runs only when a row is inflated.
		 */
		TextView bankname;
		TextView bankno;
		CheckBox isselected;
	}
}
