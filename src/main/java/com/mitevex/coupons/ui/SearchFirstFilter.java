/*
 * Shows a list of either counties or banks, chosen by the "id" extra of the launching intent, and
 * sends a coupon search task through CouponsService when the user taps a row. StartList fills
 * SearchList before it builds the adapter. It also sets cur_id, which tells the click handler how
 * to turn a row position into a search filter. The activity adds itself to
 * CouponsService.allActivity in onCreate and removes itself in onDestroy. refresh reads the task
 * type and outcome from a Message; on success it passes the result as JSON, with the chosen ids,
 * to SearchSecondFilter and finishes this screen.
 */
package com.mitevex.coupons.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.adapter.SearchListAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.coupons.SearchSecondFilter;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsSortModel;
import com.mitevex.ulpos.model.SearchListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFirstFilter extends Activity implements CouponsActivity {
	private ListView m_ListView;
	private SearchListAdapter listadapter;
	/**
	 * Rows behind the adapter, filled by getCount or getBank; the adapter is created over this
	 * same list, so rows must be added before or be followed by an adapter refresh.
	 */
	private ArrayList<SearchListModel> SearchList = new ArrayList<SearchListModel>();

	private TextView sorttext;

	private List<CouponsCountyModel> countylist = null;

	private List<CouponsSortModel> sortlist = null;

	/**
	 * area_id holds the tapped county row position and bank_id the bank id from Banklist; both
	 * travel to SearchSecondFilter in refresh.
	 */
	private int area_id = 0, bank_id = 0;

	private int sort_id = 0;

	// page board 0==area 1==bank
	private int cur_id = 0;

	/**
	 * Progress dialog shown while a search runs; cancelling it asks the application to close the
	 * current HTTP request.
	 */
	private CouponsDialog pd = null;

	private CouponsAplication app = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, and setFeatureInt
		// can only install the custom title after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.searchreal);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);

		Button title_left = (Button) findViewById(R.id.title_left);

		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button title_right = (Button) findViewById(R.id.title_right);

		title_right.setText(R.string.land);

		title_right.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.title);

		title.setText(R.string.coupons);

		app = (CouponsAplication) getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);

		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		m_ListView = (ListView) findViewById(R.id.search_listview);

		sorttext = (TextView) findViewById(R.id.sort_title);

		sorttext.setVisibility(View.GONE);

		// StartList uses m_ListView and sorttext, so it must come after both are looked up.
		StartList();

		CouponsService.allActivity.add(this);
	}

	/**
	 * A missing "id" extra defaults to 0 and shows counties, 1 shows banks, and any other value
	 * leaves the list empty but still attaches the adapter and listener.
	 */
	private void StartList() {
		SearchList.clear();
		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		switch (id) {
		case 0:
			getCount();
			cur_id = 0;
			setTitle(R.string.areaselect);
			sorttext.setText(R.string.areaselect);
			break;
		case 1:
			getBank();
			cur_id = 1;
			setTitle(R.string.bankselect);
			sorttext.setText(R.string.bankselect);
			break;
		default:
			break;
		}

		int screenW = (getWindowManager().getDefaultDisplay().getWidth());

		// A transparent cache color hint (0) keeps the list from painting a solid background while
		// it scrolls.
		m_ListView.setCacheColorHint(0);
		m_ListView.setAlwaysDrawnWithCacheEnabled(true);

		listadapter = new SearchListAdapter(this, SearchList, screenW);
		m_ListView.setAdapter(listadapter);

		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For counties the row position itself is sent as the county; for banks the
				// position indexes Banklist, which works because getBank adds rows in Banklist
				// order.
				switch (cur_id) {
				case 0:
					area_id = position;
					doSearchById(position, 0, 0);
					break;
				case 1:
					bank_id = CouponsConstant.Banklist.getData()
							.get(position).getBankid();
					doSearchById(0, bank_id, 0);
					break;
				default:
					break;
				}
			}
		});

	}

	private void doHandleMsg(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
	}

	/**
	 * Reads the saved province and city ids, turns them with the county into names (index 0
	 * province, 1 city, 2 county), then queues a TASK_SEARCH_COUPONS_BY_FACTOR task for page 1.
	 * For example, tapping bank id 7 calls doSearchById(0, 7, 0), so the task has bankid 7 and an
	 * empty county.
	 */
	private void doSearchById(int county, int bankid, int clsid) {
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();

		ShareData account = new ShareData(this);
		int proid = account.getPro();
		int cityid = account.getCity();
		account.close();
		String[] city = CouponsConstant.getCityName(this, proid, cityid,
				county, 2);

		Map params = new HashMap();
		params.put("activity", "SearchFirstFilter");
		params.put("clsid", clsid);
		params.put("bankid", bankid);// bank
		params.put("bankid", bankid);// bank

		params.put("province", city[0]);
		params.put("city", city[1]);// city
		// County 0 means no county filter, so city[2] is not read and an empty string is sent.
		if (county == 0)
			params.put("county", "");
		else
			params.put("county", city[2]);
		params.put("index", 1);
		CouponsTask task = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR, params);
		CouponsService.newTask(task);
	}

	/**
	 * Loads counties for the saved province and city from SearchDb, then adds one row per county,
	 * in the order SearchDb returned, with the name as title and list id 0.
	 */
	public void getCount() {
		ShareData account = new ShareData(this);
		countylist = new ArrayList<CouponsCountyModel>();

		SearchDb searchdb = new SearchDb(this);
		searchdb.searchCounty(account.getPro(), account.getCity(), countylist);
		account.close();

		SearchList.clear();
		SearchListModel sm = null;

		for (int i = 0; i < countylist.size(); i++) {
			sm = new SearchListModel();
			sm.setlisttitle(countylist.get(i).getName());
			sm.setlistid(0);
			SearchList.add(sm);
		}
	}

	/**
	 * Adds one row per Banklist entry without clearing SearchList; StartList has already cleared
	 * it.
	 */
	private void getBank() {
		SearchListModel sm = null;
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			sm = new SearchListModel();
			sm.setlisttitle(CouponsConstant.Banklist.getData().get(i)
					.getBankname());
			sm.setlistid(0);
			SearchList.add(sm);
		}
	}

	/**
	 * Appends the sort names for sortId from SearchDb to SearchList without clearing it first.
	 */
	private void getSort(int sortId) {
		sortlist = new ArrayList<CouponsSortModel>();

		SearchDb searchdb = new SearchDb(this);

		searchdb.searchSort(sortId, sortlist);

		SearchListModel sm = null;

		for (int i = 0; i < sortlist.size(); i++) {
			sm = new SearchListModel();
			sm.setlisttitle(sortlist.get(i).getName());
			sm.setlistid(0);
			SearchList.add(sm);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		Log.v("zzy", " onDestroy");
	}

	private void printmsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void init() {
	}

	/**
	 * The dialog is dismissed first, so it closes whatever the outcome and for any message type.
	 * For a search result: success with ret 0 opens SearchSecondFilter; a non-zero ret shows the
	 * server's own message; a null model or TASK_RETURN_FAIL shows the server error text;
	 * TASK_NET_FAIL shows the network check text.
	 */
	public void refresh(Message msg) {
		try {
			if (pd.isShowing())
				pd.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel returnModel = (CouModel) msg.obj;
				if (returnModel != null)
					if (returnModel.getRet() == 0) {
						try {
							// The page data is written back to a JSON string so it can travel as
							// the "model" intent extra.
							String model = app.gson.toJson(returnModel.getData(),
									CouPageModel.class);
							// open new activity
							Intent it = new Intent(this,
									SearchSecondFilter.class);
							it.putExtra("area_id", area_id);
							it.putExtra("bank_id", bank_id);
							it.putExtra("sort_id", sort_id);
							it.putExtra("model", model);
							startActivity(it);
							// Finishing here means going back from SearchSecondFilter skips this
							// list.
							finish();
						} catch (Exception ex) {
							ex.printStackTrace();
							printmsg(getResources().getString(R.string.serverwrong));
						}
					} else {
						printmsg(returnModel.getMsg());
					}
				else {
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

	public void refreshobj(Object... objs) {
	}
}
