/*
 * Lets the user change a nickname. The current name arrives in the "name" intent extra and fills
 * the text field. Tapping confirm checks the trimmed input, then a background thread sends it
 * along with the cached access and user tokens. The worker reports back only through CHANGE_OK or
 * CHANGE_ERR handler messages. On the UI thread these close the loading dialog and either return
 * the new name to the caller or show the error. Cancelling the dialog closes whichever HttpManager
 * the worker stored in manager.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

/**
 * 修改用户名
 */
public class ChangeUserNameActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in initview, so initview must run before initdata, which passes mContext as the click
	 * listener for both buttons.
	 */
	private ChangeUserNameActivity mContext;//上下文
	private TextView tv_title;
	private ImageView left_back;
	private EditText et_user_name;
	private Button sure_change_name;
	private LoadDialog loadDialog;
	/**
	 * Connection of the running request, written by the worker thread so the dialog's cancel
	 * listener can close it from the UI thread; it is cleared only on cancel, so it can still
	 * point at a request that already finished.
	 */
	private HttpManager manager;
	private static final int CHANGE_OK = 0x00;
	private static final int CHANGE_ERR = 0x01;
	/**
	 * Kept in a field so the CHANGE_OK branch can return the exact validated value after the
	 * asynchronous request completes.
	 */
	private String user_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_name);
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
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		sure_change_name = (Button) findViewById(R.id.sure_change_name);
		loadDialog = new LoadDialog(ChangeUserNameActivity.this, R.style.menudialog, "加载中");// 加载对话框  
		// Cancelling the loading dialog is the only path that closes the request from outside its
		// thread; nulling the field makes a repeated cancel do nothing.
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
		String name = getIntent().getStringExtra("name");
		et_user_name.setText(name);
		tv_title.setText("修改用户名");
		left_back.setOnClickListener(mContext);
		sure_change_name.setOnClickListener(mContext);

	}
	/**
	 * 修改用户名
	 */
	private void changeNickname(final String access, final String user_token, final String user_name){
		new Thread(){
			public void run() {
				HttpManager current = new HttpManager();
				try {
					manager = current;
					// Only the nickname is URL-encoded as UTF-8; the two tokens go into the query
					// string unchanged.
					String path = "https://api.coupons.example/v2/user/edit_info?access_token="+access+"&user_token="+user_token+"&nickname="+URLEncoder.encode(user_name, "UTF-8");
					String resp = current.requestForGet(path);
					CodeBean bean = BaseApplication.gson.fromJson(resp, CodeBean.class);
					// Only errcode 0 counts as success; any other errcode passes the server's msg
					// to the toast, and a null parse result falls back to the connection_ex
					// string.
					if (bean != null && bean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(CHANGE_OK, bean));
					} else {
						if (bean != null) {
							handler.sendMessage(handler.obtainMessage(CHANGE_ERR, bean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(CHANGE_ERR, getResources().getString(R.string.connection_ex)));
						}
					}			
				}catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				}finally{
					// Closes this request's own connection whether it succeeded, failed or was
					// already closed through the cancel listener.
					current.closeConnection();
				}
			};
		}.start();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_title_bar_back://返回
			finish();
			break;
		case R.id.sure_change_name://修改用户名
			// If either cached value is missing, the click does nothing and shows no message.
			String ret_login = CacheUtils.getString(mContext, "loginres", null);
			String str_token = CacheUtils.getString(mContext, "access_taken", null);
			if(ret_login != null && str_token != null){
				LoginBean repBean = BaseApplication.gson.fromJson(ret_login, LoginBean.class);
				String user_token = repBean.getData().getUser_token();
				user_name = et_user_name.getText().toString().trim();
				if(user_name.equals("")){
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_LONG).show();
				}else{
					// The name must measure 4 to 16 by Constant.String_length, inclusive: a length
					// of 3 or 17 is rejected, while 4 and 16 pass.
					boolean isOverflow = Constant.String_length(user_name) < 4 | Constant.String_length(user_name) > 16;
					if(isOverflow){//判断字符串的长度
						Toast.makeText(mContext, "用户名长度不对", Toast.LENGTH_LONG).show();
					}else if(!Constant.isNum(user_name)){
						Toast.makeText(mContext, "用户名不是以中文或者字母开头", Toast.LENGTH_LONG).show();
					}else{
						// The thread starts before the dialog is shown, but its reply is handled
						// on this same UI thread, so it cannot close the dialog before openDialog
						// has run.
						changeNickname(str_token, user_token, user_name);
						openDialog();
					}					
				}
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
	/**
	 * Built during construction on the UI thread, so handleMessage runs there and can safely touch
	 * views and finish the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String str = null;
			switch (msg.what) {
			case CHANGE_OK:
				closeDialog();
				CodeBean codeRes = (CodeBean) msg.obj;
				if(codeRes != null){
					// The server's data field is shown as the toast, and then the trimmed name is
					// returned under "NickName" with result code 20.
					str = codeRes.getData().toString();
					Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("NickName", user_name);
					ChangeUserNameActivity.this.setResult(20, intent);
					finish();
				}
				break;
			case CHANGE_ERR:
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

}
