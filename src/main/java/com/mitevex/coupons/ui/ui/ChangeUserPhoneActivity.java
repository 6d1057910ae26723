/*
 * Lets the user replace the bound phone number in two server calls to the same edit_mobile
 * endpoint. First, getCode sends the new number with getcode=1 to request a verification code.
 * Second, submit sends the number, the received code and the hashed login password. Both calls run
 * on their own threads and read the access token, the cached login JSON and the local IP each
 * time. They answer through four message codes that the handler turns into toasts, a 120-second
 * resend lock or a result intent. The manager field and the loading dialog are shared by both
 * requests, so cancelling the dialog closes whichever connection was stored last.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

/**
 *更改用户手机号码
 */
public class ChangeUserPhoneActivity extends Activity implements View.OnClickListener{
	private ChangeUserPhoneActivity mContext;//上下文
	private TextView tv_title;
	private ImageView left_back;
	private TextView phone_number;
	private EditText old_phone_pwd;
	private EditText new_phone_number;
	private EditText et_sms_code;
	private TextView send_sms_code;//发送验证码
	private Button submit;
	private LoadDialog loadDialog;
	/**
	 * Written by whichever worker thread started most recently; the dialog's cancel listener
	 * closes it, and nothing else clears it.
	 */
	private HttpManager manager;
	private static final int RECEIVER_CODE_OK = 0x00;
	private static final int RECEIVER_CODE_ERR = 0x01;
	private static final int CHANGE_NUMBER_OK = 0x02;
	private static final int CHANGE_NUMBER_ERR = 0x03;
	/**
	 * Created only after a code request succeeds; onDestroy cancels it so no ticks arrive after
	 * the activity is gone.
	 */
	private MyCount myCount;
	/**
	 * Holds the number taken at submit time, so the result intent returns the number that was
	 * actually sent, even if the field is edited while the request runs.
	 */
	private String num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone);
		initview();
		initdata();
	}
	/**
	 * 初始化布局
	 */
	private void initview(){
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		phone_number = (TextView) findViewById(R.id.phone_number);
		old_phone_pwd = (EditText) findViewById(R.id.old_phone_pwd);
		new_phone_number = (EditText) findViewById(R.id.new_phone_number);
		et_sms_code = (EditText) findViewById(R.id.et_sms_code);
		send_sms_code = (TextView) findViewById(R.id.send_sms_code);//发送验证码
		submit = (Button) findViewById(R.id.submit);
		loadDialog = new LoadDialog(ChangeUserPhoneActivity.this, R.style.menudialog, "加载中");// 加载对话框  
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(manager != null){
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}
	private void initdata(){
		tv_title.setText("更换手机号");
		left_back.setOnClickListener(mContext);
		String phone = getIntent().getStringExtra("phone");
		if(phone != null){
			// Shows the first three and last three characters with five asterisks between them, so
			// an 11-digit number displays as 3 + 5 + 3 characters; the extra must be at least
			// three characters long.
			phone_number.setText(phone.substring(0, 3) + "*****" + phone.substring(phone.length()-3));
		}
		send_sms_code.setOnClickListener(mContext);//发送验证码
		submit.setOnClickListener(mContext);

	}
	/**
	 * 获取信息
	 */
	private void getCode(String number){
		final String phoneNumber = number;
		new Thread(){
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					// Settings are read inside the worker thread for each request, so a token
					// saved after the screen opened is still picked up.
					String access_token = CacheUtils.getString(ChangeUserPhoneActivity.this, "access_taken", null);//获取access_token
					String ip = Constant.getLocalIpAddress();//获取本地手机IP地址
					String loginres = CacheUtils.getString(mContext, "loginres", null);//获取Sp中数据返回的json串
					LoginBean repbean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
					String user_token = repbean.getData().getUser_token();//获取user_token
					// The code request is sent only when both the access token and the IP are
					// present; otherwise it reports the exception_ex string without contacting the
					// server.
					if(access_token != null && ip != null){
						// The getcode=1 parameter separates this code request from the change
						// request in submit, which uses the same endpoint with mobilecode and
						// password instead.
						String path = "https://api.coupons.example/v2/user/edit_mobile?access_token="+access_token+"&mobile="+URLEncoder.encode(phoneNumber, "UTF-8")+"&ip="+ip+"&getcode=1&user_token="+user_token;
						String reponse = conn.requestForGet(path);
						CodeBean code = BaseApplication.gson.fromJson(reponse, CodeBean.class);
						if (code != null && code.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_OK, code));
						} else {
							if (code != null) {
								handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, code.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, getResources().getString(R.string.connection_ex)));
							}
						}			
					}else{
						handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, getResources().getString(R.string.exception_ex)));
					}
				}catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_CODE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					conn.closeConnection();
				}
			};
		}.start();
	}
	/**
	 * 修改用户手机号码
	 * mobile:手机号码
	 * mobilecode:验证码
	 */
	private void submit(final String mobile, final String mobilecode, final String password){
		new Thread()
		{
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					String access_token = CacheUtils.getString(ChangeUserPhoneActivity.this, "access_taken", null);//获取access_token
					String ip = Constant.getLocalIpAddress();//获取本地手机IP地址
					String loginres = CacheUtils.getString(mContext, "loginres", null);//获取Sp中数据返回的json串
					LoginBean repbean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
					String user_token = repbean.getData().getUser_token();//获取user_token
					// The password is hashed by Constant.getMD5Code before it is put into the URL,
					// so the plain text never appears in the query string.
					String md5Code = Constant.getMD5Code(password);//将密码加密
					// Unlike getCode, this also requires a non-null user_token; if any of the
					// three values is missing, the exception_ex message is shown.
					if(access_token != null && ip != null && user_token != null){
						// Mobile and code are URL-encoded as UTF-8, while the tokens, IP and hash
						// are appended as they are.
						String path = "https://api.coupons.example/v2/user/edit_mobile?access_token="+access_token+"&mobile="+URLEncoder.encode(mobile, "UTF-8")+"&user_token="+user_token+"&ip="+ip+"&password="+md5Code+"&mobilecode="+URLEncoder.encode(mobilecode, "UTF-8");
						String reponse = conn.requestForGet(path);
						CodeBean code = BaseApplication.gson.fromJson(reponse, CodeBean.class);
						if (code != null && code.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_OK, code));
						} else {
							if (code != null) {
								handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, code.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, getResources().getString(R.string.connection_ex)));
							}
						}			
					}else{
						handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, getResources().getString(R.string.exception_ex)));
					}
				}catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_NUMBER_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					conn.closeConnection();
				}				
			}
		}.start();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_title_bar_back://返回
			finish();
			break;
		case R.id.send_sms_code://发送验证码
			// Only emptiness and a minimum length of 11 are checked, so a 12-character entry still
			// passes; no format check is made here.
			String number = new_phone_number.getText().toString().trim();
			if(number.equals("")){
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
			}else if(number.length() < 11){
				Toast.makeText(mContext, "手机号码长度不合法", Toast.LENGTH_LONG).show();
			}else{
				//获取数据
				getCode(number);
				openDialog();
			}
			break;
		case R.id.submit://确定提交信息
			num = new_phone_number.getText().toString().trim();
			String code = et_sms_code.getText().toString().trim();
			String pwd = old_phone_pwd.getText().toString().trim();
			// Fields are checked in a fixed order (password, number, length, code), and only the
			// first failing check produces a toast.
			if(pwd.equals("")){
				Toast.makeText(mContext, "U联登录密码为空", Toast.LENGTH_LONG).show();
			} else if(num.equals("")){
				Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
			}else if(num.length() < 11){
				Toast.makeText(mContext, "手机号码长度不合法", Toast.LENGTH_LONG).show();
			}else if(code.equals("")){
				Toast.makeText(mContext, "验证码为空，请获取并填写接收到的验证码", Toast.LENGTH_LONG).show();
			}else{
				//提交修改手机号码
				submit(num, code, pwd);
				openDialog();
			}
			break;
		default:
			break;
		}
	}
	
	private void openDialog(){
		if (loadDialog != null) {
			loadDialog.show();
		}
	}
	private void closeDialog(){
		if (loadDialog != null) {
			if(loadDialog.isShowing()){
				loadDialog.dismiss();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further onTick and onFinish calls, which would otherwise
		// update a view of a destroyed activity.
		if(myCount != null){
			myCount.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Constructed on the UI thread with the activity, so every branch below runs there and may
	 * change views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String str = null;
			switch (msg.what) {
			case RECEIVER_CODE_OK://接收验证码
				closeDialog();
				CodeBean codeRes = (CodeBean) msg.obj;
				if(codeRes != null){
					str = codeRes.getData().toString();
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
				//再去修改手机号码
				send_sms_code.setEnabled(false);//不能点击
				// 120000 ms counted down in 1000 ms steps gives about two minutes of per-second
				// label updates.
				myCount = new MyCount(120000, 1000);
				myCount.start();
				break;
			case RECEIVER_CODE_ERR:
				closeDialog();
				if(msg.obj != null){
					str = msg.obj.toString();
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
				break;
			case CHANGE_NUMBER_OK://修改手机号码
				closeDialog();
				CodeBean codeResponse = (CodeBean) msg.obj;
				if(codeResponse != null){
					str = codeResponse.getData().toString();
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// Returns the number saved in num at submit time, with result code 11, and
					// then closes the screen.
					intent.putExtra("number", num);
					ChangeUserPhoneActivity.this.setResult(11, intent);
					finish();
				}
				break;
			case CHANGE_NUMBER_ERR:
				closeDialog();
				if(msg.obj != null){
					str = msg.obj.toString();
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 定义倒计时器
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Restores both the clickable state and the original label that onTick replaced.
			send_sms_code.setEnabled(true);
			send_sms_code.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time: 119500 ms left shows as 119 seconds.
			send_sms_code.setText(millisUntilFinished/1000 + "秒后可重发");
		}
	}

}
