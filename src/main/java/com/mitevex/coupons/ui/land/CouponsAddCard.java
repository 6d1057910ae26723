/*
 * Runs a register screen that shows a custom three-part title bar and sends the user to the
 * CouponsLand screen through its right title button. The ifStartUp intent extra defaults to true;
 * when it is true, the left title button is hidden and the first Back press asks whether to quit,
 * and confirming stops CouponsService. The activity adds itself to CouponsService.allActivity in
 * onCreate and removes itself in onDestroy. refresh closes the progress dialog and shows a toast
 * for a failed result of the validate-code or change-password task.
 */
package com.mitevex.coupons.ui.land;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;

import java.util.HashMap;
import java.util.Map;

public class CouponsAddCard extends Activity implements CouponsActivity {
	/**
	 * Replaced in onCreate by the intent extra; it controls the left button's visibility and how
	 * the Back key is handled.
	 */
	private boolean ifStartUp = true;
	private Button back;
	private TextView card_title;

	private ImageView img_body;
	private LinearLayout img_line;

	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private Map map = new HashMap();

	/**
	 * Passes ifStartUp on, so the CouponsLand screen keeps the same startup mode, and then closes
	 * this screen.
	 */
	private View.OnClickListener right_click = new View.OnClickListener() {

		public void onClick(View v) {
			Intent it = new Intent(CouponsAddCard.this, CouponsLand.class);
			it.putExtra("ifStartUp", ifStartUp);
			startActivity(it);
			finish();
		}
	};

	private View.OnClickListener back_click = new View.OnClickListener() {

		public void onClick(View v) {
			finish();

		}
	};

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the title bar is set up, because the left button's visibility depends on it;
		// if the extra is missing, the value is true.
		ifStartUp = this.getIntent().getBooleanExtra("ifStartUp", true);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uiloginaddcard);
		// Must run after setContentView; it installs the title layout that holds title_left,
		// title_right and title.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);

		Button title_left = (Button) findViewById(R.id.title_left);

		title_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

		if (ifStartUp) {
			title_left.setVisibility(View.GONE);
		} else {
			title_left.setVisibility(View.VISIBLE);
		}

		Button title_right = (Button) findViewById(R.id.title_right);

		title_right.setText(R.string.land);

		title_right.setOnClickListener(right_click);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.register);

		title.requestFocus();

		app = (CouponsAplication) getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);

		// Dialog.cancel() calls this listener, so the HTTP call is closed whether the user cancels
		// or refresh cancels the dialog; any exception is only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface arg0) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		img_line = (LinearLayout) findViewById(R.id.img_line);

		// Setting a listener makes the view clickable, so it takes taps, but nothing happens on a
		// tap.
		img_line.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

			}
		});

		CouponsService.allActivity.add(this);
	}

	public void init() {

	}

	/**
	 * msg.what is the task type and msg.arg1 is the outcome. Only TASK_RETURN_FAIL and
	 * TASK_NET_FAIL produce a toast here; any other outcome only closes the dialog.
	 */
	public void refresh(Message msg) {
		try {
			// Wrapped in try, so an error while cancelling the dialog does not stop the result
			// from being handled.
			if (pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_VALIDATE:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			default:
				break;
			}
			break;
		case CouponsTask.TASK_CHANGE_PWD:

			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	public void refreshobj(Object... obj) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate, so the collection holds this activity only while it
		// exists.
		CouponsService.allActivity.remove(this);
		Log.v("zzy", " onDestroy");
	}

	// 显示退出提示
	private void showexitdialog() {

		// "Sure" stops the background service and then closes this screen; the neutral button only
		// dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.askquit))
				.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								stopService();
								finish();
							}
						})
				.setNeutralButton(
						getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in startup mode, a first Back press (repeat count 0) is consumed to show the exit
		// dialog; repeats and other keys get the default handling.
		if (ifStartUp) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getRepeatCount() == 0)) {
				showexitdialog();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 停止后台服务
	public void stopService() {
		// setClass makes the intent explicit, so the target is the CouponsService component.
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

	/**
	 * For message codes 5 and 6, obj must be non-null, because its toString() text is shown; other
	 * codes are ignored.
	 */
	private Handler Landhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				printmsg(msg.obj.toString());
				break;
			case 6:
				printmsg(msg.obj.toString());
				break;
			default:
				break;
			}

		}
	};

}
