/*
 * Shows the signed-in user's bank cards in a list and lets them add a card or open one. onResume
 * clears the list, starts getBankList on a background thread and shows the loading dialog. The
 * thread reports back through handler, which runs on the UI thread: it closes the dialog and
 * either refills bankBaseBeans for the adapter or shows a toast. Tapping a row sends that card as
 * JSON to MyBankCardDetail. The add button opens AddBankCardDialog with this handler, and an
 * ADD_BANK reply carrying errcode 0 starts a fresh list request. access and user are read once in
 * onCreate and reused by every request.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.MyBankCardAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.AddBankCardDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.AddBankBean;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.BankListBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class MyBankActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes for handler. ADD_BANK is handed to AddBankCardDialog along with handler, and
	 * its case expects an AddBankBean in msg.obj.
	 */
	private static final int ADD_BANK = 0;
	private static final int GET_BANK_LIST_OK =1;
	private static final int GET_BANK_LIST_ERR = 2;
	private ImageView iv_left;
	private TextView tv_title;
	private ListView listview_bank_card;
	private Button bt_get_bank_card;
	private TextView edit_card;
	private HttpManager manager;
	private LoadDialog loadDialog;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place and never
	 * replaced, followed by notifyDataSetChanged.
	 */
	private List<BankBaseBean> bankBaseBeans;
	private MyBankActivity mContext;
	private MyBankCardAdapter adapter;
	private String access;
	private String user;
	/**
	 * Built with the no-arg constructor during construction on the main thread, so handleMessage
	 * runs on the UI thread and may touch views and toasts.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case ADD_BANK:
					AddBankBean addBankBean = (AddBankBean) msg.obj;
					// A null bean or a nonzero errcode does nothing: there is no toast and no
					// refresh.
					if(addBankBean != null && addBankBean.getErrcode() == 0) 
					{
						getBankList(access, user);
						openDialog();
					}
				break;
			case GET_BANK_LIST_OK:
				closeDialog();
				BankListBean bankListBean = (BankListBean) msg.obj;
				// An empty or missing data list only shows a toast and leaves bankBaseBeans
				// untouched, so rows from an earlier load stay unless onResume cleared them.
				if(bankListBean.getData() == null || bankListBean.getData().size() == 0) {
					Toast.makeText(mContext, "无银行卡相关数据",Toast.LENGTH_LONG).show();		
				}
				else 
				{
					bankBaseBeans.clear();
					bankBaseBeans.addAll(bankListBean.getData());
					adapter.notifyDataSetChanged();
					// The listener is set again on each successful load. It reads bankBaseBeans at
					// click time, so position indexes the current rows, and the card travels as a
					// JSON string under "bankinfo".
					listview_bank_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
								Intent it=new Intent(mContext,MyBankCardDetail.class);
								BankBaseBean bankBaseBean = bankBaseBeans.get(position);
								String bankinfo = BaseApplication.gson.toJson(bankBaseBean);
								Bundle bundle =new Bundle();
								bundle.putString("bankinfo", bankinfo);
								it.putExtras(bundle);
								mContext.startActivity(it);
						}
					});
				}
				break;
			case GET_BANK_LIST_ERR:
				closeDialog();
				if(msg.obj != null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bank_card);
		// initview must run first, because initdata uses mContext and the views it looks up.
		initview();
		initdata();
	}
		
	private void initview() {	
		mContext = this;
		iv_left = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		listview_bank_card = (ListView) findViewById(R.id.listview_bank_card);
		bt_get_bank_card = (Button) findViewById(R.id.bt_get_bank_card);
		edit_card = (TextView) findViewById(R.id.edit_card);
		bankBaseBeans = new ArrayList<BankBaseBean>();	
		loadDialog=new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the dialog closes whichever request last stored itself in manager. The
		// thread's finally block still closes its own HttpManager.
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
		iv_left.setOnClickListener(mContext);
		bt_get_bank_card.setOnClickListener(mContext);
		tv_title.setText(R.string.mine_bank);
		// Both tokens go into every list request. Without a stored login response user is null.
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
		user = loginBean != null ? loginBean.getData().getUser_token() : null;
		adapter = new MyBankCardAdapter(mContext,bankBaseBeans);
		listview_bank_card.setAdapter(adapter);
	}
	
	/**
	 * Runs the request off the UI thread on its own HttpManager; manager holds it only for the
	 * dialog's cancel listener. Success is
	 * reported as GET_BANK_LIST_OK with the bean; every failure is GET_BANK_LIST_ERR with a
	 * message string.
	 */
	private void getBankList (final String access_token,final String user_token){
		new Thread(){
			public void run() {
				HttpManager current = new HttpManager();
				try {
					// Stored before the request starts, so a cancel during requestForGet reaches
					// this connection. If a newer request starts, it overwrites the field.
					manager = current;
					String url = "https://open.cardservice.example/v2/userbankcard/index?access_token="+access_token+"&user_token="+user_token;
					String res = current.requestForGet(url);
					// log without the tokens in the query string
					System.out.println("banklisturl=" + url.substring(0, url.indexOf('?')));
					BankListBean bankListBean = BaseApplication.gson.fromJson(res, BankListBean.class);
					// There are three outcomes: errcode 0 sends the bean, any other errcode sends
					// the server's msg, and a null parse result sends the connection_ex text.
					if(bankListBean != null && bankListBean.getErrcode() == 0) {
						//显示制定数据
						handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_OK,bankListBean));
					}
				
					else if(bankListBean != null)
					{
						handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,bankListBean.getMsg()));
					}
					else 
					{
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally {
					current.closeConnection();
				}
			};
		}.start();
	}
	@Override
	protected void onResume() {
		// Runs after onCreate and on each return to this screen, for example after an unbind in
		// MyBankCardDetail, so the list is reloaded every time. Clearing and notifying empties the
		// visible list until the reply arrives.
		bankBaseBeans.clear();
		getBankList(access, user);
		openDialog();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.bt_get_bank_card:
			new AddBankCardDialog(mContext, R.style.menudialog, ADD_BANK, handler).show();
			break;
		default:
			break;
		}
	}
	private void openDialog()
	{
		if(loadDialog != null)
		{
			loadDialog.show();
		}
	}
	private void closeDialog()
	{
		// The isShowing check makes repeated reply messages harmless once the dialog is gone.
		if(loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
