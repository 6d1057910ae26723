/*
 * Lets the signed-in user change their password. onClick checks the three inputs, reads the cached
 * access token and login result, starts submitChangePwd on a background thread and shows a loading
 * dialog. The worker sends a GET request, parses the reply into a CodeBean and posts PWD_CHANGE_OK
 * or PWD_CHANGE_ERR to handler. Handler runs on the main thread, dismisses the dialog and shows a
 * toast; on success it also closes the activity. The manager field is shared between the worker
 * and the dialog's cancel listener, so that cancelling can close the request that is in flight.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ChangeUserPwdActivity extends Activity implements View.OnClickListener {
	private static final int PWD_CHANGE_OK = 0;
	private static final int PWD_CHANGE_ERR = 1;
	private ImageView left_back;
	private TextView tv_title;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button submitPwd;
	private HttpManager manager;
	private LoadDialog loadDialog;
	private ChangeUserPwdActivity mContext;
	private String oldpass;
	private String newpass;
	private String confirm;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. msg.obj is a CodeBean for PWD_CHANGE_OK and a String for PWD_CHANGE_ERR.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PWD_CHANGE_OK: // 提交修改密码成功
				closeDialog();
				CodeBean cb = (CodeBean) msg.obj;
				if (cb != null) {
					// submitChangePwd posts a success message only with a non-null bean whose
					// errcode is 0; the server's data field becomes the toast text.
					Toast.makeText(mContext, cb.getData().toString(), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case PWD_CHANGE_ERR:// 提交失败
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		oldPwd = (EditText) findViewById(R.id.old_pwd);
		newPwd = (EditText) findViewById(R.id.new_pwd);
		confirmPwd = (EditText) findViewById(R.id.confirm_new_pwd);
		submitPwd = (Button) findViewById(R.id.submit_change_pwd);
		loadDialog = new LoadDialog(ChangeUserPwdActivity.this, R.style.menudialog, "加载中");
		// Cancelling the dialog closes the connection that the worker stored in manager and clears
		// the field, so a second cancel does nothing.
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
		tv_title.setText("修改密码");
		left_back.setOnClickListener(mContext);
		submitPwd.setOnClickListener(mContext);
	}

	/**
	 * onClick assigns the oldpass and newpass fields just before this is called, and the worker
	 * thread reads them from there.
	 */
	private void submitChangePwd(final String access_token, final String user_token) {
		new Thread() {
			public void run() {
				HttpManager mgr = new HttpManager();
				try {
					// Stored so the dialog's cancel listener can reach this request from the main
					// thread.
					manager = mgr;
					String oldPass = Constant.getMD5Code(oldpass);
					String newPass = Constant.getMD5Code(newpass);
					String url = "https://api.coupons.example/v2/user/edit_password?access_token=" + access_token
							+ "&user_token=" + user_token + "&oldpass=" + oldPass + "&newpass=" + newPass;
					String res = mgr.requestForGet(url);
					CodeBean resBean = BaseApplication.gson.fromJson(res, CodeBean.class);
					// Errcode 0 means success. Any other code shows the server's msg. A null parse
					// result, such as from an empty body, shows the connection error string.
					if (resBean != null && resBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(PWD_CHANGE_OK, resBean));
					} else if (resBean != null) {
						handler.sendMessage(handler.obtainMessage(PWD_CHANGE_ERR, resBean.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(PWD_CHANGE_ERR, getResources().getString(
								R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(PWD_CHANGE_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(PWD_CHANGE_ERR, getResources().getString(
							R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(PWD_CHANGE_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every outcome, even if the cancel listener has already closed this
					// connection.
					mgr.closeConnection();
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.submit_change_pwd: // 提交修改密码
			// Values are trimmed, so leading and trailing spaces never count toward the length
			// rule.
			oldpass = oldPwd.getText().toString().trim();
			newpass = newPwd.getText().toString().trim();
			confirm = confirmPwd.getText().toString().trim();
			if (oldpass.equals("")) {
				Toast.makeText(mContext, "用户当前密码为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (newpass.equals("")) {
				Toast.makeText(mContext, "新密码为空", Toast.LENGTH_LONG).show();
				break;
			}
			// Lengths from 6 through 20 pass: 5 or 21 is rejected and 6 or 20 is accepted. The
			// non-short-circuit | gives the same result as || for these booleans.
			if (newpass.length() < 6 | newpass.length() > 20) {
				Toast.makeText(mContext, "密码长度在6-20个字符之间", Toast.LENGTH_LONG).show();
				break;
			}
			if (confirm.equals("")) {
				Toast.makeText(mContext, "确认新密码为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (!newpass.equals(confirm)) {
				Toast.makeText(mContext, "新密码和确认密码不一致", Toast.LENGTH_LONG).show();
				break;
			}
			// If either cached token is missing, the click does nothing and shows no message.
			String access = CacheUtils.getString(mContext, "access_taken", null);
			String loginres = CacheUtils.getString(mContext, "loginres", null);
			if (loginres != null) {
				LoginBean lb = BaseApplication.gson.fromJson(loginres, LoginBean.class);
				String user_token = lb.getData().getUser_token();
				if (access != null && user_token != null) {
					submitChangePwd(access, user_token);
					openDialog();
				}
			}
			break;
		}
	}

	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	/**
	 * The isShowing check means a result that arrives after the user has cancelled the dialog does
	 * not dismiss it again.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
