/*
 * A paged list of coupons whose first page comes as CouPageModel JSON in the "model" extra, with
 * the search criteria as optional BarCodeModel JSON in "bar". The footer button rebuilds a query
 * from bar and queues TASK_GETCODE_COUPONS with CouponsService; refresh() then adds the rows to
 * the same list the adapter holds. A coupon tap reported by the adapter goes through zhandler to
 * handler, which queues TASK_GET_COUPONS_INFO, and a successful reply opens CouponsParticular.
 * Location updates are received only while zhandler is registered with the application: from each
 * resume until a fix with nonzero coordinates or onStop. The map manager runs from onCreate or
 * onResume to onPause.
 */
package com.mitevex.coupons.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.BarCodeModel;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.CouponsNewListAdapter;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CouponsBarCodeList extends Activity implements CouponsActivity {
	private ListView pocketlistview;
	private ImageView title_right;
	/**
	 * Shares the list object from returnModel.getList(); refresh changes that list in place and
	 * notifies, so replacing the list would leave the adapter showing the old one.
	 */
	private CouponsNewListAdapter adapater = null;
	/**
	 * Stays null without a "bar" extra, and then the footer button can only show the last-page
	 * toast.
	 */
	private BarCodeModel bar;
	private MainDb m_MyDataBaseAdapter = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private CouPageModel returnModel = null;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 40);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.FILL_PARENT);
	private TextView emtytext;
	private View layout;
	private Button button;

	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {

			finish();
		}
	};
	// requests the details of a coupon picked in the list
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The task map holds the screen name plus the couid and shopid of the tapped coupon;
			// the dialog stays up until refresh dismisses it.
			case 8:
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map map1 = new HashMap();
				map1.put("activity", "CouponsBarCodeList");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map1);
				CouponsService.newTask(task1);
				break;
			}

		}
	};

	/**
	 * Last received fix; both start at 0.0.
	 */
	private double geoLat, geoLng;
	// position updates and item selections coming from the list adapter
	private Handler zhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();

				try {
					// Degrees are scaled to integer microdegrees, so 39.915 becomes 39915000.
					// curpoint is updated even when a coordinate is 0.0.
					CouponsConstant.curpoint = new GeoPoint((int) (geoLat * 1E6),
							(int) (geoLng * 1E6));
					// Listening stops after the first fix with both coordinates nonzero; a 0.0 in
					// either keeps zhandler registered.
					if (geoLat != 0.0 && geoLng != 0.0) {
						disableMyLocation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Redraws the rows after curpoint changes.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				CouContentModel wb = (CouContentModel) msg.obj;
				if (wb != null) {
					// Tap handling is passed to handler as what 8 instead of being done here.
					handler.sendMessage(Message.obtain(handler, 8, 0, 0, wb));
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		Log.v("coupons", " onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.uicouponsearch);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);
		Button title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title_right = (ImageView) this.findViewById(R.id.title_right);
		// The icon is chosen from the current AppConstant.HASIMAGE, then the opposite value is
		// saved through ShareData, which is closed straight after.
		title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareData account = new ShareData(CouponsBarCodeList.this);
				if (AppConstant.HASIMAGE) {

					title_right.setImageResource(R.drawable.coupons_windows);
					account.setHasImage(false);
				} else {

					title_right.setImageResource(R.drawable.coupons_list);
					account.setHasImage(true);
				}
				account.close();
				adapater.notifyDataSetChanged();
			}
		});
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(R.string.recommendlist);
		Log.v("coupons", " onCreate");
		app = (CouponsAplication) this.getApplication();

		// Paired with stopBMapMan in onPause; onResume starts it again.
		app.initBMapMan();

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
		// Any parse failure is swallowed, leaving bar or returnModel as they were.
		try {
			Intent intent = this.getIntent();
			String model = intent.getStringExtra("model");
			String barstring = intent.getStringExtra("bar");
			if (barstring != null) {
				bar = app.gson.fromJson(barstring, BarCodeModel.class);
			}
			// The anonymous TypeToken subclass keeps the full type for Gson.
			java.lang.reflect.Type usertype = new TypeToken<CouPageModel>() {
			}.getType();
			returnModel = (CouPageModel) app.gson.fromJson(model, usertype);
		} catch (Exception e) {
		}

		pocketlistview = (ListView) this.findViewById(R.id.pocket_listview);

		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page numbers are compared directly. On page 2 of 3 this requests page 3; on page
				// 3 of 3, or without a bar search to repeat, it only shows a toast.
				if (bar != null && returnModel.getPages().getPage() < returnModel.getPages()
						.getTotalpage()) {
					doNextPage(returnModel.getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}

			}
		});
		// The footer is added before setAdapter, since older ListView versions reject
		// addFooterView after an adapter is set.
		pocketlistview.addFooterView(layout);
		// The footer shows only while pages remain: page 2 of 3 shows it, and page 3 of 3 hides
		// it.
		if (returnModel.getPages().getPage() >= returnModel.getPages()
				.getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		// A transparent cache hint avoids the solid colour ListView paints behind rows while
		// scrolling.
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);
		int screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		adapater = new CouponsNewListAdapter(this, returnModel.getList(),
				screenWidth, app.getifOnLine(), this.m_MyDataBaseAdapter,
				zhandler);
		pocketlistview.setAdapter(adapater);

		pocketlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		emtytext = (TextView) this.findViewById(R.id.searchempty);
		// Hidden right after being set; it is shown only when a page fetch fails, and doNextPage
		// hides it again.
		pocketlistview.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);

		CouponsService.allActivity.add(this);
	}

	/**
	 * Each criterion adds its own "&name=value" part. For example, lat 31.2, lng 121.5, radius
	 * 1000, clsid -1 and bankid -1 with empty text fields give "&lat=31.2&lng=121.5&range=1000".
	 * Text values are URL-encoded from their default-charset bytes, negative numbers are left out,
	 * and the page number goes separately under "page".
	 */
	private void doNextPage(int page) {

		emtytext.setVisibility(View.GONE);
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsBarCodeList");
		// 70 is only the starting capacity; the buffer grows as needed.
		StringBuffer build = new StringBuffer(70);

		// Both coordinates must be nonzero; a single 0.0 drops the location from the query.
		if (bar.getLatDouble() != 0.0 && bar.getLngDouble() != 0.0) {

			build.append("&lat=" + bar.getLatDouble());
			build.append("&lng=" + bar.getLngDouble());

		}
		if (bar.getKeyword() != null && !bar.getKeyword().equals("")) {

			build.append("&keyword="
					+ CouponsConstant.urlEncode(bar.getKeyword().getBytes()));
		}
		if (bar.getRadius() >= 0) {

			build.append("&range=" + bar.getRadius());
		}
		if (bar.getProvince() != null && !bar.getProvince().equals("")) {

			build.append("&province="
					+ CouponsConstant.urlEncode(bar.getProvince().getBytes()));
		}
		if (bar.getCity() != null && !bar.getCity().equals("")) {

			build.append("&city="
					+ CouponsConstant.urlEncode(bar.getCity().getBytes()));
		}
		if (bar.getCounty() != null && !bar.getCounty().equals("")) {

			build.append("&county="
					+ CouponsConstant.urlEncode(bar.getCounty().getBytes()));
		}
		if (bar.getClsid() >= 0) {

			build.append("&clsid=" + bar.getClsid());
		}
		if (bar.getBankid() >= 0) {

			build.append("&bankid=" + bar.getBankid());
		}
		map1.put("build", build.toString());
		// Stored as a boxed Integer alongside the query text.
		map1.put("page", page);
		CouponsTask task3 = new CouponsTask(CouponsTask.TASK_GETCODE_COUPONS, map1);
		CouponsService.newTask(task3);
	}

	@Override
	protected void onPause() {
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
		// Redraws in case the image mode was changed elsewhere while paused.
		adapater.notifyDataSetChanged();
		if (AppConstant.HASIMAGE) {

			title_right.setImageResource(R.drawable.coupons_list);
		} else {

			title_right.setImageResource(R.drawable.coupons_windows);
		}
		// Registers zhandler again on every resume, because onStop or a valid fix removed it.
		enableMyLocation();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {
		try {
			if (this.pd.isShowing()) {
				this.pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {

		case CouponsTask.TASK_GET_COUPONS_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					// ret 0 opens the detail screen with the shop data serialised as ShopInfoModel
					// JSON; any other ret toasts the server's message.
					if (rtModel.getRet() == 0) {
						try {
							Intent it = new Intent(this,
									CouponsParticular.class);
							String model = app.gson.toJson(rtModel.getData(),
									ShopInfoModel.class);
							it.putExtra("model", model);
							this.startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(rtModel.getMsg());
					}
				} else {
					printmsg(this.getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(this.getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_GETCODE_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtModel = (CouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						try {
							// arg2 equal to 3 empties the list first, so the reply replaces the
							// rows; any other value adds them after the existing rows.
							switch (msg.arg2) {
							case 3:
								returnModel.getList().clear();
								break;
							}
							// Pages are updated before the footer check, so the check uses the
							// page just received.
							returnModel.setPages(rtModel.getData().getPages());
							for (int i = 0; i < rtModel.getData().getList()
									.size(); i++) {

								returnModel.getList().add(
										rtModel.getData().getList().get(i));
							}
							if (returnModel.getPages().getPage() >= returnModel
									.getPages().getTotalpage()) {
								layout.setVisibility(View.GONE);
								button.setVisibility(View.GONE);
							} else {
								layout.setVisibility(View.VISIBLE);
								button.setVisibility(View.VISIBLE);
							}
							adapater.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
							emtytext.setVisibility(View.VISIBLE);
						}

					} else {
						printmsg(rtModel.getMsg());
						emtytext.setVisibility(View.VISIBLE);
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					emtytext.setVisibility(View.VISIBLE);
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				emtytext.setVisibility(View.VISIBLE);
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				emtytext.setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void refreshobj(Object... msg) {
	}

	public void enableMyLocation() {
		// Needs both AppConstant.hascard and an online application; otherwise each resume shows a
		// toast and no updates arrive.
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

	public void disableMyLocation() {

		// Called on the first valid fix and from onStop; enableMyLocation adds the handler back.
		CouponsAplication.removeHandler(zhandler);
	}

	@Override
	protected void onStop() {
		// Unregisters before stopping, so location messages do not reach a stopped screen.
		disableMyLocation();
		super.onStop();
	}

}
