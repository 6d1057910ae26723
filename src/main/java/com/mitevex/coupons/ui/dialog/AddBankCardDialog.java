/*
 * Dialog that takes a bank card number, sends it to the remote add endpoint on a background
 * thread, and reports the outcome back on the dialog's handler. A submit click starts the request
 * and shows a loading spinner; the worker posts either a success or an error message, and the
 * handler closes the spinner. On success it forwards the parsed response to the caller's handler
 * under the caller's request code; on error it shows a separate error dialog. Cancelling the
 * spinner closes the active HTTP connection.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.domain.AddBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class AddBankCardDialog extends Dialog implements View.OnClickListener {

	private EditText bank_number;
	private TextView tv_submit;
	private TextView tv_cancel;
	/**
	 * Spinner shown while a request is running; its cancel listener is the only path that aborts a
	 * request from the UI.
	 */
	private LoadDialog loadDialog;
	/**
	 * Set by the worker thread to its current connection so the cancel listener can close it;
	 * reset to null after a cancel.
	 */
	private HttpManager manager;
	private static final int ADD_BANK_ERR = 1;
	private static final int ADD_BANK_OK = 0;
	private String access;
	private String user;
	/**
	 * Used as the what value of the message sent to mHandler on success, so the caller can tell
	 * which dialog's result arrived.
	 */
	private int requestCode;
	private Handler mHandler;
	private Context mContext;

	public AddBankCardDialog(Context context, int theme, int requestCode,
			Handler handler) {
		super(context, theme);
		this.requestCode = requestCode;
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank);
		// Sizes the window to its content instead of the theme's default dialog size.
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(layoutParams);
		initview();
		initdata();
	}

	private void initview() {
		bank_number = (EditText) this.findViewById(R.id.et_bank_number);
		tv_submit = (TextView) this.findViewById(R.id.tv_submit);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Closing here interrupts a request in progress; the worker's finally block still
				// closes its own reference, so a second close on the same connection is expected.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	private void initdata() {
		tv_submit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// Reads the access token under the cache key exactly as spelled; null if nothing was
		// cached.
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		// Requires a cached login response; the user token sent with every request comes from its
		// data section.
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		user = loginBean.getData().getUser_token();
	}

	/**
	 * Created with no looper argument, so it delivers on the thread that constructs the dialog,
	 * normally the UI thread, which lets handleMessage touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success path: the spinner closes, the server's data text is shown as a toast, this
			// dialog is dismissed, and the bean is forwarded to the caller.
			case ADD_BANK_OK:
				closeDialog();
				AddBankBean addBankBean = (AddBankBean) msg.obj;
				if (addBankBean != null) {
					Toast.makeText(mContext, addBankBean.getData(), Toast.LENGTH_LONG).show();
					dismiss();
					mHandler.sendMessage(mHandler.obtainMessage(requestCode,
							addBankBean));
				}
				break;
			case ADD_BANK_ERR:
				closeDialog();
				// obj carries either the server's error text or a resource string; if the server
				// sent no message, only the spinner closes.
				if (msg.obj != null) {
					new BankCheckErrorDialog(mContext, R.style.menudialog,
							msg.obj.toString()).show();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Runs the request off the UI thread and reports through handler; each handled outcome posts
	 * exactly one message.
	 */
	private void addBank(final String access_token, final String user_token,
			final String bankno) {
		new Thread() {
			public void run() {
				// A local reference keeps the finally block closing this request's own connection
				// even if manager was nulled by a cancel meanwhile.
				HttpManager current = new HttpManager();
				try {
					manager = current;
					// Only the card number is percent-encoded; for example, an input of 6222 0000
					// is sent as 6222+0000. The tokens are appended as stored.
					String url = "https://open.coupon-api.example/v2/userbankcard/add?access_token="
							+ access_token
							+ "&user_token="
							+ user_token
							+ "&cardno=" + URLEncoder.encode(bankno, "UTF-8");
					String res = current.requestForGet(url);
					AddBankBean addBankBean = BaseApplication.gson.fromJson(res,
							AddBankBean.class);
					// An errcode of 0 means the card was added; any other code carries a server
					// message to display.
					if (addBankBean != null && addBankBean.getErrcode() == 0) {// 添加成功
						handler.sendMessage(handler.obtainMessage(ADD_BANK_OK,
								addBankBean));
					} else if (addBankBean != null) {// bean不为空，但是服务端返回了错误信息，将错误信息提示
						handler.sendMessage(handler.obtainMessage(ADD_BANK_ERR,
								addBankBean.getMsg()));
					} else {// bean为空，提示网络不给力
						handler.sendMessage(handler.obtainMessage(
								ADD_BANK_ERR, mContext.getResources()
										.getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {// json解析出错
					handler.sendMessage(handler.obtainMessage(ADD_BANK_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {// 网络访问出错，提示网络不给力
					handler.sendMessage(handler.obtainMessage(ADD_BANK_ERR,
							mContext.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {// 其它错误
					handler.sendMessage(handler.obtainMessage(ADD_BANK_ERR,
							mContext.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					current.closeConnection();
				}

			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Trimming means input made only of spaces counts as empty and triggers the prompt
			// instead of a request.
			String bankno = bank_number.getText().toString().trim();
			if (bankno == null || bankno.length() == 0) {
				Toast.makeText(mContext, "请填写银行卡号", Toast.LENGTH_LONG).show();
			} else {
				// The request starts before the spinner opens, but its result is queued through
				// handler and cannot run until this click returns, so the spinner is shown before
				// any close when the dialog was built on the UI thread.
				addBank(access, user, bankno);
				openDialog();
			}
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	/**
	 * Dismisses only a showing spinner, so a result arriving after the user cancelled the spinner
	 * does nothing extra.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}

}
