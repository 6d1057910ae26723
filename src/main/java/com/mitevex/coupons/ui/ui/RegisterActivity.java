/*
 * Registration screen that takes a phone number, SMS code and password, requests a code and
 * submits the registration on background threads, and reports the results through a main-thread
 * Handler. Tapping the code link runs getCode, and tapping submit runs checkEdit and then
 * register; each opens the loading dialog while its thread runs. Both threads read the cached
 * access token and the local IP, build a GET URL, parse the reply into CodeBean and post a message
 * code that the Handler turns into a toast. The manager field holds the latest connection so that
 * cancelling the dialog can close it.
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
import android.widget.CheckBox;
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

/***
 * 注册页面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title;
	private EditText phone_number, phone_code, user_pwd, comfire_pwd;
	private TextView send_code;
	private CheckBox register_checkbox;
	private TextView u_agreement;
	private Button register_submit;
	/**
	 * Set to this in initview; used both as the Context for toasts and cache reads and as the
	 * click listener for every clickable view.
	 */
	private RegisterActivity mContext;
	private String phoneNumber, code, pwd, sure_pwd;

	/**
	 * Message.what values posted by the worker threads and matched by the Handler switch: code
	 * request success or failure, then registration success or failure.
	 */
	private static final int RECEIVER_CODE_OK = 0X00;
	private static final int RECEIVER_CODE_ERR = 0X01;
	private static final int REGISTRER_OK = 0X02;
	private static final int REGISTRER_ERR = 0X03;
	private LoadDialog loadDialog;

	private MyCount myCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initview();
		initdata();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from writing to send_code after the activity is
		// gone.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		super.onDestroy();
	}

	/**
	 * Written by whichever worker thread started last and cleared by the dialog's cancel listener.
	 */
	private HttpManager manager;

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		phone_number = (EditText) findViewById(R.id.register_phone_number);
		phone_code = (EditText) findViewById(R.id.get_phone_code);
		send_code = (TextView) findViewById(R.id.tv_get_phone_code);
		user_pwd = (EditText) findViewById(R.id.user_pwd);
		comfire_pwd = (EditText) findViewById(R.id.sure_user_pwd);
		register_checkbox = (CheckBox) findViewById(R.id.register_checkbox);
		register_submit = (Button) findViewById(R.id.submit);
		u_agreement = (TextView) findViewById(R.id.u_agreement);

		loadDialog = new LoadDialog(this, R.style.menudialog, "加载中");
		// Cancelling the dialog closes the in-flight connection early; the worker's finally block
		// still calls closeConnection on its own reference.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(manager!=null){
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	private void initdata() {
		tv_title.setText("注册");
		left_back.setOnClickListener(mContext);
		send_code.setOnClickListener(mContext);
		register_checkbox.setOnClickListener(mContext);
		register_submit.setOnClickListener(mContext);
		u_agreement.setOnClickListener(mContext);
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread, where the toast, view and finish calls below are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_CODE_OK:
				closeDialog();
				CodeBean data2 = (CodeBean) msg.obj;
				if (data2 != null) {
					Toast.makeText(mContext, data2.getData(), Toast.LENGTH_LONG).show();
				}
				// The link stays disabled until MyCount.onFinish re-enables it, 120000 ms later
				// with a tick every 1000 ms.
				send_code.setEnabled(false);
				myCount = new MyCount(120000, 1000);
				myCount.start();
				break;

			case RECEIVER_CODE_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case REGISTRER_OK:
				closeDialog();
				CodeBean data = (CodeBean) msg.obj;
				// The screen closes only when a success payload is present; with a null payload it
				// stays open.
				if (data != null) {
					Toast.makeText(mContext, data.getData(), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case REGISTRER_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	// 获取验证码
	private void getCode(final String phoneNumber) {
		new Thread() {
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					// Published before the request starts so that the cancel listener can close
					// this connection while it is blocking.
					manager = conn;
					String access_token = CacheUtils.getString(mContext,"access_taken", null);
					String ip = Constant.getLocalIpAddress();
					// Without a cached token or a local IP no request is sent and the exception_ex
					// text is reported instead.
					if (access_token != null && ip != null) {
						String url = "https://open.coupons-api.example/v2/user/get_reg_code?access_token="
								+ access_token
								+ "&mobile="
								+ URLEncoder.encode(phoneNumber, "UTF-8")
								+ "&ip=" + ip;
						String res = conn.requestForGet(url);
						CodeBean codeBean = BaseApplication.gson.fromJson(res, CodeBean.class);
						// An errcode of 0 counts as success; any other code passes the server's
						// msg to the toast, and a null parse result is reported as a connection
						// error.
						if (codeBean != null && codeBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_OK, codeBean));
						} else if (codeBean != null) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_ERR, codeBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_CODE_ERR,
									getResources().getString(R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								RECEIVER_CODE_ERR,
								getResources().getString(R.string.exception_ex)));
					}

				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(
							RECEIVER_CODE_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(
							RECEIVER_CODE_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(
							RECEIVER_CODE_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					// Runs on every exit path, including after a cancel has already closed the
					// same connection.
					conn.closeConnection();
				}
			}
		}.start();
	}

	// 发送注册请求
	private void register(final String mobile, final String mobilecode,
			final String nickname, final String password) {
		new Thread() {
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					String access_token = CacheUtils.getString(mContext,"access_taken", null);
					String ip = Constant.getLocalIpAddress();
					if (access_token != null && ip != null) {
						// Only the MD5 digest from Constant.getMD5Code is sent; nickname, code and
						// mobile are URL-encoded, while the token, IP and digest are appended as
						// they are.
						String passWord = Constant.getMD5Code(password);
						String url = "https://open.coupons-api.example/v2/user/reg_user?access_token="
								+ access_token
								+ "&nickname="
								+ URLEncoder.encode(nickname, "UTF-8")
								+ "&mobilecode="
								+ URLEncoder.encode(mobilecode, "UTF-8")
								+ "&mobile="
								+ URLEncoder.encode(mobile, "UTF-8")
								+ "&ip=" + ip + "&password=" + passWord;
						String res = conn.requestForGet(url);
						CodeBean codeBean = BaseApplication.gson.fromJson(res, CodeBean.class);
						if (codeBean != null && codeBean.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									REGISTRER_OK, codeBean));
						} else if (codeBean != null) {
							handler.sendMessage(handler.obtainMessage(
									REGISTRER_ERR, codeBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									REGISTRER_ERR,
									getResources().getString(R.string.connection_ex)));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(
								REGISTRER_ERR,
								getResources().getString(R.string.exception_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(
							REGISTRER_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(
							REGISTRER_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(
							REGISTRER_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					conn.closeConnection();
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
		// 注册
		case R.id.submit:
			phoneNumber = phone_number.getText().toString().trim();
			code = phone_code.getText().toString().trim();
			pwd = user_pwd.getText().toString().trim();
			sure_pwd = comfire_pwd.getText().toString().trim();
			// Built from the last four characters, for example "13800001234" has length 11, so
			// substring(7) gives "用户1234"; a shorter input such as "12" gives max(0, -2) = 0 and
			// keeps the whole number.
			String nickName = "用户" + phoneNumber.substring(Math.max(0, phoneNumber.length() - 4));
			// Nothing is sent and no dialog opens unless every check passes.
			if (checkEdit()) {
				register(phoneNumber, code, nickName, pwd);
				// The dialog opens after the thread starts, but the reply can only be handled once
				// this click handler returns to the main looper, so the dialog is already showing
				// by then.
				openDialog();
			}
			break;
		// 获取验证码
		case R.id.tv_get_phone_code:
			phoneNumber = phone_number.getText().toString().trim();
			// Only emptiness is checked here; the format of the number is left to the server.
			if (phoneNumber.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				getCode(phoneNumber);
				openDialog();
			}
			break;
		}
	}

	// 判断Edit是否完整
	private boolean checkEdit() {
		// The checks run in order and only the first failure is shown; for example, a 5-character
		// password fails the 6 to 20 length rule, and the length is measured after trimming.
		boolean is = false;
		if (phoneNumber.equals("")) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (code.equals("")) {
			Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 6 || pwd.length() > 20) {
			Toast.makeText(this, "密码长度在6-20个字符之间", Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(sure_pwd)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else if (!register_checkbox.isChecked()) {
			Toast.makeText(this, "请勾选U联生活协议", Toast.LENGTH_SHORT).show();
		} else {
			is = true;
		}
		return is;
	}

	/**
	 * 打开dialog
	 */
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	/**
	 * 关闭dialog
	 */
	private void closeDialog() {
		// The isShowing guard covers replies that arrive after the user has already cancelled the
		// dialog.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			send_code.setEnabled(true);
			send_code.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45500 ms left shows "45秒后可重发".
			send_code.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}
}
