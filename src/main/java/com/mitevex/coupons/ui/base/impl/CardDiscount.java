/*
 * Tab page that shows banks offering card discounts in a grid. initData sets up the title bar and
 * a loading dialog, then calls setView, which installs the grid, starts a token request and opens
 * the dialog. The token and bank-list requests each run on a new thread and report to handler with
 * message codes. A successful token starts the bank-list request for BaseApplication's city and
 * province, and the bank data fills the grid. manager holds the connection of the request in
 * progress so that cancelling the dialog can close it.
 */
package com.mitevex.coupons.ui.base.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.DiscountBankCouponAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.base.BaseTabPager;
import com.mitevex.coupons.ui.bean.AccessTokenBean;
import com.mitevex.coupons.ui.bean.BankBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.ui.BankCouponActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CardDiscount extends BaseTabPager {
	private View view;
	private GridView gvCard;
	private DiscountBankCouponAdapter adapter;
	private BankBean bank;
	private LoadDialog loadDialog;
	/**
	 * Set from worker threads and cleared on the main thread when the dialog is cancelled; it
	 * points to whichever request started last.
	 */
	private HttpManager manager;
	public CardDiscount(Context context) {
		super(context);
		
	}
	
	@Override
	public void initData() {
		tvTitle.setVisibility(View.VISIBLE);
		btArea.setVisibility(View.GONE);
		ibSearch.setVisibility(View.GONE);
		ibMail.setVisibility(View.GONE);
		
		tvTitle.setText(R.string.radiogroup_02);	//设置标题
		rl_common_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		
		loadDialog = new LoadDialog(mContext, R.style.menudialog,"加载中");	//实例化加载框
		// Closes the current request's connection and clears the field, so a second cancel does
		// nothing.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(manager != null){
					manager.closeConnection();
					manager = null;
				}
			}
		});
		setView();
	}
	/**
	 * These codes are private to this page's handler; BaseApplication's handler reuses the values
	 * 0 and 1 with its own meanings.
	 */
	private static final int GET_BANK_INFO_OK 	= 0;
	private static final int GET_BANK_INFO_ERR 	= 1;
	private static final int GET_TOKEN_OK 		= 2;
	private static final int GET_TOKEN_ERR 	= 3;
	private void getBankInfo(final String accessToken){
		new Thread(){

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Published before the request so a cancel can close this connection while the
					// call is still running.
					manager = m;
					String city = BaseApplication.location;
					String province = BaseApplication.province;
					// city and province stay null until BaseApplication gets its first successful
					// location, and until then the error message is sent without a request. After
					// a failed location, city is "", which still passes this check.
					if(city!=null&&province!=null){
						String url = "https://open.couponhost.example/v2/bankbin/bank_list?access_token="+accessToken+"&city="+city
								+"&province="+province;
						String res = m.requestForGet(url);
						BankBean bank = BaseApplication.gson.fromJson(res, BankBean.class);
						if(bank!=null&&bank.getErrcode()==0){
							handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_OK,bank));
						}
						else{
							if(bank!=null){
								handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, bank.getMsg()));
							}
							else{
								handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, mContext.getResources().getString(R.string.connection_ex)));
							}
						}
					}
					else{
						handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, mContext.getResources().getString(R.string.exception_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, mContext.getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, mContext.getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_INFO_ERR, mContext.getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					// Closes the connection on every path, including after a cancel has already
					// closed it.
					m.closeConnection();
				}
			}

		}.start();
	}
	private void setView() {
		view = View.inflate(mContext, R.layout.tab_main_content_carddiscount, null);
		gvCard  = (GridView) view.findViewById(R.id.gridview_card_discount);
		
		flContent.removeAllViews();
		flContent.addView(view);
		
		// The token request starts first; the bank request is chained from GET_TOKEN_OK rather
		// than started here.
		getAccessToken();
		openDialog();
	}
	private void getAccessToken(){
		new Thread(){

			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String appname="APP_NAME_PLACEHOLDER";
					String url = "https://open.couponhost.example/v2/ulpostoken?appname="+appname;
					String res = m.requestForGet(url);
					AccessTokenBean accessTokenBean = BaseApplication.gson.fromJson(res, AccessTokenBean.class);
					if(accessTokenBean!=null&&accessTokenBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(GET_TOKEN_OK,accessTokenBean));
					}
					else{
						if(accessTokenBean!=null){
							handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, accessTokenBean.getMsg()));
						}
						else{
							handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					m.closeConnection();
				}
			}

		}.start();
	}
	private void openDialog(){
		openDialog(null);
	}
	/**
	 * 打开加载框
	 */
	private void openDialog(String str){
		if(loadDialog!=null){
			loadDialog.show();
			if(str!=null){
				loadDialog.setText(str);
			}
		}
	}
	/**
	 * 关闭加载框
	 */
	private void closeDialog(){
		// Does nothing when there is no dialog or it is already hidden, so every handler branch
		// can call it.
		if(loadDialog!=null){
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
		}
	}
	//----------------------------------Handler操作----------------------------------------
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_BANK_INFO_OK:
				closeDialog();
				bank = (BankBean) msg.obj;
				// A null or empty bank list shows a toast instead of filling the grid.
				if(bank.getData() != null && bank.getData().size() != 0){
					adapter = new DiscountBankCouponAdapter(mContext, bank);
					gvCard.setAdapter(adapter);
					
					gvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// bank is read when the item is tapped, and position indexes
							// bank.getData() directly to get the name and id that are passed as
							// the "title" and "id" extras.
							Intent it = new Intent(mContext,BankCouponActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", bank.getData().get(position).getBankname());
							bundle.putString("id", bank.getData().get(position).getBankid());
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					});
				}
				else{
					Toast.makeText(mContext, "无相关数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_BANK_INFO_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			// The dialog is not closed here; it stays open through the bank request and is closed
			// by GET_BANK_INFO_OK or GET_BANK_INFO_ERR. A null bean shows a toast and leaves the
			// dialog open.
			case GET_TOKEN_OK:
				AccessTokenBean accessTokenBean = (AccessTokenBean) msg.obj;
				if(accessTokenBean!=null){
					// Caches the token under the same key as BaseApplication before using it for
					// the bank list.
					CacheUtils.putString(mContext, "access_taken", accessTokenBean.getData().getAccess_token());
					getBankInfo(accessTokenBean.getData().getAccess_token());
				}
				else{
					Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_TOKEN_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
		};
	};
}
