/*
 * Lets the user pick one of their bound bank cards and hands it back to the caller, and can also
 * delete cards or open the add-card screen. onCreate parses the card list passed in as JSON and
 * keeps checkMap (card id to "true" or "false") in step with each card's ifcheck flag. The handler
 * is given to the adapter, and its SETCHECK messages carry a row index. The footer button calls
 * bdcard to return the checked card, and dellcard sends a delete task. refresh receives service
 * results, and the list is reloaded through getBdCard after a delete succeeds or after a card was
 * added.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.UserLogin;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CardContentModel;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.Model;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChooseOneMyCard extends Activity implements CouponsActivity{
	/**
	 * Maps card id to the string "true" or "false". bdcard and dellcard read this map, not the
	 * ifcheck flags, and only ids with an entry here can be picked up.
	 */
	private Map checkMap = new HashMap();
	private Button back;
	/** 银行卡列表控件 */
	private ListView listview;
	private CouponsMyCardIntegralAdapter adapater = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private Button right;
	/**
	 * Starts true, but onCreate always sets it to false. So in this class the footer button runs
	 * bdcard and the right title button opens AddCard.
	 */
	private boolean ifmore = true;
	private long curcoupons=0;
	private int curCenterPosition=0;
	public final static int SETCHECK = 2001;
	
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 60);

	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	private CardModel returnModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		try {
			Intent intent = getIntent();
			ifmore = false;
			setContentView(R.layout.mycardintegral);
			// Both extras default to 0 when missing. curCenterPosition is only passed back in
			// bdcard's result.
			curcoupons=intent.getLongExtra("couponsid",0);
			curCenterPosition=intent.getIntExtra("curCenterPosition", 0);
			LinearLayout mainLin = (LinearLayout) this
					.findViewById(R.id.mainlinear);
			mainLin.setBackgroundResource(R.drawable.yinliancard_color);
			String modelJson = intent.getStringExtra("model");
			Type usertype = new TypeToken<CardModel>() {
			}.getType();
			app = (CouponsAplication) getApplication();
			// The "model" extra is JSON for a CardModel. Any exception in this block is swallowed,
			// and the screen closes below if no card list was read.
			returnModel = app.gson.fromJson(modelJson, usertype);
			ShareData account = new ShareData(this);
			// Saves how many cards the user has to shared data. refresh updates the same count
			// after a reload.
			if (returnModel.getData() != null)
				account.setLandbankcards(returnModel.getData().size());
			account.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (returnModel == null || returnModel.getData() == null) {
			finish();
			return;
		}
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChooseOneMyCard.this.finish();
			}
		});
		right = (Button) this.findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		right.setText(R.string.deleteselect);
		
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.mycard);
		// This second setText replaces deleteselect, so the right button shows addcard.
		right.setText(R.string.addcard);
		TextView mailway = (TextView) this.findViewById(R.id.critiquenum);
		mailway.setVisibility(View.GONE);

		pd = new CouponsDialog(ChooseOneMyCard.this,
				R.style.CouponsDialog);
		// Cancelling the progress dialog calls app.closeCurrentHttp; any exception it throws is
		// only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		listview = (ListView) this.findViewById(R.id.pocket_listview);
		LayoutInflater factory = LayoutInflater.from(ChooseOneMyCard.this);
		final View layout = factory.inflate(R.layout.addcardbuttonreal, null);
		Button addbutton = (Button) layout.findViewById(R.id.submission);
		// Every card starts unchecked in checkMap. Cards appended later by refresh get an entry
		// only when a SETCHECK message touches them.
		if(!ifmore){
			addbutton.setText(R.string.changecard);
		for (int i = 0; i < returnModel.getData().size(); i++) {
			checkMap.put(returnModel.getData().get(i).getId(), "false");
		}}
		addbutton.setBackgroundResource(R.layout.click_oranger_button);
		addbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ifmore) {
					Intent it = new Intent(ChooseOneMyCard.this, AddCard.class);
					startActivity(it);
				}else bdcard();
			}
		});
		// The add/change button is a list footer, so it appears after the last card row.
		listview.addFooterView(layout);
		listview.setCacheColorHint(0);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// returnModel.getData() is the list handed to the adapter. The code below changes it in
		// place and then calls notifyDataSetChanged.
		adapater = new CouponsMyCardIntegralAdapter(ChooseOneMyCard.this,
				returnModel.getData(), screenWidth,ifmore,handler);
		listview.setAdapter(adapater);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		// Registered in the service's activity list until onDestroy removes it.
		CouponsService.allActivity.add(this);
	}
	
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			// With ifmore false the else branch runs and opens AddCard. The delete confirmation is
			// reached only when ifmore is true.
			if (ifmore) {
				Dialog dialog = new AlertDialog.Builder(ChooseOneMyCard.this)
						.setTitle(
								ChooseOneMyCard.this.getResources().getString(
										R.string.app_name))
						.setMessage(
								ChooseOneMyCard.this.getResources().getString(
										R.string.ifdeleteselectitem))
						.setPositiveButton(
								ChooseOneMyCard.this.getResources().getString(
										R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dellcard();
									}
								})
						.setNeutralButton(
								ChooseOneMyCard.this.getResources().getString(
										R.string.back),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				dialog.show();
			}else{
            Intent it = new Intent(ChooseOneMyCard.this,AddCard.class);
         startActivity(it);
			}
		}
	};

	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {
			ChooseOneMyCard.this.finish();
		}
	};

	/**
	 * Joins the checked card ids into a comma-separated string, such as a checked id 12 giving
	 * "12," that the trailing-comma removal turns into "12". That string is sent as ubcid in a
	 * delete task, along with the user id and phone number from ShareData. With nothing checked it
	 * only shows a toast. The dialog shown here stays up through the reload that follows a
	 * successful delete.
	 */
	private void dellcard() {
		boolean ifhascard = false;
		StringBuffer ubcid = new StringBuffer(32);
		for (int i = 0; i < returnModel.getData().size(); i++) {
			if (checkMap.containsKey(returnModel.getData().get(i).getId())) {
				String getifcheck = (String) checkMap.get(returnModel.getData()
						.get(i).getId());
				if (getifcheck.equals("true")) {
					ifhascard = true;
					ubcid.append(returnModel.getData().get(i).getId());
					ubcid.append(",");
				}
			}
		}
		if (ifhascard) {
			// 有卡
			ubcid.deleteCharAt(ubcid.length() - 1);
			ShareData account = new ShareData(ChooseOneMyCard.this);
			long userid = account.getUserID();
			pd.setMessage(ChooseOneMyCard.this.getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map map = new HashMap();
			map.put("activity", "ChooseOneMyCard");
			map.put("userid", userid);
			map.put("index", 1);
			map.put("ubcid", ubcid.toString());
			map.put("mobile", account.getPhoneNumber());
			CouponsTask task = new CouponsTask(CouponsTask.TASK_DEL_USER_BANKCARD, map);
			CouponsService.newTask(task);
			account.close();
		} else {
			printmsg(this.getResources().getString(R.string.noitem));
		}
	}

	/**
	 * Returns the checked card under ucbids, in the same comma-joined form as dellcard. The result
	 * also carries the curCenterPosition received at launch and the bankno of the last checked
	 * card, and then the screen finishes. With nothing checked it only shows a toast.
	 */
	private void bdcard() {
		boolean ifhascard = false;
		int curnum=-1;
		StringBuffer ubcid = new StringBuffer(32);
		for (int i = 0; i < returnModel.getData().size(); i++) {
			if (checkMap.containsKey(returnModel.getData().get(i).getId())) {
				String getifcheck = (String) checkMap.get(returnModel.getData()
						.get(i).getId());
				if (getifcheck.equals("true")) {
					ifhascard = true;
					curnum=i;
					ubcid.append(returnModel.getData().get(i).getId());
					ubcid.append(",");
				}
			}
		}
		if (ifhascard) {
			ubcid.deleteCharAt(ubcid.length() - 1);
			Intent intent = new Intent();
			intent.putExtra("ucbids", ubcid.toString());
			intent.putExtra("ucbids", ubcid.toString());
			intent.putExtra("curCenterPosition", curCenterPosition);
			if(curnum>=0)
			intent.putExtra("bankno", returnModel.getData()
					.get(curnum).getBankno());
			else intent.putExtra("bankno","");
			ChooseOneMyCard.this.setResult(RESULT_OK, intent);
			ChooseOneMyCard.this.finish();
		}else{
			printmsg(getResources().getString(R.string.noitem));
		}
	}

	/**
	 * Requests the user's bound cards, sending index as the index field. Both callers pass 1 and
	 * clear the list first, because refresh appends the returned cards.
	 */
	private void getBdCard(int index) {
		ShareData account = new ShareData(ChooseOneMyCard.this);
		long userid = account.getUserID();
		// Showing the dialog only when it is not already up lets the dialog from a delete carry
		// over into this reload.
		if(!pd.isShowing()){
		pd.setMessage(ChooseOneMyCard.this.getResources().getString(
				R.string.getcouponsinfo));
		pd.show();}
		Map map = new HashMap();
		map.put("activity", "ChooseOneMyCard");
		map.put("userid", userid);
		map.put("index", index);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD,
				map);
		CouponsService.newTask(task);
		account.close();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is a row index into the card list. Checking an unchecked card first clears
			// every card, so at most one is checked; tapping a checked card just unchecks it.
			case SETCHECK:
				if (returnModel.getData().get(msg.arg1).isIfcheck() == false) {
					for (int i = 0; i < returnModel.getData().size(); i++) {
						returnModel.getData().get(i).setIfcheck(false);
						checkMap.put(returnModel.getData().get(i).getId(),"false");
					}
					returnModel.getData().get(msg.arg1).setIfcheck(true);
					checkMap.put(returnModel.getData().get(msg.arg1).getId(),
							"true");
				} else {
					returnModel.getData().get(msg.arg1).setIfcheck(false);
					checkMap.put(returnModel.getData().get(msg.arg1).getId(),
							"false");
				}
				adapater.notifyDataSetChanged();
				break;
			// Posted by refresh after a successful delete. It empties the list and reloads it from
			// the server.
			case CouponsTask.TASK_DEL_USER_BANKCARD:
				returnModel.getData().clear();
				adapater.notifyDataSetChanged();
				getBdCard(1);
				break;
			default:
				break;
			}
		}
	};

	private void printmsg(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		super.onDestroy();
	}

	// 刷新界面
	protected void onResume() {
		super.onResume();
		// AddCardContent.IFADDSUCCESS is a static flag. When it is set the list is reloaded, and
		// it is reset to false on every resume, so each add triggers one reload.
		if (AddCardContent.IFADDSUCCESS) {
			returnModel.getData().clear();
			adapater.notifyDataSetChanged();
			getBdCard(1);
		}
		AddCardContent.IFADDSUCCESS = false;
	}

	public void init() {
		
	}

	/**
	 * Receives task results: msg.what is the task type, msg.arg1 the outcome and msg.obj the
	 * parsed reply. The dialog is closed up front for every task but delete. A delete's success
	 * path keeps the dialog open for the reload, and its other outcomes close it themselves.
	 */
	public void refresh(Message msg) {
		int cmd = msg.what;
		if(cmd!=CouponsTask.TASK_DEL_USER_BANKCARD){
		try {
			if (pd.isShowing())
				pd.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}}
		switch (cmd) {
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CardModel rt = (CardModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						if (rt.getData() != null) {
							// Appends to the list that the caller of getBdCard cleared, then saves
							// the new card count.
							for (int i = 0; i < rt.getData().size(); i++)
								returnModel.getData().add(rt.getData().get(i));
							ShareData account = new ShareData(
									ChooseOneMyCard.this);
							if (returnModel.getData() != null)
								account.setLandbankcards(returnModel.getData()
										.size());
							account.close();
						}
						adapater.notifyDataSetChanged();
					} else {
						printmsg(rt.getMsg());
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
			}
			break;

		case CouponsTask.TASK_USER_COUPON_BIND_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				UserLogin login = (UserLogin) msg.obj;

				if (login != null) {
					// State 1 means the bind succeeded and closes the screen. Any other state
					// shows the server's state text and keeps the screen open.
					if (login.getState() == 1) {
						printmsg(ChooseOneMyCard.this.getResources().getString(
								R.string.addcouponssuccess));
						ChooseOneMyCard.this.finish();
					} else {
						printmsg(login.getStatetxt());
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
			}
			break;
		case CouponsTask.TASK_DEL_USER_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				Model result = (Model) msg.obj;
				if (result != null) {
					if (result.getRet() == 0) {
						printmsg(getResources().getString(R.string.deletesuccess));
						// The clear and reload run in the handler's TASK_DEL_USER_BANKCARD case.
						// The static CouponsSearch.FLUSHBANK is set to 1 alongside it.
						handler.sendMessage(Message.obtain(handler,
								CouponsTask.TASK_DEL_USER_BANKCARD, 0, 0, null));
						CouponsSearch.FLUSHBANK=1;
					} else {
						try {
							if (pd.isShowing())
								pd.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
						printmsg(result.getMsg());
					}
				} else {
					try {
						if (pd.isShowing())
							pd.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
			try {
				if (pd.isShowing())
					pd.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
			try {
				if (pd.isShowing())
					pd.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
				printmsg(getResources().getString(R.string.checknet));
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
