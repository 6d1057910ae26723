/*
 * Lets a user reset a forgotten password in two server round trips to the same forget_password
 * endpoint: one asks for an SMS code (getcode=1), then one sends phone, code and new password
 * (getcode=0). Each request runs on its own background thread and reports back by posting one of
 * four message codes to the handler. The handler runs on the main thread, closes the loading
 * dialog and shows a toast. The cancelable loading dialog shares the manager field with the
 * threads, so cancelling it can close the current connection. A successful code request starts a
 * 120-second MyCount countdown that keeps the resend control disabled, and onDestroy cancels it.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.CodeBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class LosePasswordActivity extends Activity implements View.OnClickListener{
	
	private ImageView left_back;
	private TextView tv_title, tv_get_code;
	private EditText user_phone_number, get_code, pwd, sure_pwd;
	private Button submit;
	/**
	 * Created anew after each successful code request; null until then and again after onDestroy.
	 */
	private MyCount myCount;
	private LosePasswordActivity mContext;
	/**
	 * Each worker thread sets this to its own HttpManager so the dialog's cancel listener can
	 * close the latest connection; the listener sets it back to null.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;
	/**
	 * Trimmed field values captured in onClick; checkEdit reads these fields, so they must be set
	 * before it runs.
	 */
	private String password, phoneNumber, code, sure;
	/**
	 * The what codes: getCode posts 0 or 1 and findPwd posts 2 or 3, all dispatched in
	 * handleMessage.
	 */
	private static final int RECEIVER_CODE_OK = 0;
	private static final int RECEIVER_CODE_ERR = 1;
	private static final int LOSE_PWD_OK = 2;
	private static final int LOSE_PWD_ERR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lose_pwd);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		user_phone_number = (EditText) findViewById(R.id.user_phone_number);
		get_code = (EditText) findViewById(R.id.get_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		pwd = (EditText) findViewById(R.id.pwd);
		sure_pwd = (EditText) findViewById(R.id.sure_pwd);
		submit = (Button) findViewById(R.id.submit);
		
		// Shown while a request runs; cancelling it closes the HttpManager currently held in
		// manager.
		loadDialog = new LoadDialog(this, R.style.menudialog, "加载中");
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
		tv_title.setText("找回密码");
		left_back.setOnClickListener(mContext);
		tv_get_code.setOnClickListener(mContext);
		submit.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			this.finish();
			break;
		case R.id.submit:
			// All four fields are read before validation; checkEdit tests them in a fixed order
			// and stops at the first failure.
			phoneNumber = user_phone_number.getText().toString().trim();
			code = get_code.getText().toString().trim();
			password = pwd.getText().toString().trim();
			sure = sure_pwd.getText().toString().trim();
			if (checkEdit()) {
				// getcode 0 marks this as the reset submission, not a code request. The dialog
				// opens after the thread starts, but the result is only handled on the main thread
				// after onClick returns, so the dialog is showing by then.
				findPwd(phoneNumber, code, password, 0);
				openDialog();
			}
			break;
		case R.id.tv_get_code:
			phoneNumber = user_phone_number.getText().toString().trim();
			// Only emptiness is checked here; the number format is left to the server.
			if (phoneNumber.equals("")) {
				Toast.makeText(mContext, "手机号码为空", Toast.LENGTH_LONG).show();
			} else {
				getCode(phoneNumber);
				openDialog();
			}
			break;
		}
	}

	/**
	 * The password is passed through Constant.getMD5Code before going into the query; mobile and
	 * mobilecode are URL-encoded, while the token and ip are appended as they are.
	 */
	private void findPwd(final String mobile, final String mobilecode,
			final String password, final int getcode) {
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String access_token = CacheUtils.getString(mContext,
							"access_taken", null);
					String ip = Constant.getLocalIpAddress();
					// If the cached token or the local IP is missing, no request is made and the
					// connection error string is reported.
					if (access_token != null && ip != null) {
						String passWord = Constant.getMD5Code(password);
						StringBuffer temp = new StringBuffer();
						temp.append("https://open.service.example/v2/user/forget_password?access_token=");
						temp.append(access_token);
						temp.append("&mobilecode=");
						temp.append(URLEncoder.encode(mobilecode, "UTF-8"));
						temp.append("&mobile=");
						temp.append(URLEncoder.encode(mobile, "UTF-8"));
						temp.append("&ip=");
						temp.append(ip);
						temp.append("&password=");
						temp.append(passWord);
						temp.append("&getcode=");
						temp.append(getcode);
						String url = temp.toString();
						String res = m.requestForGet(url);
						System.out.println("res=" + res);
						CodeBean codeBean = BaseApplication.gson.fromJson(res,
								CodeBean.class);
						// errcode 0 means success, and the whole bean is passed so the handler can
						// show getData(). Any other errcode passes the server's getMsg() text. A
						// null parse result falls back to the connection error string.
						if (codeBean != null && codeBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									LOSE_PWD_OK, codeBean));
						} else if (codeBean != null) {
							handler.sendMessage(handler.obtainMessage(
									LOSE_PWD_ERR, codeBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									LOSE_PWD_ERR, getResources().getString(
											R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								LOSE_PWD_ERR, getResources().getString(
										R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(LOSE_PWD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(LOSE_PWD_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(LOSE_PWD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}

	private void getCode(final String number) {
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String access_token = CacheUtils.getString(mContext,
							"access_taken", null);
					String ip = Constant.getLocalIpAddress();
					if (access_token != null && ip != null) {
						StringBuffer temp = new StringBuffer();
						temp.append("https://open.service.example/v2/user/forget_password?access_token=");
						temp.append(access_token);
						temp.append("&mobile=");
						temp.append(URLEncoder.encode(number, "UTF-8"));
						temp.append("&ip=");
						temp.append(ip);
						// getcode=1 asks the server to send a code; no password or mobilecode is
						// sent.
						temp.append("&getcode=1");
						String url = temp.toString();
						String res = m.requestForGet(url);
						CodeBean codeBean = BaseApplication.gson.fromJson(res,
								CodeBean.class);
						if (codeBean != null && codeBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_OK, codeBean));
						} else if (codeBean != null) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_ERR, codeBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_ERR, getResources()
											.getString(R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								RECEIVER_CODE_ERR, getResources()
										.getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler
							.obtainMessage(RECEIVER_CODE_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler
							.obtainMessage(RECEIVER_CODE_ERR, getResources()
									.getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler
							.obtainMessage(RECEIVER_CODE_ERR, getResources()
									.getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}
	
	/**
	 * Created during field initialization on the main thread, so its messages are handled on the
	 * main looper, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_CODE_OK:
				closeDialog();
				CodeBean codeBean = (CodeBean) msg.obj;
				if (codeBean != null) {
					Toast.makeText(mContext, codeBean.getData(), Toast.LENGTH_LONG).show();
				}
				// Disables the resend control for 120000 ms, with a tick every 1000 ms; MyCount
				// enables it again in onFinish.
				tv_get_code.setEnabled(false);
				myCount = new MyCount(120 * 1000, 1000);
				myCount.start();
				break;
			case RECEIVER_CODE_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case LOSE_PWD_OK:
				closeDialog();
				CodeBean bean = (CodeBean) msg.obj;
				// The activity closes only after a successful reset; errors keep the form open for
				// another try.
				if (bean != null) {
					Toast.makeText(mContext, bean.getData(), Toast.LENGTH_LONG).show();
					LosePasswordActivity.this.finish();
				}
				break;
			case LOSE_PWD_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	private boolean checkEdit() {
		boolean validate = false;
		if (phoneNumber.equals("")) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (code.equals("")) {
			Toast.makeText(mContext, "验证码为空", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!(password.length() >= 6 && password.length() <= 20)) {
			Toast.makeText(mContext, "密码长度在6-20个字符之间", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(sure)) {
			Toast.makeText(mContext, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			validate = true;
		}
		return validate;
	}
	
	/**
	 * 打开等待對話框
	 */
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	/**
	 * 关闭等待對話框
	 */
	private void closeDialog() {
		// The isShowing check keeps later result messages from dismissing a dialog that is already
		// closed.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish don't update the views of a destroyed
		// activity.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroy();
	}

	/**
	 * An inner, non-static class, so its callbacks can reach tv_get_code of the enclosing
	 * activity.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_code.setEnabled(true);
			tv_get_code.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: with 119600 ms left, it shows 119.
			tv_get_code.setText((millisUntilFinished / 1000) + "秒后可重发");
		}
	}
}
