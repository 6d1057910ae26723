/*
 * Runs a password-recovery screen. A valid phone number requests a verification code through a
 * TASK_GET_VALIDATE task queued on CouponsService; the submit button checks the phone, code and
 * both password fields, then queues a TASK_CHANGE_PWD task. Both requests fill the shared map,
 * show the progress dialog and go through CouponsService.newTask. refresh closes the dialog and
 * reports the outcome; a successful password change with ret 0 opens CouponsLand and closes this
 * screen. The ifStartUp extra, which defaults to true, hides the left title button and turns the
 * first Back press into an exit prompt that can stop the service.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 **/
public class CouponsForgetPwd extends Activity implements CouponsActivity {
	/**
	 * Set from the intent extra in onCreate and passed on to CouponsLand so the next screen keeps
	 * the same mode.
	 */
	private boolean ifStartUp = true;
	/**
	 * false means both password fields are masked; btnshow flips it and changePwdShow applies the
	 * change.
	 */
	private boolean ifshowpwd = false;
	private Button back;
	private EditText txtPhone;
	private EditText txtpwd;
	private EditText txtpwdsecond;
	private EditText txtvalidate;
	private Button right;
	private Button btnshow;
	private Button btnphone;
	private Button btnsubmiss;

	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Request parameters shared by both buttons; it is cleared before each fill, so keys from one
	 * request, such as "activity", are not sent with the other.
	 */
	private Map map = new HashMap();

	private View.OnClickListener right_click = new View.OnClickListener() {

		public void onClick(View v) {
			Intent it = new Intent(CouponsForgetPwd.this, CouponsLand.class);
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
		// If the extra is missing, startup mode is assumed.
		ifStartUp = this.getIntent().getBooleanExtra("ifStartUp", true);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uiforgetpwd);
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
		title.setText(R.string.forgetpwd);

		title.requestFocus();

		txtPhone = (EditText) findViewById(R.id.txtNumber);
		txtvalidate = (EditText) findViewById(R.id.txtvalidate);
		txtpwd = (EditText) findViewById(R.id.pwd);
		txtpwdsecond = (EditText) findViewById(R.id.pwdsecond);

		app = (CouponsAplication) getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);

		// Cancelling, by the user or by refresh, closes the current HTTP request; a failure there
		// is only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface arg0) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnphone = (Button) findViewById(R.id.phoneButton);

		btnphone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String phone = txtPhone.getText().toString();
				// Only the length is checked, not whether the characters are digits: a
				// 10-character entry shows the phonewrong toast, and any 11 characters pass.
				if (phone.length() == 11) {
					// When offline, no dialog is shown and no task is queued; only the nonet toast
					// appears.
					if (app.getifOnLine()) {
						pd.setMessage(R.string.getvalidate);
						pd.show();
						map.clear();
						map.put("mobile", phone);
						map.put("activity", "CouponsForgetPwd");
						// refresh matches the result on the same TASK_GET_VALIDATE constant in
						// msg.what.
						CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_VALIDATE, map);
						CouponsService.newTask(task);
					} else {
						printmsg(getResources().getString(R.string.nonet));
					}

				} else {
					printmsg(getResources().getString(R.string.phonewrong));
				}
			}
		});

		btnsubmiss = (Button) findViewById(R.id.submissButton);

		btnsubmiss.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String phone = txtPhone.getText().toString();
				String validate = txtvalidate.getText().toString();
				String pwd = txtpwd.getText().toString();
				String pwdsecond = txtpwdsecond.getText().toString();
				// Checks run in order and the first failure shows one toast and stops. For
				// example, a valid phone with an empty code gives validatewrong, and passwords
				// "abc" and "abd" give pwdnotequal. Text is not trimmed, so a single space counts
				// as filled.
				if (phone.length() != 11) {
					printmsg(getResources().getString(R.string.phonewrong));
				} else if (validate.equals("")) {
					printmsg(getResources().getString(R.string.validatewrong));
				} else if (pwd.equals("") || pwdsecond.equals("")) {
					printmsg(getResources().getString(R.string.pwdwrong));
				} else if (!pwd.equals(pwdsecond)) {
					printmsg(getResources().getString(R.string.pwdnotequal));
				} else {
					if (app.getifOnLine()) {
						pd.setMessage(R.string.getnet);
						pd.show();
						map.clear();
						map.put("mobile", phone);
						map.put("verifycode", validate);
						// Only the first password is sent, since the check above has already made
						// the two equal.
						map.put("userpass", pwd);
						CouponsTask task = new CouponsTask(CouponsTask.TASK_CHANGE_PWD, map);
						CouponsService.newTask(task);
					} else {
						printmsg(getResources().getString(R.string.nonet));
					}
				}
			}
		});

		// Reset before the button is wired, so the first tap makes the passwords visible.
		ifshowpwd = false;
		btnshow = (Button) findViewById(R.id.showButton);

		btnshow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ifshowpwd = !ifshowpwd;

				changePwdShow();
			}
		});
		CouponsService.allActivity.add(this);
	}

	/**
	 * Switches both fields and the button label between plain and masked text, then puts each
	 * cursor at the end of its text.
	 */
	private void changePwdShow() {
		if (ifshowpwd) {
			btnshow.setText(R.string.hide);
			txtpwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			txtpwdsecond.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			// For empty text the length is 0, so both branches put the cursor at position 0.
			if (txtpwd.getText().toString().length() > 0) {
				txtpwd.setSelection(txtpwd.getText().toString().length());
			} else {
				txtpwd.setSelection(0);
			}
			if (txtpwdsecond.getText().toString().length() > 0) {
				txtpwdsecond
						.setSelection(txtpwdsecond.getText().toString().length());
			} else {
				txtpwdsecond.setSelection(0);
			}

		} else {
			btnshow.setText(R.string.show);
			txtpwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			txtpwdsecond.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			if (txtpwd.getText().toString().length() > 0) {
				txtpwd.setSelection(txtpwd.getText().toString().length());
			} else {
				txtpwd.setSelection(0);
			}
			if (txtpwdsecond.getText().toString().length() > 0) {
				txtpwdsecond
						.setSelection(txtpwdsecond.getText().toString().length());
			} else {
				txtpwdsecond.setSelection(0);
			}
		}
	}

	public void init() {

	}

	/**
	 * msg.what is the task type and msg.arg1 the outcome. On success, msg.obj is cast to Model; a
	 * null Model shows serverwrong.
	 */
	public void refresh(Message msg) {
		try {
			if (pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_VALIDATE:

			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				Model returnModel = (Model) msg.obj;
				if (returnModel != null) {
					// Both branches show the server's message, so the code request reports the
					// server's text whatever ret is.
					if (returnModel.getRet() == 0) {
						printmsg(returnModel.getMsg());
					} else {
						printmsg(returnModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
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
			case CouponsTask.TASK_RETURN_SUCCESS:
				Model returnModel = (Model) msg.obj;
				if (returnModel != null) {
					// ret 0 opens CouponsLand with the same ifStartUp value, shows the server's
					// message and closes this screen; any other ret keeps the form open with the
					// message, so the user can correct the input.
					if (returnModel.getRet() == 0) {
						Intent it = new Intent(this, CouponsLand.class);
						it.putExtra("ifStartUp", ifStartUp);
						startActivity(it);

						printmsg(returnModel.getMsg());
						finish();
					} else {
						printmsg(returnModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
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
		// Removes the entry added at the end of onCreate.
		CouponsService.allActivity.remove(this);
		Log.v("zzy", " onDestroy");
	}

	// 显示退出提示
	private void showexitdialog() {

		// "Sure" stops CouponsService before finishing; the neutral button only dismisses the
		// dialog.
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
		// Only in startup mode, a first Back press is consumed to show the exit dialog; repeats
		// and other keys go to the default handling.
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
		// setClass makes the intent explicit, so the CouponsService component is the target.
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

	/**
	 * For codes 5 and 6, msg.obj must be non-null, because its toString() text is shown as a
	 * toast; other codes are ignored.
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
