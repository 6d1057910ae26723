/*
 * Shows one bank card, received as JSON under the "bankinfo" extra, and lets the user open its
 * trade record or unbind it. Unbinding asks for confirmation and reads the tokens from the cache
 * at that moment. unBind then sends the delete request on a background thread and reports to
 * handler with UNBIND_OK or UNBIND_ERR. handler closes the loading dialog; on success it toasts
 * the server's data text and finishes, returning to MyBankActivity, whose onResume reloads the
 * list. ubcid from the intent identifies the card for both the record screen and the delete
 * request.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MyBankCardDetail extends Activity implements View.OnClickListener{
	private static final int UNBIND_ERR = 1;
	private static final int UNBIND_OK = 0;
	private TextView tv_title;
	private ImageView left_back;
	private TextView bank_name,bank_type,bank_no;
	private RelativeLayout trade_record;
	private RelativeLayout service_phone;
	private Button cacel_bind;
	private MyBankCardDetail mContext;
	/**
	 * ubcid is set only when bankinfo was passed in. access and user are filled only when the user
	 * confirms an unbind.
	 */
	private String ubcid,access,user;
	private HttpManager manager;
	private LoadDialog loadDialog;
	/**
	 * Created on the main thread with the default looper, so the toasts and finish() run on the UI
	 * thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case UNBIND_OK:
				closeDialog();
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				// unBind sends UNBIND_OK only with a non-null bean whose errcode is 0, so this
				// branch always finishes the screen.
				if(changeBankBean != null){
					Toast.makeText(mContext, changeBankBean.getData(), Toast.LENGTH_LONG).show();
				finish();}
				break;
				
			case UNBIND_ERR:
				closeDialog();
				if(msg.obj != null)
				{
					Toast.makeText(mContext,msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_card_detail);
		initview();
		initdata();
	}

	private void initview() {
		mContext= this;
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		trade_record = (RelativeLayout) findViewById(R.id.rl_trade_record);
		service_phone = (RelativeLayout) findViewById(R.id.rl_service_phone);
		cacel_bind = (Button) findViewById(R.id.cacel_bind);
		bank_name = (TextView) findViewById(R.id.bank_name);
		bank_type = (TextView) findViewById(R.id.bank_type);
		bank_no = (TextView) findViewById(R.id.bank_no);
		loadDialog=new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the loading dialog closes the connection of the unbind request held in
		// manager.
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
		Intent intent = getIntent();
		String bankinfo = intent.getStringExtra("bankinfo");
		// Without the extra, the views keep their layout text and ubcid stays null. The confirm
		// step then sends nothing, and the trade record screen gets a null "ubcid".
		if(bankinfo != null) {
			BankBaseBean bankBaseBean = BaseApplication.gson.fromJson(bankinfo, BankBaseBean.class);
			tv_title.setText(bankBaseBean.getBankname());
			bank_name.setText(bankBaseBean.getBankname());
			// Wraps the type in parentheses: a banktype of "debit" is shown as "(debit)".
			bank_type.setText("("+bankBaseBean.getBanktype()+")"); 
			bank_no.setText(bankBaseBean.getBankno());
			ubcid = bankBaseBean.getUbcid();
		}
		left_back.setOnClickListener(mContext);
		trade_record.setOnClickListener(mContext);
		service_phone.setOnClickListener(mContext);
		cacel_bind.setOnClickListener(mContext);
	}
	//解绑银行卡
	private void unBind (final String access_token,final String user_token,final String ubcid){
		// Follows the same pattern as MyBankActivity.getBankList: its own HttpManager, published
		// to manager for cancellation and closed in finally.
		new Thread(){
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String url = "https://open.cardservice.example/v2/userbankcard/delete?access_token="+access_token+"&user_token="+user_token+"&ubcid="+ubcid;
					String res = m.requestForGet(url);
					// log without the tokens in the query string
					System.out.println("banklisturl=" + url.substring(0, url.indexOf('?')));
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					// errcode 0 sends the bean, any other errcode sends the server's msg, and a
					// null parse result sends the connection_ex text.
					if(changeBankBean != null && changeBankBean.getErrcode() == 0) {
					
						handler.sendMessage(handler.obtainMessage(UNBIND_OK,changeBankBean));
					}
					else if(changeBankBean != null)
					{
						handler.sendMessage(handler.obtainMessage(UNBIND_ERR,changeBankBean.getMsg()));
					}
					else 
					{
					handler.sendMessage(handler.obtainMessage(UNBIND_ERR,getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(UNBIND_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(UNBIND_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(UNBIND_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally {
					m.closeConnection();
				}
			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.rl_trade_record:
			Intent it=new Intent(mContext,BankDetailRecordActivity.class);
			// Passes the card id on unchanged; it is null when no bankinfo was received.
			it.putExtra("ubcid", ubcid);
			mContext.startActivity(it);
			break;
		case R.id.rl_service_phone:
			Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.cacel_bind:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("您确定要解除此卡的绑定吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the same cache keys as MyBankActivity and reads them fresh on each
					// confirm.
					access = CacheUtils.getString(mContext, "access_taken", null);
					String loginres = CacheUtils.getString(mContext, "loginres", null);
					LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
					user = loginBean.getData().getUser_token();
					// The request is sent and the loading dialog shown only when all three values
					// are present. Otherwise the alert just closes, because AlertDialog buttons
					// dismiss it on their own.
					if(access != null && user != null && ubcid != null) {
					unBind(access, user, ubcid);
					openDialog();
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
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
		// Only dismisses a dialog that is still showing, so a reply arriving after a cancel does
		// no harm.
		if(loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
