/*
 * Takes a card number for one bank, sends a bind-card request through CouponsService and reports
 * the outcome. onCreate reads the bank id from the "bankid" extra, shows that bank's name and
 * logo, wires the submit button and registers this activity in CouponsService.allActivity, which
 * onDestroy undoes. Submitting calls addCard, which shows the progress dialog and queues a
 * TASK_USER_ADD_BINDBANKCARD task; refresh closes the dialog and reacts to that task's result. On
 * success it raises IFADDSUCCESS and CouponsSearch.FLUSHBANK and finishes. Cancelling the dialog
 * asks the application to close its current HTTP request.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.Model;

import java.util.HashMap;
import java.util.Map;

public class AddCardContent extends Activity implements CouponsActivity {
	/**
	 * Set to true after a successful bind; nothing in this class sets it back to false.
	 */
	public static boolean IFADDSUCCESS = false;
	private int bankid = 0;
	private EditText txtNumber;
	private Button btnsubmiss;
	private ImageView img_body;
	private TextView card_title;
	private CouponsDialog addcardpd = null;
	private CouponsAplication app = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.addcardcontent);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left); 
		title_left.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.inputcardnum);
		txtNumber = (EditText) findViewById(R.id.txtNumber);
		btnsubmiss = (Button) findViewById(R.id.submission);
		img_body = (ImageView) findViewById(R.id.img_body);
		card_title = (TextView) findViewById(R.id.card_title);
		app = (CouponsAplication) getApplication();
		addcardpd = new CouponsDialog(this, R.style.CouponsDialog);
		// Runs both when the user cancels the dialog and when refresh calls cancel(), so
		// closeCurrentHttp is called in both cases.
		addcardpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			Intent intent = getIntent();
			// Without the extra, the id falls back to the last entry of
			// CouponsSearchStatic.bankid.
			bankid = intent.getIntExtra("bankid", CouponsSearchStatic.bankid[CouponsSearchStatic.bankid.length-1]);
			// The placeholder is set first so it stays when no logo is found or the steps below
			// throw.
			img_body.setImageResource(R.drawable.list_noimg);
			// Linear search by bank id; when nothing matches, card_title keeps the text from the
			// layout.
			for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
				if (bankid == CouponsConstant.Banklist.getData().get(i).getBankid()) {
					card_title
							.setText(CouponsConstant.Banklist.getData().get(i)
									.getBankname());
					break;
				}
			}
			// The bound check keeps bankimg from being read past its end, and a zero entry means
			// no logo, so the placeholder stays.
			if(bankid < CouponsSearchStatic.bankimg.length){
			if (CouponsSearchStatic.bankimg[bankid] != 0) {
				img_body.setImageResource(CouponsSearchStatic.bankimg[bankid]);
			}
			}
		} catch (Exception e) {

		}
		btnsubmiss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String number = txtNumber.getText().toString();
				// The text is not trimmed, so a number made only of spaces is still sent.
				if (number == null || number.equals("")) {
					printmsg(getResources().getString(R.string.nothing));
				} else {
					addCard(number);
				}
			}
		});
		CouponsService.allActivity.add(this);
	}
	private void addCard(String number) {
		// ShareData is opened just to read the user id and is closed once the task has been
		// queued.
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		addcardpd.setMessage(getResources().getString(R.string.getcouponsinfo));
		addcardpd.show();
		Map<String, Object> map1 = new HashMap<String, Object>();
		// Besides the request fields, the map carries this class's name under "activity".
		map1.put("activity", "AddCardContent");
		map1.put("userid", userid);
		map1.put("bankid", bankid);
		map1.put("cardno", number);
		CouponsTask task1 = new CouponsTask(
				CouponsTask.TASK_USER_ADD_BINDBANKCARD, map1);
		CouponsService.newTask(task1);
		account.close();
	}
	  @Override
	  protected void onDestroy(){
		  super.onDestroy();
		  CouponsService.allActivity.remove(this);
		  Log.v("zzy", " onDestroy");
	  }
	  
	  private void printmsg(String msg) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	        
		}

		public void init() {
			
		}

		/**
		 * Handles messages whose what is TASK_USER_ADD_BINDBANKCARD, with arg1 giving the outcome;
		 * the progress dialog is closed first, whatever the message.
		 */
		public void refresh(Message msg) {
			try {
				if (addcardpd.isShowing()) {
					// cancel() rather than dismiss() also fires the cancel listener set in
					// onCreate.
					addcardpd.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case CouponsTask.TASK_USER_ADD_BINDBANKCARD:
				Model rt = null;
				switch (msg.arg1) {

				case CouponsTask.TASK_RETURN_SUCCESS:
					rt = (Model) msg.obj;
					if (rt != null) {
						// A ret of 0 means the server accepted the card; any other value shows the
						// server's message and leaves the screen open for another try.
						if (rt.getRet() == 0) {
							IFADDSUCCESS = true;
							// Both flags are static, so other screens can read them after this one
							// has finished.
							CouponsSearch.FLUSHBANK = 1;
							printmsg(rt.getMsg());
							finish();
						} else {
							printmsg(rt.getMsg());
						}
					} else {
						printmsg(getResources().getString(R.string.nonedata));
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

		public void refreshobj(Object... args) {

		}
}
