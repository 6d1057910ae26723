/*
 * Lets a user type a cash-coupon code and redeem it through the shop's usercashcoupon/add
 * endpoint. A click on the exchange button reads the cached access token and the user token parsed
 * from the cached login JSON. addCashCode then runs the GET on a background thread while the
 * loading dialog shows. The worker posts an OK or ERR message to the handler, which runs on the UI
 * thread, closes the dialog, and either returns the new coupon's cashid to the caller with result
 * code 13 or shows the error text. Cancelling the dialog closes whichever HttpManager the worker
 * last stored in manager.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.CashCoupon;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class ExchangeCouponActivity extends Activity implements OnClickListener{

	/**
	 * Message codes for handler: OK carries the parsed CashCoupon in obj, and ERR carries a String
	 * to show in a toast.
	 */
	private static final int OK = 0;
	private static final int ERR = 1;
	
	private ExchangeCouponActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private Button exchange;
	private TextView use_instructions;
	private EditText cash_code;

	/**
	 * Written by the worker thread and cleared by the dialog's cancel listener on the UI thread,
	 * so it holds the connection of the most recent request, or null.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;
	
	private String access;
	private String user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_cash_coupon);
		initview();
		initdata();
	}

	private void initview() {
		mContext= this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		exchange = (Button) findViewById(R.id.exchange);
		use_instructions = (TextView) findViewById(R.id.use_instructions);
		cash_code = (EditText) findViewById(R.id.cash_code);
		// The dialog is built once here and reused; openDialog and closeDialog only show and hide
		// it.
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only closes the stored connection, and the activity stays open;
				// clearing the field makes a second cancel do nothing.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	private void initdata() {
		tv_title.setText("抵用现金券");
		left_back.setOnClickListener(mContext);
		exchange.setOnClickListener(mContext);
		use_instructions.setOnClickListener(mContext);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				closeDialog();
				CashCoupon cashCoupon = (CashCoupon) msg.obj; 
				if (cashCoupon != null) {
					String cashId = cashCoupon.getData().getCashid();
					
					Intent intent = new Intent();
					intent.putExtra("cashid", cashId);
					// The caller receives result code 13 with the "cashid" extra in its
					// onActivityResult; finishing straight after hands that result back.
					setResult(13, intent);

					finish();
				}
				break;
			case ERR:
				closeDialog();
				// The obj check skips the toast when no text was attached to the message.
				if (msg != null && msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();;
				}
				break;
			}
		};
	};

	private void addCashCode(final String access_token, final String user_token, final String code) {
		new Thread() {
			@Override
			public void run() {
				HttpManager current = new HttpManager();
				try {
					manager = current;
					// Each value is percent-encoded as UTF-8 so a code with spaces or '&' cannot
					// break the query; for example, the code "A B&1" is sent as "A+B%261".
					String url = "https://open.shop.example/v2/usercashcoupon/add?access_token="
							+ URLEncoder.encode(access_token, "UTF-8")
							+ "&user_token=" + URLEncoder.encode(user_token, "UTF-8")
							+ "&code=" + URLEncoder.encode(code, "UTF-8");
					String res = current.requestForGet(url);
					CashCoupon cashCoupon = BaseApplication.gson.fromJson(res, CashCoupon.class);
					// errcode 0 means success. Any other errcode shows the server's msg, and a
					// null parse result, such as from an empty body, falls back to the generic
					// connection message.
					if (cashCoupon != null && cashCoupon.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(OK, cashCoupon));
					} else if (cashCoupon != null){
						handler.sendMessage(handler.obtainMessage(ERR, cashCoupon.getMsg()));
					}else {
						handler.sendMessage(handler.obtainMessage(ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every path, success included, so each request's connection is
					// released.
					current.closeConnection();
				}
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.exchange:
			String code = cash_code.getText().toString().trim();
			// Both tests hold only for an empty trimmed string, so whitespace-only input is
			// rejected with a toast and no request.
			if (code.equals("") && code.length() == 0) {
				Toast.makeText(mContext, "请先填写现金券密码", Toast.LENGTH_LONG).show();
				return;
			} else {
				access = CacheUtils.getString(mContext, "access_taken", null);
				String loginres = CacheUtils.getString(mContext, "loginres", null);
				//将json字符传装换成实例对象
				LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
				// A missing login cache, or a login response without data, leaves user null; then
				// nothing is sent and no dialog opens.
				user = (loginBean != null && loginBean.getData() != null) ? loginBean.getData().getUser_token() : null;
				if (access != null && user != null) {
					addCashCode(access, user, code);
					// The dialog is shown after the thread starts, but the handler runs on this
					// same UI thread, so the OK or ERR message cannot be handled before show()
					// returns.
					openDialog();
				}
			}
			break;
		case R.id.use_instructions:
			Intent it = new Intent(mContext, UseInstructionsDetailActivity.class);
			mContext.startActivity(it);
			break;
		}
	}

	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}
	
	private void closeDialog() {
		// isShowing skips the dismiss when the user has already cancelled the dialog.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
