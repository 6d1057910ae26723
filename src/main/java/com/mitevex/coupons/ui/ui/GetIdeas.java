/*
 * Sends free-text feedback to the shop's userfeedback/add endpoint and, on success, echoes the
 * sent text in a panel below the input. The send button takes the access token and login JSON from
 * CacheUtils and sends a user with no cached login to LoginActivity. It rejects empty text, then
 * getIdeas runs the GET on a worker thread while the loading dialog shows custom text. Results
 * return to the UI thread through handler. SEND_INFO_OK carries the parsed ChangeBankBean, whose
 * data string is toasted, and SEND_INFO_ERR carries a message string. The reply field keeps the
 * sent text until the handler copies it into tv_idea.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class GetIdeas extends Activity implements OnClickListener{

	private static final int SEND_INFO_OK = 0;
	private static final int SEND_INFO_ERR = 1;
	private GetIdeas mContext;
	private ImageView left_back;
	private TextView title_name;
	private EditText replyEditView;
	private Button sendButton;
	private RelativeLayout rl_get_ideas;
	private TextView tv_idea;
	
	private LoadDialog loadDialog;
	/**
	 * Shared between the worker thread, which stores its HttpManager here, and the dialog's cancel
	 * listener, which closes and clears it.
	 */
	private HttpManager manager;
	private String access;
	private String user;
	/**
	 * Set in onClick just before the request and read back in the SEND_INFO_OK branch, so the
	 * echoed text is what the user sent.
	 */
	private String reply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_ideas);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		title_name = (TextView) findViewById(R.id.tv_title_bar_name);
		rl_get_ideas = (RelativeLayout) findViewById(R.id.rl_get_ideas);
		tv_idea = (TextView) findViewById(R.id.tv_idea);
		replyEditView = (EditText) findViewById(R.id.replyEditView);
		sendButton = (Button) findViewById(R.id.sendButton);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new OnCancelListener() {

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
		title_name.setText(R.string.get_ideas);
		left_back.setOnClickListener(mContext);
		sendButton.setOnClickListener(mContext);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_INFO_OK:
				ChangeBankBean chaneBankBean = (ChangeBankBean) msg.obj;
				// On success the panel becomes visible with the sent text, and the input is
				// emptied and unfocused for the next message.
				if (chaneBankBean != null) {
					Toast.makeText(mContext, chaneBankBean.getData(), Toast.LENGTH_LONG).show();
					rl_get_ideas.setVisibility(View.VISIBLE);
					tv_idea.setText(reply);
					replyEditView.setText("");
					replyEditView.clearFocus();
				}
				// Closed after the UI updates, and also when the message carries no bean.
				closeDialog();
				break;
			case SEND_INFO_ERR:
				closeDialog();
				if (msg != null && msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	private void getIdeas(final String access_token, final String user_token, final String content) {
		new Thread() {
			@Override
			public void run() {
				HttpManager current = new HttpManager();
				try {
					manager = current;
					// The feedback text is percent-encoded as UTF-8 so line breaks and '&' survive
					// the query string; for example, "a&b" is sent as "a%26b".
					String url = "https://open.shop.example/v2/userfeedback/add?access_token="
							+ URLEncoder.encode(access_token, "UTF-8")
							+ "&user_token=" + URLEncoder.encode(user_token, "UTF-8")
							+ "&content=" + URLEncoder.encode(content, "UTF-8");
					String res = current.requestForGet(url);
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					// Success needs both a parsed body and errcode 0. A parsed body with another
					// code shows its msg, and a null parse result shows the generic connection
					// message.
					if (changeBankBean != null && changeBankBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(SEND_INFO_OK, changeBankBean));
					} else if (changeBankBean != null){
						handler.sendMessage(handler.obtainMessage(SEND_INFO_ERR, changeBankBean.getMsg()));
					}else {
						handler.sendMessage(handler.obtainMessage(SEND_INFO_ERR,
								getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(SEND_INFO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(SEND_INFO_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(SEND_INFO_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Releases the connection after every outcome, success included.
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
		case R.id.sendButton:
			
			access = CacheUtils.getString(mContext, "access_taken", null);
			String loginres = CacheUtils.getString(mContext, "loginres", null);
			// The presence of the cached login JSON is the only login check here. With none, a
			// toast explains, LoginActivity opens, and this screen stays underneath.
			if (loginres != null) {
				//将json字符传装换成实例对象
				LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
				user = loginBean.getData().getUser_token();
				// Trimmed, so whitespace-only feedback counts as empty and is rejected before any
				// request.
				reply = replyEditView.getText().toString().trim();
				if (reply== null || reply.length() == 0) {
					Toast.makeText(mContext, "请先填写反馈内容", Toast.LENGTH_LONG).show();
					return;
				}
				
				if (access != null && user != null) {
					getIdeas(access, user, reply);
					// The label is set after show() and replaces the loading label given when the
					// dialog was constructed.
					openDialog("信息发送中...");
				}
			} else {
				Toast.makeText(mContext, "亲，您尚未登录不能发送反馈信息", Toast.LENGTH_LONG).show();
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
			}
			break;

		}
	}
	
	/**
	 * Shows the dialog without changing its label.
	 */
	private void openDialog() {
		openDialog(null);
	}
	
	private void openDialog(String text) {
		if (loadDialog != null) {
			loadDialog.show();
			if (text != null) {
				loadDialog.setText(text);
			}
		}
	}
	
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
