/*
 * Signs a user in with phone number and password, then loads their profile before leaving the
 * screen. A tap on the login button checks the input and starts login on a worker thread, which
 * posts LOGIN_OK or LOGIN_ERR to handler. LOGIN_OK caches the raw reply and starts a second worker
 * for the profile, which posts USER_INDEX_OK or USER_INDEX_ERR. Each worker publishes its
 * HttpManager through manager so that cancelling the loading dialog can close the connection. Each
 * also stores its raw reply in res or indexres for the handler to cache.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.UserDetail;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class LoginActivity extends Activity implements View.OnClickListener {
	private HttpManager manager;
	/**
	 * Codes that worker threads send to handler: a success and a failure code for the login
	 * request, then the same pair for the profile request.
	 */
	private static final int LOGIN_OK=0;
	private static final int LOGIN_ERR=1;
	private static final int USER_INDEX_OK=2;
	private static final int USER_INDEX_ERR=3;
	/**
	 * Set to this in initview; used as the Context and as the click listener for every clickable
	 * view.
	 */
	private LoginActivity mContext;
	private ImageView iv_title_bar_back;
	private TextView tv_title_bar_name;
	//手机号
	private EditText phone_number;
	//密码
	private EditText user_pwd;
	// 登录
	private Button bt_login;
	// 忘记密码
	private TextView lose_pwd;
	// 点击注册
	private TextView register;
	//qq
	private ImageView iv_login_by_qq;
	//微信
	private ImageView iv_login_by_weixin;
	//新浪
	private ImageView iv_login_by_sina;
	/**
	 * Raw JSON of the login reply, written on the worker thread before LOGIN_OK is sent, so the
	 * handler reads a value that is already set.
	 */
	private String res;
	/**
	 * Raw JSON of the profile reply, written before USER_INDEX_OK is sent and cached by the
	 * handler under "indexres".
	 */
	private String indexres;
	private String number;
	private String pwd;
	private LoadDialog loadDialog;
	/**
	 * Taken from the launch intent; null when the extra is absent, and "2" makes a successful
	 * login just finish back to the caller.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		iv_title_bar_back=(ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title_bar_name=(TextView) findViewById(R.id.tv_title_bar_name);
		phone_number = (EditText) findViewById(R.id.phone_number);
		user_pwd = (EditText) findViewById(R.id.user_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		lose_pwd = (TextView) findViewById(R.id.lose_pwd);
		register = (TextView) findViewById(R.id.register);
		iv_login_by_qq = (ImageView) findViewById(R.id.iv_login_by_qq);
		iv_login_by_weixin = (ImageView) findViewById(R.id.iv_login_by_weixin);
		iv_login_by_sina = (ImageView) findViewById(R.id.iv_login_by_sina);
		loadDialog=new LoadDialog(this,R.style.menudialog,"加载中");
		// 设置进度条取消的监听
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 取消的时候，需要关闭网络连接.
			@Override
			public void onCancel(DialogInterface dialog) {
				// Closes the connection of the most recently started request and clears the field;
				// the worker's own finally block still closes its HttpManager.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}

			}
		});
	}

	private void initdata() {
		
		iv_title_bar_back.setOnClickListener(mContext);
		tv_title_bar_name.setText(R.string.login);
		bt_login.setOnClickListener(mContext);
		lose_pwd.setOnClickListener(mContext);
		register.setOnClickListener(mContext);
		iv_login_by_qq.setOnClickListener(mContext);
		iv_login_by_weixin.setOnClickListener(mContext);
		iv_login_by_sina.setOnClickListener(mContext);
		type=getIntent().getStringExtra("type");
		
	}
	/**
	 * Created while the activity is constructed on the UI thread, so it runs there and may touch
	 * views, toasts and activity navigation posted from the workers.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_OK:
				LoginBean bean=(LoginBean) msg.obj;
				if(bean!=null){
					// The login reply is cached before the profile request, so it stays stored
					// even if that request fails; the dialog stays open because a second request
					// follows.
					CacheUtils.putString(mContext, "loginres", res);
					 getUserInfo(bean.getData().getUser_token());	
				}
				break;
			case LOGIN_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case USER_INDEX_OK:
				closeDialog();
				UserDetail userDetail=(UserDetail) msg.obj;
				if(userDetail!=null){
					CacheUtils.putBoolean(mContext, "isLogined", true);
					CacheUtils.putString(mContext, "indexres", indexres);
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_LONG).show();
					// With type "2" the activity only finishes. With null or any other number,
					// MainActivity opens with type 0 and this screen finishes.
					if(type!=null&&Integer.parseInt(type)==2){
						finish();
					}else{
						Intent it = new Intent(mContext, MainActivity.class);
						it.putExtra("type",0);
						mContext.startActivity(it);
						finish();
					}	
				}
				break;
			case USER_INDEX_ERR:
				closeDialog();
				if(msg.obj!=null){
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard through the focused view's window token before leaving, so
			// it does not stay on screen.
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(
						mContext.getCurrentFocus().getWindowToken(), 0);
			}
			finish();
			break;
		case R.id.bt_login:
			// 输入框的内容不为空
			number = phone_number.getText().toString().trim();
			pwd = user_pwd.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty.
			if (number.equals("")) {
				Toast.makeText(mContext, "手机号为空", Toast.LENGTH_LONG).show();
				break;
			} else if (pwd.equals("")) {
				Toast.makeText(mContext, "密码为空", Toast.LENGTH_LONG).show();
				break;
			} else if (pwd.length() < 6 | pwd.length() > 20) {
				Toast.makeText(mContext, "密码长度在6-20个字符之间", Toast.LENGTH_LONG)
						.show();
				break;
			}
			
			// The request runs on its own thread while the dialog is shown on the UI thread; the
			// dialog is closed later by the handler.
			login(number,pwd);
			openDialog();
			break;
		case R.id.lose_pwd:
			Intent it = new Intent(mContext,LosePasswordActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.register:
			Intent in = new Intent(mContext,RegisterActivity.class);
			mContext.startActivity(in);
			break;
		case R.id.iv_login_by_qq:
			Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.iv_login_by_weixin:
			Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.iv_login_by_sina:
			Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
			break;
		}
	}
	/**
	 * 请求获取个人信息
	 */
	private void getUserInfo(final String user_token){
		new Thread(){
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try{
					// 创建httpManager请求
					manager = m;
					// 获取到token
					String access = CacheUtils.getString(mContext,
							"access_taken", null);
					// The profile is requested only when an access token was cached earlier under
					// "access_taken".
					if (access != null) {
						String path2 = "https://api.shopservice.example/v2/user/index"+"?access_token="+access+"&user_token="+user_token+"&user_fields=ademuvwABCDbcfg";
						indexres = m.requestForGet(path2);
						// 只打印不含令牌的地址
						System.out.println("indexurl="+path2.split("\\?")[0]);
						UserDetail userDetail = BaseApplication.gson.fromJson(indexres,
								UserDetail.class);
						// errcode 0 counts as success. A nonzero code forwards the server's msg,
						// and a null parse result, as from an empty reply, reports connection_ex.
						if (userDetail != null&&userDetail.getErrcode()==0) {
							handler.sendMessage(handler.obtainMessage(USER_INDEX_OK, userDetail));
						} else {
							// 联网出错
							if (userDetail!= null) {
								handler.sendMessage(handler.obtainMessage(
										USER_INDEX_ERR, userDetail.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(
										USER_INDEX_ERR, getResources()
												.getString(R.string.connection_ex)));
							}

						}

					}
				}catch (JsonSyntaxException je) {
					// ClientProtocolException is a subclass of IOException, so its handler must
					// come before the general IOException one for the connection_ex message to be
					// used.
					handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR,
							getResources().getString(R.string.exception_ex)));
					je.printStackTrace();
				}catch (ClientProtocolException e) {
					// 连接中断
					handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					// 读取连接异常
					// 联网失败
					handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();

				} finally {
					// 在finaly域里释放掉连接
					m.closeConnection();
				}	
			}
		}.start();
	}
	/**
	 * 登录
	 */
	private void login(final String username, final String pwds){
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// 创建新的HttpManager
					manager = m;
					// 获取到token
					String access = CacheUtils.getString(mContext,
							"access_taken", null);
					// The login needs both the cached access token and the device's local IP; if
					// either is null, LOGIN_ERR is sent with connection_ex and no request is made.
					String ip=Constant.getLocalIpAddress();
					String pwd=Constant.getMD5Code(pwds);
					if (access != null&&ip!=null) {
						// The username is URL-encoded as UTF-8 so characters like & or + cannot
						// break the query. The password goes as the result of Constant.getMD5Code,
						// not as typed.
						String path = "https://api.shopservice.example/v2/user/login"+"?access_token="+access+"&username="+URLEncoder.encode(username, "UTF-8")+"&password="+pwd+"&ip="+ip;
						// 只打印不含令牌和密码的地址
						System.out.println("loginurl="+path.split("\\?")[0]);
						res = m.requestForGet(path);
						LoginBean bean = BaseApplication.gson.fromJson(res,
								LoginBean.class);
						
					
						// Same decision as the profile request: errcode 0 posts the parsed bean,
						// and otherwise the server msg or connection_ex is posted.
						if (bean != null&&bean.getErrcode()==0) {
							handler.sendMessage(handler.obtainMessage(LOGIN_OK, bean));

						} else {
							// 联网出错
							if (bean != null) {
								handler.sendMessage(handler.obtainMessage(
										LOGIN_ERR, bean.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(
										LOGIN_ERR, getResources()
												.getString(R.string.connection_ex)));
							}

						}

					} else {
						handler.sendMessage(handler.obtainMessage(LOGIN_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException je) {
					handler.sendMessage(handler.obtainMessage(LOGIN_ERR,
							getResources().getString(R.string.exception_ex)));
					je.printStackTrace();
				} catch (ClientProtocolException e) {
					// 连接中断
					handler.sendMessage(handler.obtainMessage(LOGIN_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					// 读取连接异常
					// 联网失败
					handler.sendMessage(handler.obtainMessage(LOGIN_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();

				} finally {
					// 在finaly域里释放掉连接
					m.closeConnection();
				}
			}

		}.start();
	}
	private void openDialog(){
		if(loadDialog!=null){
			loadDialog.show();
		}
		
	}
	private void closeDialog(){
		// Checking isShowing lets every error and success path call this safely even after the
		// dialog has already been dismissed or cancelled.
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		
	}
}
