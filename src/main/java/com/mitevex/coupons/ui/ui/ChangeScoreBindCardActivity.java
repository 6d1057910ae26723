/*
 * Shows the user's bound bank cards and lets them pick one as the card for points, returning the
 * chosen card number to the caller with result code 20. Requests to fetch the card list, change
 * the card, or add a card run on worker threads and post their results as message codes to a
 * main-thread Handler, which updates the list and closes the shared load dialog. Cancelling that
 * dialog closes the connection held in the shared manager field. The checkedIndex field, shared by
 * the item click listener and the adapter's checkbox listener, keeps one row checked; each
 * checkbox's view id is set to its row position so it can be found again.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.AddBankCardDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.AddBankBean;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.BankListBean;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 修改积分用卡
 * 
 */
public class ChangeScoreBindCardActivity extends Activity implements
		View.OnClickListener {
	private ListView lv;
	private List<BankBaseBean> bankBaseBeans;
	private MyAdapter adapter;
	/**
	 * Adapter position of the checked row; -1 means nothing has been tapped yet, and the adapter
	 * then checks the row whose bank number matches the card id passed in the intent.
	 */
	private int checkedIndex = -1;
	private TextView noBindCard;
	/**
	 * Passed to AddBankCardDialog as the message code it posts back with an AddBankBean.
	 */
	private static final int ADD_BANK = 0;
	private Button addBindCard;
	private ChangeScoreBindCardActivity mContext;
	private ImageView left_back;
	private TextView tv_title;
	/**
	 * ptype and cardno come from the intent extras "ptype" and "id"; access and user are the
	 * cached tokens; ubcid and bankno hold the most recently tapped card.
	 */
	private String ptype;
	private String ubcid;
	private String cardno;
	private String access;
	private String user;
	private String bankno;

	private static final int GET_BANK_LIST_OK = 1;
	private static final int GET_BANK_LIST_ERR = 2;
	private static final int CHANGE_CARD_OK = 3;
	private static final int CHANGE_CARD_ERR = 4;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views posted from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_BANK:
				AddBankBean addBankBean = (AddBankBean) msg.obj;
				// Only a successful add reloads the list; a failed add or a null bean is ignored
				// without a toast.
				if (addBankBean != null && addBankBean.getErrcode() == 0) {
					getBankList(access, user);
					openDialog();
				}
				break;
			case GET_BANK_LIST_OK:
				closeDialog();
				BankListBean bankListBean = (BankListBean) msg.obj;
				// A null or empty list changes nothing, so rows and visibility keep their earlier
				// state.
				if (bankListBean.getData() != null
						&& bankListBean.getData().size() != 0) {
					lv.setVisibility(View.VISIBLE);
					noBindCard.setVisibility(View.GONE);
					// The list is refilled in place because the adapter reads bankBaseBeans
					// directly rather than holding its own copy.
					bankBaseBeans.clear();
					bankBaseBeans.addAll(bankListBean.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case GET_BANK_LIST_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case CHANGE_CARD_OK:
				closeDialog();
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				if (changeBankBean != null) {
					Toast.makeText(mContext, changeBankBean.getData().toString(), Toast.LENGTH_LONG)
					.show();
					Intent data = new Intent();
					// The caller gets the bank number of the tapped row, not its ubcid.
					data.putExtra("cardno", bankno);
					setResult(20, data);
					finish();
				}
				break;
			case CHANGE_CARD_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Connection of the latest request, written from worker threads; the cancel listener closes
	 * and clears it.
	 */
	private HttpManager manager;
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_card_bind);
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		lv = (ListView) findViewById(R.id.listview_bind_bank_card);
		noBindCard = (TextView) findViewById(R.id.tv_no_bind_card);
		addBindCard = (Button) findViewById(R.id.add_bind_bank_card);
		bankBaseBeans = new ArrayList<BankBaseBean>();
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// Cancelling the load dialog aborts whichever request last stored its connection in
		// manager.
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
		tv_title.setText("更改积分银行卡号");
		left_back.setOnClickListener(mContext);
		addBindCard.setOnClickListener(mContext);
		ptype = getIntent().getStringExtra("ptype");
		cardno = getIntent().getStringExtra("id");
		// Without both tokens no list request is made and the list stays empty.
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		// The user token is read from the cached login JSON.
		user = loginBean.getData().getUser_token();
		if (access != null && user != null) {
			getBankList(access, user);
			openDialog();
		}
		// Building the adapter after starting the request is fine because the reply is handled on
		// the main thread only after onCreate returns.
		adapter = new MyAdapter(mContext, cardno);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView lv = (ListView) parent;
				if (checkedIndex != position) {
					View item;
					CheckBox rb;
					// getChildAt indexes only visible rows, so the position is shifted; for
					// example checkedIndex 7 with first visible position 5 gives child 2, and a
					// negative value means that row has scrolled above the screen.
					int childId = checkedIndex - lv.getFirstVisiblePosition();
					if (childId >= 0) {
						item = lv.getChildAt(childId);
						if (item != null) {
							// Works because getView sets each checkbox's id to its row position.
							rb = (CheckBox) item.findViewById(checkedIndex);
							if (rb != null) {
								rb.setChecked(false);
							}
						}
					}
					rb = (CheckBox) view.findViewById(position);
					if (rb != null) {
						rb.setChecked(true);
					}
					checkedIndex = position;
				}
				// Every tap sends a change request, even on a row that is already checked.
				ubcid = bankBaseBeans.get(position).getUbcid();
				bankno = bankBaseBeans.get(position).getBankno();
				if (ubcid != null && ptype != null) {
					changeBindCard(access, user, ptype, ubcid);
					openDialog();
				}

			}
		});
	}

	/**
	 * Sends a GET with both tokens, ptype and ubcid; errcode 0 posts the bean as CHANGE_CARD_OK,
	 * otherwise the server message, or the connection error string when the body parses to null.
	 */
	private void changeBindCard(final String access_token,
			final String user_token, final String ptype, final String ubcid) {
		new Thread() {
			@Override
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					String url = "https://api.points.example/"
							+ "v2/userpoint/change?access_token="
							+ access_token
							+ "&user_token="
							+ user_token
							+ "&ptype="
							+ ptype
							+ "&ubcid="
							+ ubcid;
					String res = conn.requestForGet(url);
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					if(changeBankBean!=null&&changeBankBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(CHANGE_CARD_OK, changeBankBean));
					}else{
						if(changeBankBean!=null){
							handler.sendMessage(handler.obtainMessage(CHANGE_CARD_ERR, changeBankBean.getMsg()));
						}else{
							handler.sendMessage(handler.obtainMessage(CHANGE_CARD_ERR, getResources().getString(R.string.connection_ex)));
						}
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_CARD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_CARD_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(CHANGE_CARD_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Runs on success as well, so each request's connection is closed once it
					// finishes.
					conn.closeConnection();
				}
			}
		}.start();
	}

	/**
	 * Fetches the user's bound cards with the same error handling as changeBindCard: errcode 0
	 * posts the bean, otherwise the server message or a local error string.
	 */
	private void getBankList(final String access_token, final String user_token) {
		new Thread() {
			@Override
			public void run() {
				HttpManager conn = new HttpManager();
				try {
					manager = conn;
					String url = "https://api.points.example/"
							+ "v2/userbankcard/index?access_token="
							+ access_token + "&user_token=" + user_token;
					

					String res = conn.requestForGet(url);
					BankListBean bankListBean = BaseApplication.gson.fromJson(res, BankListBean.class);
					
					if(bankListBean!=null&&bankListBean.getErrcode()==0){
						handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_OK, bankListBean));
					}else{
						if(bankListBean!=null){
							handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, bankListBean.getMsg()));
						}else{
							handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR, getResources().getString(R.string.connection_ex)));
						}
						
					}
					
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					conn.closeConnection();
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
		case R.id.add_bind_bank_card:
			// The dialog gets the handler and ADD_BANK so its result arrives in the ADD_BANK case.
			AddBankCardDialog acd = new AddBankCardDialog(mContext,
					R.style.menudialog, ADD_BANK, handler);
			acd.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the activity's bankBaseBeans and checkedIndex directly, so it changes whenever those
	 * fields change.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private String selectedNo;

		/**
		 * selected_bankNo is the card id from the intent, compared with each row's bank number.
		 */
		public MyAdapter(Context mContext, String selected_bankNo) {
			this.mContext = mContext;
			this.selectedNo = selected_bankNo;
		}

		@Override
		public int getCount() {
			return bankBaseBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return bankBaseBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when none is recycled and caches its child views in a ViewHolder
			// tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.bind_card_list,
						null);
				ViewHolder holder = new ViewHolder();
				holder.ivSelected = (CheckBox) convertView
						.findViewById(R.id.iv_select_bind_card);
				holder.tvBindName = (TextView) convertView
						.findViewById(R.id.tv_bind_card_name);
				holder.tvBindCategory = (TextView) convertView
						.findViewById(R.id.tv_bind_card_category);
				holder.tvBindNumber = (TextView) convertView
						.findViewById(R.id.tv_bind_card_number);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tvBindName.setText(bankBaseBeans.get(position).getBankname());
			holder.tvBindCategory.setText("("
					+ bankBaseBeans.get(position).getBanktype() + ")");
			holder.tvBindNumber.setText(bankBaseBeans.get(position).getBankno());
			// Not focusable, so taps on a row still reach the ListView's item click listener.
			holder.ivSelected.setFocusable(false);
			// The position becomes the checkbox id, which the selection code uses to find it
			// again.
			holder.ivSelected.setId(position);
			holder.ivSelected.setChecked(position == checkedIndex);
			// Until the user taps a row, the row matching the passed card id is shown as checked;
			// afterwards only checkedIndex counts.
			if (checkedIndex == -1 && bankBaseBeans.get(position).getBankno().equals(selectedNo)) {
				holder.ivSelected.setChecked(true);
			} else {
				holder.ivSelected.setChecked(position == checkedIndex);
			}
			// Set on every bind because recycled rows would otherwise keep a listener from an
			// earlier position.
			holder.ivSelected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Unchecks the previously checked row if it is on screen, using
								// the same position-to-child shift as the item click listener.
								if (checkedIndex != -1) {
									View item;
									CheckBox rb;
									int childId = checkedIndex
											- lv
													.getFirstVisiblePosition();
									if (childId >= 0) {
										item = lv
												.getChildAt(childId);
										if (item != null) {
											rb = (CheckBox) item
													.findViewById(checkedIndex);
											if (rb != null) {
												rb.setChecked(false);
											}
										}
									}
								}
								// The checkbox id is the row position set in getView.
								checkedIndex = buttonView.getId();
							}
						}
					});
			return convertView;
		}

		class ViewHolder {
			CheckBox ivSelected;
			TextView tvBindCategory;
			TextView tvBindName;
			TextView tvBindNumber;
		}
	}


	private void openDialog(){
		 openDialog(null);
	}

	/**
	 * Shows the load dialog and replaces its label only when text is given.
	 */
	private void openDialog(String text){
		 if(loadDialog!=null){
			 loadDialog.show();
			 if(text!=null){
				 loadDialog.setText(text);
			 }
		 }
	 }

	/**
	 * Dismisses only if showing, so the reply cases can call it even after the user cancelled the
	 * dialog.
	 */
	private void closeDialog(){
		 if(loadDialog!=null&&loadDialog.isShowing()){
			 loadDialog.dismiss();
		 }
	 }
}
