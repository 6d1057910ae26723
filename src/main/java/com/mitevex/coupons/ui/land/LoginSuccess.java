/*
 * A screen that offers two routes onward: the land button opens CouponsLand and closes this
 * screen, and the home button opens Main. The "ifStartUp" extra, true when absent, sets the layout
 * and Back handling. When it is true the back title button is hidden and the Back key asks before
 * stopping CouponsService and finishing. When it is false the back button shows, home is hidden
 * and land is restyled. The activity stays in CouponsService.allActivity from onCreate until
 * onDestroy, and refresh dismisses the progress dialog and toasts failures for two task types.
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
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;

import java.util.HashMap;
import java.util.Map;

public class LoginSuccess extends Activity implements CouponsActivity {
	/**
	 * Replaced in onCreate by the intent extra; both click listeners forward it to CouponsLand so
	 * that screen sees the same flow.
	 */
	private boolean ifStartUp = true;
	private Button back, land, home;

	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private Map map = new HashMap();

	/**
	 * Wired to title_right, which onCreate hides; it does the same as the land button.
	 */
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent it = new Intent(LoginSuccess.this, CouponsLand.class);
			it.putExtra("ifStartUp", ifStartUp);
			startActivity(it);
			LoginSuccess.this.finish();
		}
	};

	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {
			LoginSuccess.this.finish();
		}
	};

	/**
	 * What codes 5 and 6 both toast message.obj as text, so obj must be non-null or toString
	 * throws.
	 */
	private Handler Landhandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 5:
				printmsg(message.obj.toString());
				break;
			case 6:
				printmsg(message.obj.toString());
				break;
			}
		}
	};

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ifStartUp = this.getIntent().getBooleanExtra("ifStartUp", true);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uiloginsuccess);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);

		Button title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// In the start-up flow Back goes to the quit dialog instead, so the back title button is
		// hidden.
		if (ifStartUp) {
			title_left.setVisibility(View.GONE);
		} else {
			title_left.setVisibility(View.VISIBLE);
		}

		Button title_right = (Button) this.findViewById(R.id.title_right);
		title_right.setText(R.string.land);
		title_right.setOnClickListener(right_click);
		title_right.setVisibility(View.GONE);

		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.regisuccess);
		title.requestFocus();

		this.app = (CouponsAplication) this.getApplication();

		this.pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog also closes the application's current HTTP request; a
		// failure there is only printed.
		this.pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		land = (Button) this.findViewById(R.id.land);
		land.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginSuccess.this, CouponsLand.class);
				it.putExtra("ifStartUp", ifStartUp);
				startActivity(it);
				// Finishing here keeps this screen off the back stack, so Back from CouponsLand
				// does not return to it.
				LoginSuccess.this.finish();

			}
		});
		home = (Button) this.findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginSuccess.this, Main.class);
				// Unlike land, this leaves the screen open beneath Main.
				startActivity(it);

			}
		});
		if (!ifStartUp) {
			land.setBackgroundResource(R.layout.click_oranger_button);
			land.setTextColor(this.getResources().getColor(R.color.zzy_white));
			home.setVisibility(View.GONE);
		}
		// Must stay paired with the remove in onDestroy, or the service keeps a reference to a
		// destroyed activity.
		CouponsService.allActivity.add(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {
		try {
			// cancel() rather than dismiss() also fires the OnCancelListener above, so every
			// refresh closes the current HTTP request. Only failure results toast; success is
			// ignored.
			if (this.pd.isShowing()) {
				this.pd.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {

		case CouponsTask.TASK_GET_VALIDATE:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(this.getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_CHANGE_PWD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(this.getResources().getString(R.string.checknet));
				break;
			}
			break;
		}
	}

	@Override
	public void refreshobj(Object... msg) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		Log.v("coupons", " onDestroy");
	}

	/**
	 * The positive button stops CouponsService and finishes; the neutral button only closes the
	 * dialog.
	 */
	private void showexitdialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.askquit))
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								stopService();
								LoginSuccess.this.finish();
							}
						})
				.setNeutralButton(getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press in the start-up flow counts; auto-repeats from a held key have
		// a repeat count above 0 and fall through. Returning true consumes the key, so the
		// activity is not finished by default.
		if (ifStartUp && (keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showexitdialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void stopService() {
		// setClass makes the intent explicit, so it stops exactly CouponsService whatever the
		// action string matches.
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}

}
