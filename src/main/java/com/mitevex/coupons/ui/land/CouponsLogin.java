/*
 * Runs a registration screen that collects a phone number, verification code, user name and a
 * password typed twice, and sends either a verification-code request or a registration request
 * through CouponsService as a CouponsTask. Outcomes come back through refresh(Message), which
 * closes the progress dialog and either shows a toast or moves on to LoginSuccess. The ifStartUp
 * flag, read from the launching intent, decides whether the title back button shows, whether the
 * back key asks to quit the app, and is passed on to CouponsLand and LoginSuccess. The screen adds
 * itself to CouponsService.allActivity in onCreate and removes itself in onDestroy.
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
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.ulpos.model.Model;
import com.mitevex.ulpos.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public class CouponsLogin extends Activity implements CouponsActivity {
	private EditText txtNumber;
	private EditText txtvalidate; 
	private EditText txtuser; 
	private EditText txtpwd;
	private EditText txtpwdsecond;
	private Button btnLogin;
	private Button btnget;
	private Button btnshow;
	private Button back ;
	private Button right ;
	
	/**
	 * Read from the intent's "ifStartUp" extra in onCreate; when true the title back button is
	 * hidden and onKeyDown turns the back key into a quit prompt.
	 */
	private boolean ifStartUp=true;
	/**
	 * Toggled by the show button; false means both password fields are masked.
	 */
	private boolean ifshowpwd=false;

	/**
	 * Progress dialog shown while a task runs; cancelling it aborts the current HTTP request, and
	 * refresh cancels it once a result arrives.
	 */
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Shared parameter map reused by both buttons, so each handler clears it before filling it;
	 * otherwise the "activity" key from a code request would stay in a later registration request.
	 */
	private Map map = new HashMap();
	
	/**
	 * Switches to CouponsLand, passing ifStartUp on, and finishes this screen so the two do not
	 * stack.
	 */
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent(CouponsLogin.this, CouponsLand.class);
			it.putExtra("ifStartUp", ifStartUp);
			startActivity(it);
			CouponsLogin.this.finish();
		}
	};
	
	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {
			CouponsLogin.this.finish();

		}
	};
	/**
	 * what 5 shows message.obj as a toast; what 2 opens Main only when started at start-up, and
	 * finishes this screen in both cases.
	 */
	private Handler Landhandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 5:
				CouponsLogin.this.printmsg(message.obj.toString());
				break;
			case 2:
				
				if(ifStartUp){
					Intent it = new Intent(CouponsLogin.this, Main.class);
					startActivity(it);
				}
				
				CouponsLogin.this.finish();
				break;
			}
		}
	};
	
	private void printmsg(String msg) {
		Toast.makeText(CouponsLogin.this, msg, Toast.LENGTH_LONG).show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra defaults to true, so a launch without it is treated as start-up.
		ifStartUp=getIntent().getBooleanExtra("ifStartUp", true);
		
		// The custom-title feature has to be requested before setContentView, and setFeatureInt
		// then installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uilogin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// At start-up the back button is hidden; the back key is then handled by onKeyDown
		// instead.
		if(ifStartUp){
			title_left.setVisibility(View.GONE);
		}else{
			title_left.setVisibility(View.VISIBLE);
		}
		
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setText(R.string.land);
		
		title_right.setOnClickListener(right_click);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.register);
		title.requestFocus();
		
		txtNumber = (EditText) findViewById(R.id.txtNumber);
		txtvalidate=(EditText)findViewById(R.id.txtvalidate);
		txtuser=(EditText)findViewById(R.id.txtuser);
		txtpwd = (EditText) findViewById(R.id.txtpwd);
		txtpwdsecond = (EditText) findViewById(R.id.txtpwdsecond);
		
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// When the user cancels the dialog, the in-flight HTTP request is closed; any exception is
		// only printed so the cancel cannot crash the screen.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() { // 人为的停止后台线程。
			public void onCancel(DialogInterface arg0) {

				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		btnLogin = (Button) findViewById(R.id.loginButton);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				String phone=txtNumber.getText().toString();
				String validate=txtvalidate.getText().toString();
				String user=txtuser.getText().toString();
				String pwd=txtpwd.getText().toString();
				String pwdsecond=txtpwdsecond.getText().toString();

				// The checks run in order and the first failure shows its message and sends
				// nothing. The phone must be exactly 11 characters, so a 10-digit entry is
				// rejected; only the length is checked, not the digits.
				if(phone.length()!=11){
					printmsg(getResources().getString(R.string.phonewrong));
				}else if (validate.equals("")) {
					printmsg(getResources().getString(R.string.validatewrong));
				}else if (user.equals("")) {
					printmsg(getResources().getString(R.string.userwrong));
				}
				else if (pwd.equals("") || pwdsecond.equals("")) {
					printmsg(getResources().getString(R.string.pwdwrong));
				} else if (!pwd.equals(pwdsecond)) {
					printmsg(getResources().getString(R.string.pwdnotequal));
				} else if (app.getifOnLine()) {
					
					// Reached only when online; the dialog is shown before the task is queued so
					// that refresh has something to close.
					pd.setMessage(R.string.getlogin);
					pd.show();
					
					// Clearing drops keys left by a verification-code request, such as "activity".
					map.clear();
					map.put("mobile", phone);
					map.put("verifycode", validate);
					map.put("username", user);
					map.put("userpass", pwd);
					
					// 注册
					CouponsTask task = new CouponsTask(CouponsTask.TASK_REGISTER, map);
					// The outcome is handled in refresh under the TASK_REGISTER case.
					CouponsService.newTask(task);
				} else {
					printmsg(getResources().getString(R.string.nonet));
				}
			}
		});

		btnget = (Button) findViewById(R.id.phoneButton);

		btnget.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String phone = txtNumber.getText().toString();
				// A code request needs only an 11-character phone number and a network connection.
				if (phone.length() == 11) {
					if (app.getifOnLine()) {
						
						pd.setMessage(R.string.getvalidate);
						pd.show();
						
						map.clear();
						map.put("mobile", phone);
						// Unlike the registration request, this one also names the requesting
						// screen under "activity".
						map.put("activity", "CouponsLogin");
						// 获取验证码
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
		// Resets the flag so the first tap on the show button reveals the passwords.
		ifshowpwd=false;
		btnshow = (Button) findViewById(R.id.showButton);
		btnshow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ifshowpwd=!ifshowpwd;
				changePwdShow();
			}
		});
		

		// Pairs with the removal in onDestroy; both must stay so that allActivity holds only live
		// screens.
		CouponsService.allActivity.add(CouponsLogin.this);
	}
	
	/**
	 * 显示或隐藏密码
	 */
	private void changePwdShow(){
		//显示
		if(ifshowpwd){
			// HideReturnsTransformationMethod shows the password text as typed. Each field's caret
			// is then set to the end of its text: for "abc" the selection becomes 3, and for an
			// empty field it becomes 0, which is also the end.
			btnshow.setText(R.string.hide);
			txtpwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			txtpwdsecond.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			if (txtpwd.getText().toString().length() > 0) {
				txtpwd.setSelection(txtpwd.getText().toString().length());
			} else {
				txtpwd.setSelection(0);
			}
			
			if (txtpwdsecond.getText().toString().length() > 0) {
				txtpwdsecond.setSelection(txtpwdsecond.getText().toString().length());
			} else {
				txtpwdsecond.setSelection(0);
			}
		}else{
			//隐藏
			btnshow.setText(R.string.show);
			// Masks both fields again with PasswordTransformationMethod and moves the carets to
			// the end, as in the show branch.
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
				txtpwdsecond.setSelection(txtpwdsecond.getText().toString().length());
			} else {
				txtpwdsecond.setSelection(0);
			}
		}
	
	}
	/**
	 * Part of CouponsActivity; this screen needs no extra setup here.
	 */
	@Override
	public void init() {

	}

	/**
	 * Closes the progress dialog if it is showing, then branches on msg.what for the task type and
	 * msg.arg1 for the outcome.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			if (pd.isShowing())
				pd.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (msg.what) {
		case CouponsTask.TASK_REGISTER: // 注册结果
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				// A server ret of 0 opens LoginSuccess with ifStartUp and finishes this screen.
				// Any other ret shows the server's own message, and a null model shows the
				// registration-failed text.
				UserModel user = (UserModel) msg.obj;
				if (user != null) {

					if (user.getRet() == 0) {
						
						Intent it = new Intent(CouponsLogin.this, LoginSuccess.class);
						it.putExtra("ifStartUp", ifStartUp);
						startActivity(it);
						
						CouponsLogin.this.finish();
						
					} else {
						this.printmsg(user.getMsg());
					}
				} else {
					this.printmsg(getResources().getString(R.string.regifailserver));
				}
				break;
			// The server answered but the task reported failure.
			case CouponsTask.TASK_RETURN_FAIL:
				this.printmsg(getResources().getString(R.string.serverwrong));
				break;
			// The request could not reach the server.
			case CouponsTask.TASK_NET_FAIL:
				this.printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_GET_VALIDATE: // 获取验证码结果
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				// Both ret values show the server's message, so a success or a refusal is reported
				// the same way; a null model shows the server-error text.
				Model returnModel = (Model) msg.obj;
				if (returnModel != null) {

					if (returnModel.getRet() == 0) {
						printmsg(returnModel.getMsg());
					} else {
						printmsg(returnModel.getMsg());
					}
				} else {
					this.printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				this.printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				this.printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		}

	}

	/**
	 * Part of CouponsActivity and not used by this screen.
	 */
	@Override
	public void refreshobj(Object... args) {

	}
	
	/**
	 * Undoes the allActivity.add from onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(CouponsLogin.this);
		Log.v("zzy", " onDestroy");
	}
	
	/**
	 * Asks whether to quit. Confirming stops the background service and then finishes this screen;
	 * the neutral button does nothing beyond closing the dialog.
	 */
	private void showexitdialog() {
		Dialog dialog = new AlertDialog.Builder(CouponsLogin.this).setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.askquit))
				.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CouponsLogin.this.stopService();
						CouponsLogin.this.finish();
					}
				}).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		dialog.show();

	}
	
	/**
	 * Only at start-up, and only on the first back event (repeat count 0), is the quit prompt
	 * shown and the key consumed; held-key repeats, other keys and non-start-up screens get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(ifStartUp){
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				showexitdialog();
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 停止后台服务 
	 */
	public void stopService() {
		// The intent carries both the action name and the explicit class, so stopService targets
		// CouponsService.
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

}
