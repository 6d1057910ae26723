/*
 * Confirms a refund for one purchased group-deal coupon. It finds the order in a coupon list
 * passed as JSON, then shows its picture, name, paid total, quantity and refund amount. On
 * confirmation it sends a refund GET request on a background thread. The worker reports back
 * through a main-thread Handler with REFUND_OK or REFUND_ERR, which closes the loading dialog,
 * toasts the message and finishes the screen. The manager field is shared between the worker and
 * the dialog's cancel listener, so cancelling can close the connection in progress.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.domain.UserBeanGo;
import com.mitevex.coupons.ui.domain.UserTuanGoBase;
import com.mitevex.coupons.ui.domain.UserTuanGoDetails;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 确定退款
 * 
 */
public class SureRefundActivity extends Activity implements OnClickListener {

	private SureRefundActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	private ImageView ticon;
	private TextView tuan_tname;
	private TextView tv_totalprice;
	private TextView tv_total_account;
	private TextView refund_account;
	private TextView refund_money;
	private Button bt_sure_refund;
	private LoadDialog loadDialog;
	private HttpManager manager;
	/**
	 * Order id and coupon id come from the detail extra, and both are required before a refund can
	 * be sent.
	 */
	private String orderid;
	private static final int REFUND_OK = 0;
	private static final int REFUND_ERR = 1;
	private String ucpID;
	/**
	 * Entry from the coupon list whose order id equals orderid; set in initdata.
	 */
	private UserBeanGo useBeanGo;

	/**
	 * Created on the main thread as the activity is constructed, so handleMessage runs on the UI
	 * thread and can touch views and the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFUND_OK:
				closeDialog();
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				// REFUND_OK is only sent with a non-null bean; its data text is toasted before the
				// activity finishes.
				if (changeBankBean != null) {
					Toast.makeText(mContext, changeBankBean.getData(), Toast.LENGTH_LONG)
							.show();
					finish();
				}
				break;
			case REFUND_ERR:
				closeDialog();
				// The error text is null when the server's msg is null; then only the dialog
				// closes and the screen stays open.
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_refund);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		ticon = (ImageView) findViewById(R.id.ticon);
		tuan_tname = (TextView) findViewById(R.id.tuan_tname);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		tv_total_account = (TextView) findViewById(R.id.tv_total_account);
		refund_account = (TextView) findViewById(R.id.refund_account);
		refund_money = (TextView) findViewById(R.id.refund_money);
		bt_sure_refund = (Button) findViewById(R.id.bt_sure_refund);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling closes whatever connection the worker stored in manager and clears
				// the field; the worker's finally block also closes its own instance.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});

	}

	private void initdata() {
		String couponRes = getIntent().getStringExtra("couponres");
		String detailres = getIntent().getStringExtra("detailres");
		// Both extras are needed; without them the views keep their layout contents and orderid
		// and ucpID stay null, which blocks the refund button.
		if (detailres != null && couponRes != null) {
			UserTuanGoDetails userTuanGoDetails = BaseApplication.gson
					.fromJson(detailres, UserTuanGoDetails.class);
			UserTuanGoBase userTuanGoBase = BaseApplication.gson.fromJson(
					couponRes, UserTuanGoBase.class);
			orderid = userTuanGoDetails.getOrdid();
			ucpID = userTuanGoDetails.getUcpid();
			List<UserBeanGo> userBeanGos = userTuanGoBase.getData().getList();
			// There is no break, so if several entries share the order id, the last one is used.
			for (int i = 0; i < userBeanGos.size(); i++) {
				if (userBeanGos.get(i).getOrdid().equals(orderid)) {
					useBeanGo = userBeanGos.get(i);

				}
			}
			// 图片
			ticon.setTag(1);
			// The tag 1 set just above is passed as the same id to the image loader; a returned
			// bitmap is shown at once, otherwise the default image is set.
			Bitmap bmp = BaseApplication.imageLoader.loadImage(
					useBeanGo.getPic(), ticon, 1, true);
			if (bmp != null) {
				ticon.setImageBitmap(bmp);
			} else {
				ticon.setImageResource(R.drawable.defalt_image);
			}
			// 名称
			tuan_tname.setText(useBeanGo.getTname());
			// 订单支付总金额
			if (useBeanGo.getPaymoney().subSequence(0, 1).equals(".")) {
				// A value starting with '.' is shown padded and with the 元 suffix, so ".5" becomes
				// 0.5元; any other value is shown unchanged.
				tv_totalprice.setText("0" + useBeanGo.getPaymoney() + "元");
			} else {
				tv_totalprice.setText(useBeanGo.getPaymoney());
			}
			// 购买数量
			tv_total_account.setText(useBeanGo.getBuynum());
			// 退款账号
			refund_account.setText("1");
			// 退款金额
			if (useBeanGo.getBuyprice().subSequence(0, 1).equals(".")) {
				refund_money.setText("￥0" + useBeanGo.getBuyprice());
			} else {
				refund_money.setText("￥" + useBeanGo.getBuyprice());
			}
		}

		tv_title.setText("申请退款");
		left_back.setOnClickListener(mContext);
		bt_sure_refund.setOnClickListener(mContext);
	}

	// 申请退款
	private void refundTuan(final String access_token, final String user_token,
			final String ordid, final String ucpid) {
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// Publishing the connection to manager lets the dialog's cancel listener close
					// it; the finally block closes it whether the call succeeds or fails.
					manager = m;
					String refuundUrl = "https://api.shop.example/v2/usertuangou/refund?access_token="
							+ access_token
							+ "&user_token=" + user_token
							+ "&ordid=" + ordid + "&ucpid="
							+ ucpid;

					String resul = m.requestForGet(refuundUrl);

					ChangeBankBean changeBankBean = BaseApplication.gson
							.fromJson(resul, ChangeBankBean.class);
					// errcode 0 is the only success case. Any other code forwards the server's
					// msg, and a null parse result, as Gson returns for an empty body, falls back
					// to the connection error text.
					if (changeBankBean != null
							&& changeBankBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(REFUND_OK,
								changeBankBean));
					} else {
						if (changeBankBean != null) {
							handler.sendMessage(handler.obtainMessage(
									REFUND_ERR, changeBankBean.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									REFUND_ERR,
									getResources().getString(
											R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON and I/O failures report the generic exception text, while
					// protocol errors report the connection text.
					handler.sendMessage(handler.obtainMessage(REFUND_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(REFUND_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(REFUND_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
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

		case R.id.bt_sure_refund:
			// 用户授权码
			String access = CacheUtils.getString(mContext, "access_taken",
					null);
			// 用户登录信息
			String loginres = CacheUtils
					.getString(mContext, "loginres", null);
			// Gson returns null for a missing login cache, which leaves user null and so skips the
			// request.
			LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
					LoginBean.class);
			// 用户用户码
			String user = loginBean != null ? loginBean.getData().getUser_token() : null;
			if (access != null && user != null && orderid != null
					&& ucpID != null) {
				// The thread starts before the dialog is shown, but its reply is queued to the
				// main thread, so handleMessage cannot run until this click handler has returned
				// after openDialog.
				refundTuan(access, user, orderid, ucpID);
				openDialog();
			}

			break;
		}

	}

	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
