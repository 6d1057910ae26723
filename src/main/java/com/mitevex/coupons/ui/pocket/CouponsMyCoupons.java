/*
 * Shows the user's coupons in three tabbed lists (available, used and expired), each paged from
 * the server through CouponsTask jobs queued on CouponsService. Requests go out from
 * getCardCoupons, getCardNeverCoupons, the two delete methods and the row-click handler. Replies
 * come back through refresh, which resets or extends the matching page model, redraws its adapter
 * and toggles the list's "more" footer and empty text. curtab is the shared state that every
 * request, footer click and delete reads to pick the list it acts on. The check adapters report
 * checkbox changes to handler, which records them by ucid so dellUsed and dellExpire can build a
 * comma-joined delete request.
 */
package com.mitevex.coupons.ui.pocket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.adapter.CouponsMyCouponsCheckAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.ulpos.model.Model;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.mitevex.ulpos.model.MyCouModel;
import com.mitevex.ulpos.model.MyCouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Sits in CouponsService.allActivity from the end of onCreate until onDestroy.
 */
public class CouponsMyCoupons extends TabActivity implements CouponsActivity {
	private Button introduceButton;
	private TabHost mTabHost;
	public static final String TAB_1 = "Tab1";
	public static final String TAB_2 = "Tab2";
	public static final String TAB_3 = "Tab3";

	private CouponsDialog pd = null;
	private CouponsAplication app = null;

	/**
	 * Keyed by coupon ucid, holding the String the adapter sent; only the value "true" counts as
	 * selected in dellUsed, so unchecking overwrites the entry rather than removing it.
	 */
	private Map checkUsedMap = new HashMap(); // 已使用页中勾选的优惠券
	private Map checkExpiredMap = new HashMap(); // 过期页中勾选的优惠券

	private MyCouponsNewListAdapter neveruseadapater = null;
	private CouponsMyCouponsCheckAdapter usedadapater = null;
	private CouponsMyCouponsCheckAdapter expiredadapater = null;

	public RadioGroup mainbtGroup;
	private ListView neveruselist, usedlist, expirelist;

	private MainDb m_MyDataBaseAdapter = null;
	private LinearLayout neveruse_linear, used_linear, expire_linear;
	private TextView emtytext, neveremtytext, expireemtytext;
	private View neverlayout, usedlayout, expirelayout;
	private Button neverbutton, usedbutton, expirebutton;

	private Button right;

	/**
	 * True when the available list must be fetched from page 1: set in onCreate when no model
	 * extra arrives, cleared by a successful page-1 reply for that list, and read by
	 * getCardNeverCoupons.
	 */
	public static boolean ifflushnat = false;

	/**
	 * Per-list page state: getPages() supplies page and totalpage, which decide footer visibility
	 * and the next page to fetch, while getList() is cleared and appended in place by refresh.
	 */
	private MyCouPageModel neveruseListModel = new MyCouPageModel(), usedListModel = new MyCouPageModel(),
			expireListModel = new MyCouPageModel();
	/**
	 * tab2 gates the first load of the used tab and tab3 that of the expired tab; each is cleared
	 * on the first visit and set again when a load is cancelled.
	 */
	private boolean tab1 = true, tab2 = true, tab3 = true;

	/**
	 * Message what for checkbox changes; passed to both check adapters together with handler and
	 * matched in handler.
	 */
	private final int CLICKCHECKBOX = 500;

	private int curtab = 0; // 当前页签：0可用 1过期 2已使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title layout to take effect.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.mycoupons);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);

		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		// Starts hidden because the available tab is selected first; the radio listener shows it
		// on the used and expired tabs.
		right.setVisibility(View.GONE);
		right.setText(R.string.deleteselect);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.mycoupons);
		ifflushnat = false;

		neveruse_linear = (LinearLayout) findViewById(R.id.neveruse_linear);
		used_linear = (LinearLayout) findViewById(R.id.used_linear);
		expire_linear = (LinearLayout) findViewById(R.id.expire_linear);

		neveruselist = (ListView) findViewById(R.id.neveruse_listview);
		usedlist = (ListView) findViewById(R.id.used_listview);
		expirelist = (ListView) findViewById(R.id.expire_listview);

		m_MyDataBaseAdapter = new MainDb(CouponsMyCoupons.this);

		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(CouponsMyCoupons.this, R.style.CouponsDialog);
		// Cancelling the wait dialog aborts the running HTTP call through the application and sets
		// the cut-off tab's first-load flag again so its next visit retries; a cancel on the
		// available tab sets no flag.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
					switch (curtab) {
					case 1:
						tab3 = true;
						break;
					case 2:
						tab2 = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			// A non-empty model extra is JSON for a MyCouPageModel and prefills the available
			// list; without it the list is fetched later through ifflushnat. A parse failure is
			// swallowed, leaving the default model and ifflushnat false.
			String model = getIntent().getStringExtra("model");
			if (model != null && !model.equals("")) {
				Type usertype = new TypeToken<MyCouPageModel>() {
				}.getType();
				neveruseListModel = app.gson.fromJson(model, usertype);
			} else {
				ifflushnat = true;
				title.setText(R.string.pocket);
			}
		} catch (Exception e) {
		}

		introduceButton = (Button) findViewById(R.id.introduceButton);
		introduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyCoupons.this, CouponsPocketIntroduce.class);
				startActivity(it);
			}
		});

		// The screen width is handed to all three adapters.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Each list gets its own footer inflated from the same layout, holding a load-more button.
		neverlayout = LayoutInflater.from(CouponsMyCoupons.this).inflate(R.layout.addcardbutton, null);
		neverbutton = (Button) neverlayout.findViewById(R.id.submission);
		neverbutton.setText(R.string.clickmore);
		// All three footer buttons run this same logic and dispatch on curtab, not on the list
		// they belong to. Example: page 2 of totalpage 3 requests page 3 behind the wait dialog,
		// while page 3 of 3 only toasts the last-page message.
		neverbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (curtab) {
				case 0:
					if (neveruseListModel.getPages().getPage() < neveruseListModel.getPages().getTotalpage()) {
						getCardCoupons(neveruseListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 1:
					if (expireListModel.getPages().getPage() < expireListModel.getPages().getTotalpage()) {
						getCardCoupons(expireListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 2:
					if (usedListModel.getPages().getPage() < usedListModel.getPages().getTotalpage()) {
						getCardCoupons(usedListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				}
			}
		});

		// Same body as the available footer's listener; only the footer it is attached to differs.
		usedlayout = LayoutInflater.from(CouponsMyCoupons.this).inflate(R.layout.addcardbutton, null);
		usedbutton = (Button) usedlayout.findViewById(R.id.submission);
		usedbutton.setText(R.string.clickmore);
		usedbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (curtab) {
				case 0:
					if (neveruseListModel.getPages().getPage() < neveruseListModel.getPages().getTotalpage()) {
						getCardCoupons(neveruseListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 1:
					if (expireListModel.getPages().getPage() < expireListModel.getPages().getTotalpage()) {
						getCardCoupons(expireListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 2:
					if (usedListModel.getPages().getPage() < usedListModel.getPages().getTotalpage()) {
						getCardCoupons(usedListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				}
			}
		});

		expirelayout = LayoutInflater.from(CouponsMyCoupons.this).inflate(R.layout.addcardbutton, null);
		expirebutton = (Button) expirelayout.findViewById(R.id.submission);
		expirebutton.setText(R.string.clickmore);
		expirebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (curtab) {
				case 0:
					if (neveruseListModel.getPages().getPage() < neveruseListModel.getPages().getTotalpage()) {
						getCardCoupons(neveruseListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 1:
					if (expireListModel.getPages().getPage() < expireListModel.getPages().getTotalpage()) {
						getCardCoupons(expireListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				case 2:
					if (usedListModel.getPages().getPage() < usedListModel.getPages().getTotalpage()) {
						getCardCoupons(usedListModel.getPages().getPage() + 1, true);
					} else {
						printmsg(getResources().getString(R.string.lastpage));
					}
					break;
				}
			}
		});

		// Each footer is added before setAdapter, which older Android ListView versions require.
		neveruselist.addFooterView(neverlayout);
		// The footer hides once page has reached totalpage, e.g. page 1 of 1, and shows otherwise.
		if (neveruseListModel.getPages().getPage() >= neveruseListModel.getPages().getTotalpage()) {
			neverlayout.setVisibility(View.GONE);
			neverbutton.setVisibility(View.GONE);
		} else {
			neverlayout.setVisibility(View.VISIBLE);
			neverbutton.setVisibility(View.VISIBLE);
		}
		neveremtytext = (TextView) findViewById(R.id.neveruseempty);
		neveruselist.setEmptyView(neveremtytext);
		// The empty text starts hidden and is shown by refresh only after a reply leaves the list
		// empty or fails.
		neveremtytext.setVisibility(View.GONE);
		neveruselist.setCacheColorHint(0);

		// The available adapter receives zhandler, while the used and expired adapters receive
		// handler, CLICKCHECKBOX and a list id (1 used, 2 expired) that returns as msg.arg1.
		neveruseadapater = new MyCouponsNewListAdapter(CouponsMyCoupons.this, neveruseListModel.getList(), width,
				app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		neveruselist.setAdapter(neveruseadapater);
		neveruselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						try {
							// arg2 is the row position; a position outside the list, such as the
							// footer row, throws and the empty catch ignores it. The detail
							// request travels through handler as message 8.
							MyCouContentModel wb = neveruseListModel.getList().get(arg2);
							if (wb != null) {
								handler.sendMessage(Message.obtain(handler, 8, 0, 0, wb));
							}
						} catch (Exception e) {
						}
					}
				});

		emtytext = (TextView) findViewById(R.id.usedempty);
		usedlist.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);
		usedlist.setCacheColorHint(0);

		usedadapater = new CouponsMyCouponsCheckAdapter(CouponsMyCoupons.this, usedListModel.getList(), width,
				app.getifOnLine(), m_MyDataBaseAdapter, handler, CLICKCHECKBOX, 1);
		usedlist.addFooterView(usedlayout);
		usedlist.setAdapter(usedadapater);
		// Clicking a row here does nothing; selection arrives as CLICKCHECKBOX messages from the
		// adapter.
		usedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					}
				});

		expireemtytext = (TextView) findViewById(R.id.expireempty);
		expirelist.setEmptyView(expireemtytext);
		expireemtytext.setVisibility(View.GONE);
		expirelist.addFooterView(expirelayout);

		expirelist.setCacheColorHint(0);

		expiredadapater = new CouponsMyCouponsCheckAdapter(CouponsMyCoupons.this, expireListModel.getList(), width,
				app.getifOnLine(), m_MyDataBaseAdapter, handler, CLICKCHECKBOX, 2);
		expirelist.setAdapter(expiredadapater);
		expirelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					}
				});

		if (usedListModel.getPages().getPage() >= usedListModel.getPages().getTotalpage()) {
			usedlayout.setVisibility(View.GONE);
			usedbutton.setVisibility(View.GONE);
		} else {
			usedlayout.setVisibility(View.VISIBLE);
			usedbutton.setVisibility(View.VISIBLE);
		}

		if (expireListModel.getPages().getPage() >= expireListModel.getPages().getTotalpage()) {
			expirelayout.setVisibility(View.GONE);
			expirebutton.setVisibility(View.GONE);
		} else {
			expirelayout.setVisibility(View.VISIBLE);
			expirebutton.setVisibility(View.VISIBLE);
		}

		// Tabs are added in order: TAB_1 available, TAB_2 used, TAB_3 expired, each showing one of
		// the LinearLayouts.
		mTabHost = getTabHost();
		mTabHost.setBackgroundResource(R.color.zzy_honeydew);

		RadioButton mainbt1 = (RadioButton) findViewById(R.id.radio_button0);
		mainbt1.setText(R.string.neveruse);
		mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		mainbt1.setChecked(true);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_1).setIndicator(getResources().getString(R.string.neveruse), null)
				.setContent(R.id.neveruse_linear));

		mainbt1 = (RadioButton) findViewById(R.id.radio_button1);
		mainbt1.setText(R.string.used);
		mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_2).setIndicator(getResources().getString(R.string.used), null)
				.setContent(R.id.used_linear));

		mainbt1 = (RadioButton) findViewById(R.id.radio_button2);
		mainbt1.setText(R.string.expireuse);
		mainbt1.setTextColor(getResources().getColor(R.color.zzy_gray));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_3).setIndicator(getResources().getString(R.string.expireuse), null)
				.setContent(R.id.expire_linear));

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

			}
		});

		// 为底部RadioGroup做监听以便切换tab
		mainbtGroup = (RadioGroup) findViewById(R.id.main_radio);
		// The bottom RadioGroup, not the TabHost indicators, switches tabs. The delete button shows
		// on the used and expired tabs, where it deletes. Those tabs load page 1 only on their first
		// visit, or again after a cancelled load.
		mainbtGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("select ID", "---------------" + checkedId);
				switch (checkedId) {

				case R.id.radio_button0:
					curtab = 0;
					mTabHost.setCurrentTabByTag(TAB_1);
					right.setVisibility(View.GONE);
					// The available tab reloads only while ifflushnat is set.
					getCardNeverCoupons(true);
					break;
				case R.id.radio_button1:
					// The second radio button sets curtab 2 with TAB_2, the used tab; the third
					// sets curtab 1 with TAB_3, the expired tab.
					curtab = 2;
					mTabHost.setCurrentTabByTag(TAB_2);
					right.setVisibility(View.VISIBLE);
					if (tab2)
						getCardCoupons(1, true);
					tab2 = false;
					break;
				case R.id.radio_button2:
					curtab = 1;
					mTabHost.setCurrentTabByTag(TAB_3);
					right.setVisibility(View.VISIBLE);
					if (tab3)
						getCardCoupons(1, true);
					tab3 = false;
					break;
				}
			}
		});

		mTabHost.setCurrentTabByTag(TAB_1);

		CouponsService.allActivity.add(this);
	}

	private View.OnClickListener right_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirming deletes the checked coupons of the current tab; the button is visible
			// only on the used and expired tabs, so only curtab 1 and 2 are handled.
			Dialog dialog = new AlertDialog.Builder(CouponsMyCoupons.this)
					.setTitle(CouponsMyCoupons.this.getResources().getString(R.string.app_name)).setMessage("是否删除选中优惠券？")
					.setPositiveButton(CouponsMyCoupons.this.getResources().getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									switch (curtab) {
									case 1:
										dellExpire();
										break;
									case 2:
										dellUsed();
										break;
									}
								}
							})
					.setNeutralButton(CouponsMyCoupons.this.getResources().getString(R.string.back),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
					.create();
			dialog.show();
		}
	};

	private View.OnClickListener back_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Number of coupons in the last delete request; refresh subtracts it from the stored landdowns
	 * count when the delete succeeds.
	 */
	private int curdeletenum = 0;

	/**
	 * Walks the used list and collects every coupon whose ucid maps to "true", so map entries for
	 * coupons no longer listed are ignored. Example: checked ucids 11 and 15 build "11,15," and
	 * then "11,15". With at least one match it shows the wait dialog and queues
	 * TASK_DEL_USER_COUPONS with state 2, the user id and the phone number; with none it only
	 * toasts.
	 */
	private void dellUsed() {
		boolean ifhascoupons = false;
		curdeletenum = 0;
		StringBuffer ucid = new StringBuffer(32);
		for (int i = 0; i < usedListModel.getList().size(); i++) {
			if (checkUsedMap.containsKey(usedListModel.getList().get(i).getUcid())
					&& ((String) checkUsedMap.get(usedListModel.getList().get(i).getUcid())).equals("true")) {
				ifhascoupons = true;
				ucid.append(usedListModel.getList().get(i).getUcid());
				ucid.append(",");
				curdeletenum++;
			}
		}
		if (ifhascoupons) {
			// Runs only when something was appended, so the buffer always ends with a comma to
			// drop.
			ucid.deleteCharAt(ucid.length() - 1);
			ShareData account = new ShareData(CouponsMyCoupons.this);
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map map1 = new HashMap<String, Serializable>();
			map1.put("activity", "CouponsMyCoupons");
			map1.put("userid", userid);
			map1.put("state", 2);
			map1.put("ucid", ucid.toString());
			map1.put("mobile", account.getPhoneNumber());
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_DEL_USER_COUPONS, map1);
			CouponsService.newTask(task1);
			// Closed only after its user id and phone number have been copied into the map.
			account.close();
		} else {
			printmsg(getResources().getString(R.string.noitem));
		}
	}

	/**
	 * Same as dellUsed for the expired list, sent with state 1. It resets curdeletenum to 0.
	 */
	private void dellExpire() {
		boolean ifhascoupons = false;
		curdeletenum = 0;
		StringBuffer ucid = new StringBuffer(32);
		for (int i = 0; i < expireListModel.getList().size(); i++) {
			if (checkExpiredMap.containsKey(expireListModel.getList().get(i).getUcid())
					&& ((String) checkExpiredMap.get(expireListModel.getList().get(i).getUcid())).equals("true")) {
				ifhascoupons = true;
				ucid.append(expireListModel.getList().get(i).getUcid());
				ucid.append(",");
			}
		}
		if (ifhascoupons) {
			ucid.deleteCharAt(ucid.length() - 1);
			ShareData account = new ShareData(CouponsMyCoupons.this);
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map map1 = new HashMap<String, Serializable>();
			map1.put("activity", "CouponsMyCoupons");
			map1.put("userid", userid);
			map1.put("state", 1);
			map1.put("ucid", ucid.toString());
			map1.put("mobile", account.getPhoneNumber());
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_DEL_USER_COUPONS, map1);
			CouponsService.newTask(task1);
			account.close();
		} else {
			printmsg(getResources().getString(R.string.noitem));
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void refreshobj(Object... args) {

	}

	/**
	 * Task replies are read here as: what is the task type, arg1 the outcome, arg2 the list
	 * concerned and obj the parsed model.
	 */
	@Override
	public void refresh(Message msg) {
		// Every reply except a delete closes the wait dialog first. A successful delete leaves it
		// open through the follow-up page-1 reload started with ifshow false, and that reload's
		// reply closes it. Failed deletes close it in their own branches.
		if (msg.what != CouponsTask.TASK_DEL_USER_COUPONS) {
			try {
				if (pd.isShowing())
					pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (msg.what) {
		case CouponsTask.TASK_DEL_USER_COUPONS: {
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {
				Model rtModel = ((Model) msg.obj);
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// These cases match the state each delete method sends: 1 from dellExpire,
						// 2 from dellUsed.
						switch (msg.arg2) {
						case 1: // 过期优惠券
							expireListModel.getList().clear();
							break;
						case 2: // 已使用优惠券
							usedListModel.getList().clear();
							break;
						}
						ShareData share = new ShareData(CouponsMyCoupons.this);
						// Lowers the stored landdowns count by curdeletenum; e.g. 8 stored and 2
						// deleted leaves 6.
						share.setLanddowns(share.getLanddowns() - curdeletenum);
						share.close();
						CouponsPocket.TOCOUPONSINFO = 1;
						// Reloads page 1 of the current tab without a new dialog; the page-1 reply
						// clears the list before filling it.
						getCardCoupons(1, false);
						printmsg(rtModel.getMsg());
					} else {
						try {
							if (pd.isShowing())
								pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						printmsg(rtModel.getMsg());
					}
				} else {
					try {
						if (pd.isShowing())
							pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					printmsg(getResources().getString(R.string.serverwrong));
				}
			}
				break;
			case CouponsTask.TASK_RETURN_FAIL: {
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getResources().getString(R.string.serverwrong));
			}
				break;
			case CouponsTask.TASK_NET_FAIL: {
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getResources().getString(R.string.checknet));
			}
				break;
			}
		}
			break;
		// A successful reply opens CouponsParticular with the shop data serialized back to JSON as
		// the model extra and ifbd set to false.
		case CouponsTask.TASK_GET_COUPONS_INFO: {
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {

				ShopModel rtModel = ((ShopModel) msg.obj);
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(CouponsMyCoupons.this, CouponsParticular.class);
							String model = app.gson.toJson(rtModel.getData(), ShopInfoModel.class);
							it.putExtra("model", model);
							it.putExtra("ifbd", false);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(rtModel.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
			}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
		}
			break;
		case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS: {
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS: {
				MyCouModel rt = ((MyCouModel) msg.obj);
				if (rt != null) {
					if (rt.getRet() == 0) {
						// 更新UI
						switch (msg.arg2) {
						case 2: // 可用优惠券
							// Page 1 replaces the list and later pages append; e.g. page 1 with 10
							// rows leaves 10, then page 2 with 10 more leaves 20. The pages info
							// is always replaced with the reply's.
							if (rt.getData().getPages().getPage() == 1) {
								neveruseListModel.getList().clear();
								// A successful first page satisfies the pending refresh, so
								// onResume and the available radio button stop refetching.
								ifflushnat = false;
							}
							neveruseListModel.setPages(rt.getData().getPages());
							for (int i = 0; i < rt.getData().getList().size(); i++) {
								neveruseListModel.getList().add(rt.getData().getList().get(i));
							}
							if (neveruseListModel.getList().size() == 0) {
								neveremtytext.setVisibility(View.VISIBLE);
							}
							neveruseadapater.notifyDataSetChanged();
							break;
						case 3: // 过期优惠券
							if (rt.getData().getPages().getPage() == 1)
								expireListModel.getList().clear();
							expireListModel.setPages(rt.getData().getPages());
							for (int i = 0; i < rt.getData().getList().size(); i++) {
								expireListModel.getList().add(rt.getData().getList().get(i));
							}
							if (expireListModel.getList().size() == 0) {
								expireemtytext.setVisibility(View.VISIBLE);
							}
							expiredadapater.notifyDataSetChanged();
							break;
						case 4: // 已使用优惠券
							if (rt.getData().getPages().getPage() == 1)
								usedListModel.getList().clear();
							usedListModel.setPages(rt.getData().getPages());
							for (int i = 0; i < rt.getData().getList().size(); i++) {
								usedListModel.getList().add(rt.getData().getList().get(i));
							}
							if (usedListModel.getList().size() == 0) {
								emtytext.setVisibility(View.VISIBLE);
							}
							usedadapater.notifyDataSetChanged();
							break;
						}

						// Runs after pages was updated above, so each footer reflects the page
						// just received.
						switch (msg.arg2) {
						case 2: // 可用优惠券
							if (neveruseListModel.getPages().getPage() >= neveruseListModel.getPages().getTotalpage()) {
								neverlayout.setVisibility(View.GONE);
								neverbutton.setVisibility(View.GONE);
							} else {
								neverlayout.setVisibility(View.VISIBLE);
								neverbutton.setVisibility(View.VISIBLE);
							}
							break;
						case 3: // 过期优惠券
							if (expireListModel.getPages().getPage() >= expireListModel.getPages().getTotalpage()) {
								expirelayout.setVisibility(View.GONE);
								expirebutton.setVisibility(View.GONE);
							} else {
								expirelayout.setVisibility(View.VISIBLE);
								expirebutton.setVisibility(View.VISIBLE);
							}
							break;
						case 4: // 已使用优惠券
							if (usedListModel.getPages().getPage() >= usedListModel.getPages().getTotalpage()) {
								usedlayout.setVisibility(View.GONE);
								usedbutton.setVisibility(View.GONE);
							} else {
								usedlayout.setVisibility(View.VISIBLE);
								usedbutton.setVisibility(View.VISIBLE);
							}
							break;
						}
					} else {
						// A rejected, missing or failed reply shows the list's empty text even
						// when the list already holds rows from earlier pages.
						printmsg(rt.getMsg());
						switch (msg.arg2) {
						case 2: // 可用优惠券
							neveremtytext.setVisibility(View.VISIBLE);
							break;
						case 3: // 过期优惠券
							expireemtytext.setVisibility(View.VISIBLE);
							break;
						case 4: // 已使用优惠券
							emtytext.setVisibility(View.VISIBLE);
							break;
						}
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					switch (msg.arg2) {
					case 2: // 可用优惠券
						neveremtytext.setVisibility(View.VISIBLE);
						break;
					case 3: // 过期优惠券
						expireemtytext.setVisibility(View.VISIBLE);
						break;
					case 4: // 已使用优惠券
						emtytext.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				switch (msg.arg2) {
				case 2: // 可用优惠券
					neveremtytext.setVisibility(View.VISIBLE);
					break;
				case 3: // 过期优惠券
					expireemtytext.setVisibility(View.VISIBLE);
					break;
				case 4: // 已使用优惠券
					emtytext.setVisibility(View.VISIBLE);
					break;
				}
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				switch (msg.arg2) {
				case 2: // 可用优惠券
					neveremtytext.setVisibility(View.VISIBLE);
					break;
				case 3: // 过期优惠券
					expireemtytext.setVisibility(View.VISIBLE);
					break;
				case 4: // 已使用优惠券
					emtytext.setVisibility(View.VISIBLE);
					break;
				}
				break;
			}
		}
			break;
		}
	}

	/**
	 * 获取当前页签的网络优惠券列表 @param index 页码 @param ifshow 是否显示等待框
	 */
	private void getCardCoupons(int index, boolean ifshow) {
		ShareData account = new ShareData(CouponsMyCoupons.this);
		long userid = account.getUserID();
		if (ifshow) {
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
		}
		// Only the current tab's empty text is hidden while its request runs.
		switch (curtab) {
		case 0: // 可用优惠券
			neveremtytext.setVisibility(View.GONE);
			break;
		case 1: // 过期优惠券
			expireemtytext.setVisibility(View.GONE);
			break;
		case 2: // 已使用优惠券
			emtytext.setVisibility(View.GONE);
			break;
		}
		Map map1 = new HashMap<String, Serializable>();
		map1.put("activity", "CouponsMyCoupons");
		map1.put("userid", userid);
		map1.put("index", index);
		// The request targets whichever tab is visible because state is curtab itself.
		map1.put("state", curtab);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_BINDBANKCARD_COUPONS, map1);
		CouponsService.newTask(task1);
		account.close();
	}

	/**
	 * 需要刷新时获取第一页可用优惠券 @param ifshow 是否显示等待框
	 */
	private void getCardNeverCoupons(boolean ifshow) {
		// Does nothing unless ifflushnat is set; when it runs it requests page 1 with state 0,
		// whatever curtab is.
		if (ifflushnat) {
			ShareData account = new ShareData(CouponsMyCoupons.this);
			long userid = account.getUserID();
			if (ifshow) {
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
			}
			neveremtytext.setVisibility(View.GONE);
			Map map1 = new HashMap<String, Serializable>();
			map1.put("activity", "CouponsMyCoupons");
			map1.put("userid", userid);
			map1.put("index", 1);
			map1.put("state", 0);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_BINDBANKCARD_COUPONS, map1);
			CouponsService.newTask(task1);
			account.close();
		}
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made at the end of onCreate and closes the database helper that
		// the adapters received.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the available tab this covers the first load after an onCreate without a model extra,
		// since the listener is attached after the first radio button is already checked and so
		// never fires for it.
		if (curtab == 0) {
			getCardNeverCoupons(true);
		}
	}

	/**
	 * Handles message 8, a coupon to open, by queuing TASK_GET_COUPONS_INFO with its couid and
	 * shopid behind the wait dialog; the reply is handled in refresh. Also handles CLICKCHECKBOX,
	 * whose obj is the check String, arg1 the adapter's list id and arg2 the row position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				pd.setMessage(CouponsMyCoupons.this.getResources().getString(R.string.getcouponsinfo));
				pd.show();
				MyCouContentModel cm = (MyCouContentModel) msg.obj;
				Map map1 = new HashMap<String, Serializable>();
				map1.put("activity", "CouponsMyCoupons");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map1);
				CouponsService.newTask(task1);
				break;
			// 记录列表项的勾选状态
			case CLICKCHECKBOX: {
				String check = (String) msg.obj;
				switch (msg.arg1) {
				case 1: {
					MyCouContentModel wb = usedListModel.getList().get(msg.arg2);
					// Keyed by ucid, so a later message for the same coupon overwrites the earlier
					// value.
					checkUsedMap.put(wb.getUcid(), check);
				}
					break;
				case 2: {
					MyCouContentModel wb = expireListModel.getList().get(msg.arg2);
					checkExpiredMap.put(wb.getUcid(), check);
				}
					break;
				}
			}
				break;
			}
		}
	};

	/**
	 * Receives coupon clicks from the available adapter and, while registered with the
	 * application, location updates.
	 */
	private Handler zhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK: {
				MyCouContentModel wb = (MyCouContentModel) msg.obj;
				// Forwarded as message 8, so adapter clicks and row clicks share a single path to
				// the detail request.
				if (wb != null)
					handler.sendMessage(Message.obtain(handler, 8, 0, 0, wb));
			}
				break;
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// Converts degrees to GeoPoint microdegrees, e.g. 39.9 becomes 39900000; the
					// int cast truncates any fraction.
					CouponsConstant.curpoint = new GeoPoint((int) (geoLat * 1E6), (int) (geoLng * 1E6));
					// Once both coordinates are non-zero the handler unregisters itself, so
					// updates stop after the first real fix, while zero readings keep it
					// listening.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The available list is redrawn after every location message, including zero
				// readings.
				neveruseadapater.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Registers zhandler for location updates only when AppConstant.hascard is set and the
	 * application reports it is online; otherwise it toasts the reason.
	 */
	public void enableMyLocation() { // 获取当前位置信息
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(zhandler);
			} else {
				printmsg(getString(R.string.checknet));
			}
		} else {
			printmsg(getString(R.string.nocard));
		}
	}

	public void disableMyLocation() { // 取消定位
		CouponsAplication.removeHandler(zhandler);
	}

	private double geoLat, geoLng;

	/**
	 * Unregistering here stops location updates while the screen is hidden.
	 */
	@Override
	protected void onStop() { // 取消定位
		disableMyLocation();
		super.onStop();
	}
}
