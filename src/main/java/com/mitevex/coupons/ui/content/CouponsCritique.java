/*
 * Shows a shop's comment list, seeded from a CommentsModel passed in as JSON, and loads further
 * pages on demand through CouponsService tasks. The footer "more" button posts message 11 to the
 * local handler, which shows the progress dialog and queues a TASK_GET_SHOP_COMMENT task. The
 * result comes back through refresh(Message), which merges the page info and new rows into the
 * same CommentsModel the adapter was built on and redraws. The title's right button opens
 * IssueCritique for a logged-in user or a login prompt otherwise, and onResume reloads page 1 when
 * IssueCritique.IFADDCOMMENT is set.
 */
package com.mitevex.coupons.ui.content;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.CouponsCritiqueAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.ulpos.model.CommentsContentModel;
import com.mitevex.ulpos.model.CommentsModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponsCritique extends Activity implements CouponsActivity {

	private CouponsAplication app = null;
	private ShopInfoModel particualcoupons = null;
	private ListView listview;
	private CouponsDialog pd = null;
	private CouponsCritiqueAdapter adapater = null;
	/**
	 * Comment page data from the intent; its data object is the one handed to the adapter, and
	 * refresh mutates it in place rather than replacing it.
	 */
	private CommentsModel shop_critique = null;
	private View layout;
	private Button button;
	private long couid = 0;
	private long shopid = 0;
	private TextView critiquenum;

	private Button back;
	private Button right;
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			openComment();
		}
	};

	/**
	 * Logged-in users go to IssueCritique with the shop id and the shop info re-serialized to
	 * JSON; others get the login prompt. The ShareData handle is closed after either branch.
	 */
	private void openComment() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			Intent it = new Intent(this, IssueCritique.class);
			it.putExtra("shopid", shopid);
			Type usertype = new TypeToken<ShopInfoModel>() {
			}.getType();
			String particmodel = app.gson
					.toJson(particualcoupons, usertype);
			it.putExtra("particmodel", particmodel);
			startActivity(it);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Confirm starts CouponsLand for result with request code 2 and ifStartUp false; the back
	 * button only dismisses the dialog.
	 */
	private void gotoLand() {
		Dialog dialog = null;
		dialog = new AlertDialog.Builder(this).setTitle(
				getResources().getString(R.string.app_name)).setMessage(
				getResources().getString(R.string.youeneverland))
				.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(CouponsCritique.this,
										CouponsLand.class);
								it.putExtra("ifStartUp", false);
								startActivityForResult(it, 2);
							}
						}).setNeutralButton(
						getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();

		dialog.show();

	}

	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Page request from the footer button: obj carries the shop id and arg2 the page
			// index, which the task map passes on as index under the "CouponsCritique1" tag.
			case 11:
				pd.setMessage(CouponsCritique.this.getResources().getString(
						R.string.getcouponsinfo));
				pd.show();
				Map map1 = new HashMap<String, Object>();
				map1.put("activity", "CouponsCritique1");
				map1.put("shopid", msg.obj.toString());
				map1.put("index", msg.arg2);
				CouponsTask task1 = new CouponsTask(
						CouponsTask.TASK_GET_SHOP_COMMENT, map1);
				CouponsService.newTask(task1);
				break;
			default:
				break;
			}
		}
	};

	private String shopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.critique);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		back = (Button) findViewById(R.id.title_left);
		back.setOnClickListener(back_click);
		critiquenum = (TextView) findViewById(R.id.title);
		critiquenum.setText(R.string.criticul);
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		right.setText(R.string.issuecritique1);

		app = (CouponsAplication) getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog calls app.closeCurrentHttp(); any exception there is only
		// printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Intent extras: couid and shopid default to 0 when missing, and model and particmodel are
		// JSON strings parsed with the application's Gson. The title shows the total comment
		// count, e.g. "(12)" appended to the label.
		try {
			Intent intent = getIntent();
			couid = intent.getLongExtra("couid", 0);
			shopid = intent.getLongExtra("shopid", 0);

			String model = intent.getStringExtra("model");
			Type usertype = new TypeToken<CommentsModel>() {
			}.getType();
			shop_critique = app.gson.fromJson(model,
					usertype);
			critiquenum.setText(getString(R.string.criticul) + "("
					+ shop_critique.getData().getPages().getTotalnum() + ")");

			shopname = intent.getStringExtra("shopname");

			String particmodel = intent.getStringExtra("particmodel");
			usertype = new TypeToken<ShopInfoModel>() {
			}.getType();
			particualcoupons = app.gson.fromJson(
					particmodel, usertype);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		listview = (ListView) findViewById(R.id.pocket_listview);
		listview.setCacheColorHint(0);

		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shop_critique != null) {
					if (shop_critique.getData().getPages().getPage() < shop_critique
							.getData().getPages().getTotalpage()) {
						// Requests the next page: on page 2 of 5 this posts what 11, arg1 0, arg2
						// 3 with shopid as obj; on page 5 of 5 it shows the lastpage toast
						// instead.
						handler.sendMessage(Message.obtain(handler,
								11, 0,
								shop_critique.getData().getPages().getPage() + 1,
								shopid));
					} else {
						printmsg(getResources().getString(
								R.string.lastpage));
					}
				}
			}
		});
		listview.addFooterView(layout);

		// The footer and its button are hidden once the current page has reached the total page
		// count, so the "more" row appears only while pages remain.
		if (shop_critique.getData().getPages().getPage() >= shop_critique
				.getData().getPages().getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}

		// Screen width and shop name go to CouponsCritiqueAdapter along with the data object that
		// refresh later updates.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度  

		adapater = new CouponsCritiqueAdapter(this, shop_critique.getData(),width,shopname);
		listview.setAdapter(adapater);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		// Added to CouponsService.allActivity here and removed in onDestroy, so the registration
		// matches the activity's lifetime.
		CouponsService.allActivity.add(this);
	}

	private void printmsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		CouponsService.allActivity.remove(this);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

		// IFADDCOMMENT is a static flag read after returning from IssueCritique; when set, page 1
		// is refetched with the "CouponsCritique2" tag. The flag is cleared on every resume, so a
		// later resume does not reload again.
		if (IssueCritique.IFADDCOMMENT) {
			pd.setMessage(CouponsCritique.this.getResources().getString(
					R.string.getcouponsinfo));
			pd.show();
			Map map1 = new HashMap<String, Object>();
			map1.put("activity", "CouponsCritique2");
			map1.put("shopid", shopid);
			map1.put("index", 1);
			CouponsTask task1 = new CouponsTask(
					CouponsTask.TASK_GET_SHOP_COMMENT, map1);
			CouponsService.newTask(task1);
		}
		IssueCritique.IFADDCOMMENT = false;

	}

	/**
	 * Serializes one comment to JSON and queues TASK_HANDLE_PARTIVULAR_CRITIQUE tagged
	 * "CouponsParticular"; refresh calls it with the first comment of a reloaded list.
	 */
	private void flushParticularCritique(CommentsContentModel model) {
		Map m1 = new HashMap<String, Object>();

		Type usertype = new TypeToken<CommentsContentModel>() {
		}.getType();
		String model1 = app.gson.toJson(model,
				usertype);
		m1.put("activity", "CouponsParticular");
		m1.put("model", model1);
		CouponsTask task1 = new CouponsTask(
				CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE, m1);
		CouponsService.newTask(task1);
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshobj(Object... args) {

	}

	@Override
	public void refresh(Message msg) {
		// The progress dialog is dismissed first for every result, including failures.
		try {
			if (pd.isShowing())
				pd.dismiss();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_SHOP_COMMENT:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CommentsModel returnModel = (CommentsModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						try {
							// Status fields and page info are copied into the existing model
							// instead of replacing it, so the adapter keeps its data object and
							// the list can grow across pages.
							shop_critique.setErrcode(returnModel.getErrcode());
							shop_critique.setMsg(returnModel.getMsg());
							shop_critique.setRet(returnModel.getRet());
							shop_critique.getData().setPages(
									returnModel.getData().getPages());
							critiquenum.setText(getString(R.string.criticul)
									+ "("
									+ shop_critique.getData().getPages()
											.getTotalnum() + ")");
							switch (msg.arg2) {
							case 4:// reload the list and refresh the detail page with the first comment
								shop_critique.getData().getList().clear();
								flushParticularCritique(returnModel.getData()
										.getList().get(0));
								break;
							}

							// New rows are appended, so after fetching page 3 the list holds pages
							// 1 to 3; a null list is replaced by an empty one before appending.
							if (shop_critique.getData().getList() == null) {
								shop_critique.getData().setList(
										new ArrayList<CommentsContentModel>());
							}
							for (int i = 0; i < returnModel.getData().getList()
									.size(); i++) {
								shop_critique
										.getData()
										.getList()
										.add(returnModel.getData().getList()
												.get(i));
							}
						} catch (Exception e) {
							// Any exception while merging, such as missing data in the reply,
							// shows the serverwrong message; the footer update and redraw below
							// still run.
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
						}
						// 尾部显示不显示
						if (shop_critique.getData().getPages().getPage() >= shop_critique
								.getData().getPages().getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
						adapater.notifyDataSetChanged();
					} else {
						// A nonzero ret shows the server's own message text.
						printmsg(returnModel.getMsg());
					}
				} else {
					printmsg(getResources()
							.getString(R.string.serverwrong));
				}
				break;
			// Task-level failure and network failure map to the serverwrong and checknet toasts
			// respectively.
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		}
	}

}
