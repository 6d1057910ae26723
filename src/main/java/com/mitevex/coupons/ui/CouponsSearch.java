/*
 * Runs the coupon search home screen, which has a category list, a grid of hot shops in the user's
 * saved city and a grid of bank cards bound to the logged-in user. Every request is a CouponsTask
 * queued on CouponsService with a map whose "activity" entry is "CouponsSearch". Answers come back
 * through refresh, where msg.what names the task and msg.arg1 its outcome. A successful coupon
 * search is turned into JSON with app.gson and handed to SearchSecondFilter or CouponsShopSearch.
 * The static flags ifstarted and FLUSHBANK decide whether onResume fetches hot shops and bank
 * cards again.
 */
package com.mitevex.coupons.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.adapter.BankGalleryImageAdapter;
import com.mitevex.coupons.adapter.CouponsSearchListAdapter;
import com.mitevex.coupons.adapter.SearchGalleryImageAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.coupons.SearchSecondFilter;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.view.CouponsGridView;
import com.mitevex.coupons.view.CouponsListView;
import com.mitevex.ulpos.model.CardContentModel;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.ClassContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.HotShopContentModel;
import com.mitevex.ulpos.model.HotShopModel;

import java.util.HashMap;
import java.util.Map;

public class CouponsSearch extends Activity implements CouponsActivity {

	/**
	 * This is true while hot shops still need loading, and onResume then fetches them. A
	 * successful load clears it, and a failed or cancelled load sets it again so the next resume
	 * retries. Because it is static, it outlives this instance.
	 */
	public static boolean ifstarted = true;

	/**
	 * A value of 1 means onResume asks for the bound bank cards. A successful card response sets
	 * it to 0, and in this class only onCreate puts it back to 1.
	 */
	public static int FLUSHBANK = 1;

	private MainDb m_MyDataBaseAdapter;
	private SearchGalleryImageAdapter adapter;
	private BankGalleryImageAdapter bankadapter;

	private CouponsSearchListAdapter listadapater;

	private int space;

	/**
	 * Hot-shop column width in pixels, worked out from the screen width in onCreate.
	 */
	private int value;

	private CouponsDialog pd = null;

	private TextView sorttext;

	private CouponsAplication app = null;

	private CouponsListView listview;

	private CouponsGridView gridview;

	private CouponsGridView bankgridview;

	private LinearLayout bank_linear;

	private int area_id = 0;

	private int bank_id = 0;

	private int sort_id = 0;

	/**
	 * Records which request owns the progress dialog: 1 for the hot-shop load, 2 for a search. The
	 * cancel listener reads it.
	 */
	private int pdvalue = 0;

	/**
	 * Its data list is handed to the hot-shop grid adapter in onCreate, and refresh clears and
	 * refills that same list before notifying the adapter.
	 */
	private HotShopModel returnModel = new HotShopModel();

	private int curshopselect = 0;

	/**
	 * Follows the same scheme as returnModel, for the bank-card grid.
	 */
	private CardModel card = new CardModel();

	/**
	 * Shop id of the last shop search, put into the CouponsShopSearch intent when its result
	 * arrives.
	 */
	private long shopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchrlist);
		Log.v("zzy", "CouponsSearch onCreate");
		app = (CouponsAplication) this.getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the dialog drops the running HTTP request. If that request was the hot-shop
		// load, ifstarted is set again so the next onResume retries.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
					if (pdvalue == 1) {
						CouponsSearch.ifstarted = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// This forces a hot-shop load on the first onResume even if an earlier instance cleared
		// the static flag.
		ifstarted = true;

		sorttext = (TextView) this.findViewById(R.id.sort_title);

		startLinera();

		space = 5;
		m_MyDataBaseAdapter = new MainDb(this);
		FLUSHBANK = 1;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Four columns with five gaps: a 480-pixel screen gives (480 - 25) / 4 = 113, with the
		// fraction dropped by integer division.
		value = (width - (space * 5)) / 4;
		int space1 = 6;
		gridview = (CouponsGridView) this.findViewById(R.id.gridview);
		gridview.setPadding(space1, space1, space1, space1);
		gridview.setVerticalSpacing(space1);
		gridview.setHorizontalSpacing(space);
		gridview.setColumnWidth(value);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		adapter = new SearchGalleryImageAdapter(this, returnModel.getData(),
				height, width, app.getifOnLine(), m_MyDataBaseAdapter, space,
				value);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (returnModel != null) {
					HotShopContentModel wb = returnModel.getData().get(position);
					if (wb != null) {
						curshopselect = position;
						// The upper-case ID variant asks for all coupons of the tapped shop, not a
						// factor search.
						doSearchByID(wb.getId(),1);
					}
				}
			}
		});

		bank_linear = (LinearLayout) this.findViewById(R.id.bank_linear);
		bankgridview = (CouponsGridView) this.findViewById(R.id.bankgridview);
		// Five bank columns with six gaps: on 480 pixels, (480 - 30) / 5 = 90.
		int value1 = (width - (space * 6)) / 5;
		int space2 = 6;

		bankgridview.setPadding(space1, space1, space1, space1);
		bankgridview.setVerticalSpacing(space1);
		bankgridview.setHorizontalSpacing(space);
		bankgridview.setColumnWidth(value1);
		bankgridview.setVisibility(View.VISIBLE);
		bankadapter = new BankGalleryImageAdapter(this, card.getData(), height,
				width, app.getifOnLine(), m_MyDataBaseAdapter, space2, space2);
		bankgridview.setAdapter(bankadapter);
		bankgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (card.getData() != null) {
					CardContentModel wb = card.getData().get(position);
					if (wb != null) {
						// Tapping a card searches by its bank only, with county 0 and class 0.
						doSearchById(0, wb.getBankid(), 0);
					}
				}
			}
		});

		// The activity stays in CouponsService.allActivity until onDestroy removes it.
		CouponsService.allActivity.add(this);
	}

	/**
	 * Asks for the user's bound cards only when ShareData reports the user as logged in. The bank
	 * row is hidden at once either way, and only a successful response with at least one card
	 * shows it again.
	 */
	private void getBdCard() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			Map map1 = new HashMap();
			map1.put("activity", "CouponsSearch");
			map1.put("userid", userid);
			map1.put("index", 1);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD, map1);
			CouponsService.newTask(task1);
		}

		bank_linear.setVisibility(View.GONE);
		account.close();
	}
	
	/**
	 * Shows the dialog as a search (pdvalue 2) and keeps the shop id, because the response handled
	 * in refresh needs it for the next screen.
	 */
	private void doSearchByID(long shop_id,int index) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
		pd.show();
		pdvalue = 2;
		shopid=shop_id;
		Map map1 = new HashMap();
		map1.put("activity", "CouponsSearch");
		map1.put("shopid", shop_id);
		map1.put("county", "");
		map1.put("index", index);

		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_ALL_COUPONS, map1);
		CouponsService.newTask(task1);
	}

	/**
	 * Fills the category list from CouponsConstant.Classlist. Rows 0 and 1 open SearchFirstFilter
	 * with id 0 or 1. Any later row n searches by the class of Classlist entry n - 1, so row 2
	 * uses entry 1.
	 */
	private void startLinera() {
		listview = (CouponsListView)findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listadapater = new CouponsSearchListAdapter(this,
				CouponsConstant.Classlist);
		listview.setAdapter(listadapater);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					if (arg2 == 0) {

						Intent it = new Intent(CouponsSearch.this,
								SearchFirstFilter.class);
						it.putExtra("id", 0);
						startActivity(it);
					} else if (arg2 == 1) {
						Intent it = new Intent(CouponsSearch.this,
								SearchFirstFilter.class);
						it.putExtra("id", 1);
						startActivity(it);

					} else {
						sort_id = CouponsConstant.Classlist.getData().get(arg2 - 1)
								.getClsid();
						doSearchById(0, 0, sort_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hot shops are fetched only while ifstarted is true, so a loaded grid is not reloaded on
		// every return.
		if (ifstarted)
			getHotShops();
		// The category list is redrawn from the static Classlist on each resume.
		listadapater.notifyDataSetChanged();
		// Bank cards are asked for only while FLUSHBANK is 1.
		refushBank();
	}

	private void refushBank() {
		if (FLUSHBANK == 1) {
			getBdCard();
		}
	}

	/**
	 * Turns the saved province and city ids into names through getCityName and sends only the city
	 * name, city[1].
	 */
	private void getHotShops() {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		pdvalue = 1;
		ShareData account = new ShareData(this);
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();

		String[] city = CouponsConstant.getCityName(this, proid, cityid, 1, 2);
		Map map1 = new HashMap();
		map1.put("activity", "CouponsSearch");
		map1.put("city", city[1]);
		map1.put("index", 1);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_HOTSHOP, map1);
		CouponsService.newTask(task1);
	}

	/**
	 * Runs a factor search. A county of 0 sends an empty county, while bankid and clsid go as
	 * given. The bank and class are kept in fields because refresh copies them into the
	 * SearchSecondFilter intent.
	 */
	private void doSearchById(int county, int bankid, int clsid) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
		pd.show();
		pdvalue = 2;
		ShareData account = new ShareData(this);
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();

		String[] city = CouponsConstant
				.getCityName(this, proid, cityid, county, 2);

		area_id = county;
		bank_id = bankid;
		sort_id = clsid;
		Map map1 = new HashMap();
		map1.put("activity", "CouponsSearch");
		map1.put("clsid", clsid);
		map1.put("bankid", bankid);
		map1.put("province", city[0]);
		map1.put("city", city[1]);
		if (county == 0) {
			map1.put("county", "");
		} else {
			map1.put("county", city[2]);
		}
		map1.put("index", 1);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR, map1);
		CouponsService.newTask(task1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		// Closes the database adapter opened in onCreate.
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}

	@Override
	public void init() {

	}

	// Receives the results of the tasks queued with CouponsService
	@Override
	public void refresh(Message msg) {
		
		// Code 39 only refreshes the list, and the card request (13) shows no dialog. Skipping them
		// keeps the dialog of a still-pending request on screen.
		if(msg.what!=CouponsTask.TASK_GETOPENED_CLASS && msg.what!=CouponsTask.TASK_GET_USER_BIND_BANKCARD){
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// msg.what names the finished task and msg.arg1 its outcome: success, a server failure or
		// a network failure.
		switch (msg.what) {
		case CouponsTask.TASK_GETOPENED_CLASS:
			listadapater.notifyDataSetChanged();
			break;
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CardModel rt = (CardModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						// A good answer stops later resumes from asking again, even when the card
						// list is empty.
						FLUSHBANK = 0;
						if (rt.getData().size() > 0) {
							bank_linear.setVisibility(View.VISIBLE);
						} else {
							bank_linear.setVisibility(View.GONE);
						}
						// The cards are copied into card's own list in place, because the bank
						// adapter was built on that list.
						card.getData().clear();
						for (int i = 0; i < rt.getData().size(); i++) {
							card.getData().add(rt.getData().get(i));
						}
						bankadapter.notifyDataSetChanged();
					} else {
						// A non-zero ret, a null model or a failure hides the row and leaves
						// FLUSHBANK at 1, so the next resume asks again.
						bank_linear.setVisibility(View.GONE);
					}
				} else {
					bank_linear.setVisibility(View.GONE);
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				bank_linear.setVisibility(View.GONE);
				break;
			case CouponsTask.TASK_NET_FAIL:
				bank_linear.setVisibility(View.GONE);
				break;
			}
			break;
		case CouponsTask.TASK_GET_HOTSHOP:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				HotShopModel rt = (HotShopModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						// Clearing the flag makes later resumes keep this grid instead of
						// reloading it.
						ifstarted = false;
						returnModel.setMsg(rt.getMsg());
						returnModel.setRet(rt.getRet());
						returnModel.getData().clear();
						for (int i = 0; i < rt.getData().size(); i++) {
							returnModel.getData().add(rt.getData().get(i));
						}
						adapter.notifyDataSetChanged();
						ifstarted = false;
					} else {
						// A server refusal empties the grid, shows the server's message and leaves
						// the load to be retried on the next resume.
						returnModel.getData().clear();
						adapter.notifyDataSetChanged();
						printmsg(rt.getMsg());
						ifstarted = true;
					}

				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					ifstarted = true;
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				ifstarted = true;
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				ifstarted = true;
				break;
			}
			break;
		// Reruns the bank request, which refushBank sends only if FLUSHBANK is still 1.
		case CouponsTask.TASK_REFLUSH_SEARCH:
			this.refushBank();
			break;
		case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				// This local CouModel hides the returnModel field, so the hot-shop data is not
				// touched.
				CouModel returnModel = (CouModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						try {
							// The page goes to the next screen as a JSON string extra.
							String model = app.gson.toJson(returnModel.getData(),
									CouPageModel.class);
							Intent it = new Intent(this, SearchSecondFilter.class);
							it.putExtra("area_id", 0);
							it.putExtra("bank_id", bank_id);
							it.putExtra("sort_id", sort_id);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(R.string.serverwrong));
						}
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
			}
			break;
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							String model = app.gson.toJson(rtModel.getData(),
									CouPageModel.class);
							// Uses the shop id saved in doSearchByID.
							Intent it = new Intent(this,CouponsShopSearch.class);
							it.putExtra("shopid", shopid);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(R.string.serverwrong));
						}
					} else {
						printmsg(rtModel.getMsg());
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
		}
	}

	@Override
	public void refreshobj(Object... msg) {

	}

	/**
	 * Shows a long toast with the given text.
	 */
	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}


	/**
	 * Returns false for every key without calling super, so Activity's own key handling is skipped
	 * and every key is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
