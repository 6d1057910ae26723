/*
 * Shows the consumption records for the card whose uvcid arrives in the intent, together with the
 * sum of all amounts. The access and user tokens come from CacheUtils. getRecord runs an HTTP GET
 * on a new thread and parses the reply with Gson. The result or an error text is posted to the
 * handler, which runs on the main thread, closes the loading dialog and fills the list or shows a
 * toast. The manager field is shared between threads so that cancelling the dialog can close the
 * connection that is in progress.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.MyRecordAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.VipRecord;
import com.mitevex.coupons.ui.domain.VipRecordBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class RecordActivity extends Activity implements View.OnClickListener {
	private RecordActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private ListView listRecord;
	private TextView totalRecord;

	/**
	 * Written by the worker thread and cleared by the dialog's cancel listener; the thread also
	 * keeps its own reference, so its finally block still closes the connection after a cancel.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;

	/**
	 * These values become Message.what, so the worker and the handler must agree on them.
	 */
	private static final int GET_RECORD_OK = 0;
	private static final int GET_RECORD_ERR = 1;

	private String access;
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		listRecord = (ListView) findViewById(R.id.listview_record);
		totalRecord = (TextView) findViewById(R.id.total_record);
		// Cancelling the loading dialog closes the active connection, which makes the blocked
		// request fail and end the worker thread.
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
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
		tv_title.setText("消费记录");

		left_back.setOnClickListener(mContext);

		access = CacheUtils.getString(mContext, "access_taken", null);

		String loginres = CacheUtils.getString(mContext, "loginres", null);

		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);

		user = loginBean.getData().getUser_token();
		String uvcid = getIntent().getStringExtra("uvcid");

		// The request is sent only when both tokens and the card id are present; otherwise the
		// list stays empty and no dialog is shown.
		if (access != null && user != null && uvcid != null) {

			getRecord(access, user, uvcid);
			// Showing the dialog after starting the thread still works, because the handler runs
			// on this same main thread and cannot close the dialog until initdata returns.
			openDialog();
		}
	}

	private void getRecord(final String access_token, final String user_token,
			final String uvcid) {

		new Thread() {
			

			public void run() {
				HttpManager current = new HttpManager();
				try {

					// Published before the request so that the cancel listener can reach this
					// connection.
					manager = current;
					String url = "https://open.shop-service.example/v2/usercoupon/index?access_token="
							+ access_token + "&user_token=" + user_token
							+ "&uvcid=" + uvcid + "&state=2";

					String vipres = current.requestForGet(url);

					VipRecordBean vipRecordBean = BaseApplication.gson
							.fromJson(vipres, VipRecordBean.class);

					// A zero errcode is success. A non-zero errcode shows the server's msg, and a
					// null parse result falls back to the generic connection error.
					if (vipRecordBean != null
							&& vipRecordBean.getErrcode() == 0) {

						handler.sendMessage(handler.obtainMessage(GET_RECORD_OK, vipRecordBean));

					} else {
						if (vipRecordBean != null) {
							handler.sendMessage(handler.obtainMessage(
									GET_RECORD_ERR, vipRecordBean.getMsg()));

						} else {
							handler.sendMessage(handler.obtainMessage(
									GET_RECORD_ERR, getResources().getString(R.string.connection_ex)));
						}
					}

				} catch (JsonSyntaxException e) {

					handler.sendMessage(handler.obtainMessage(GET_RECORD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {

					// ClientProtocolException is a subclass of IOException, so this catch must
					// stay ahead of the IOException one or Java rejects the code.
					handler.sendMessage(handler.obtainMessage(GET_RECORD_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {

					handler.sendMessage(handler.obtainMessage(GET_RECORD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on every path, including after a cancel has already nulled the field.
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
		}

	}

	/**
	 * Created during field initialization on the main thread, so the handler is bound to the main
	 * looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RECORD_OK:
				closeDialog();

				VipRecordBean vipRecordBean = (VipRecordBean) msg.obj;
				// An empty or null list leaves both the total text and the list untouched.
				if (vipRecordBean.getData().getList() != null
						&& vipRecordBean.getData().getList().size() != 0) {
					List<VipRecord> vipRecords = vipRecordBean.getData()
							.getList();
					BigDecimal total = BigDecimal.ZERO;
					BigDecimal totalMoney;
					for (int i = 0; i < vipRecords.size(); i++) {

						// An amount that starts with a dot gets a leading zero, so ".5" is parsed
						// as "0.5".
						if (vipRecords.get(i).getUcp_usemoney()
								.substring(0, 1).equals(".")) {
							totalMoney = new BigDecimal("0"
											+ vipRecords.get(i)
													.getUcp_usemoney());
						} else {

							totalMoney = new BigDecimal(vipRecords.get(i)
									.getUcp_usemoney());
						}
						total = total.add(totalMoney);
					}
					// BigDecimal keeps the sum exact before it is converted for display; for
					// example, "12.50" plus ".5" gives 13.00, shown as "共消费13.0元".
					totalRecord.setText("共消费" + total.doubleValue() + "元");
					MyRecordAdapter adapter = new MyRecordAdapter(mContext,
							vipRecords);

					listRecord.setAdapter(adapter);

				}

				break;

			case GET_RECORD_ERR:
				closeDialog();
				// A toast is shown only when the worker supplied an error text.
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();

				}

				break;
			}

		};

	};

	private void openDialog() {
		if (loadDialog != null) {

			loadDialog.show();
		}
	}

	/**
	 * The isShowing check lets this be called on any result, even if the dialog was already
	 * dismissed by a cancel.
	 */
	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {

			loadDialog.dismiss();
		}
	}

}
