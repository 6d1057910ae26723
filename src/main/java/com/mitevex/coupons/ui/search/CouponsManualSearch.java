/*
 * Runs a keyword coupon search screen. The user types a keyword or taps one of 24 preset category
 * buttons laid out on three swipeable grid pages, and doSearchByString queues a keyword task with
 * CouponsService. refresh then merges the result into returnModel and redraws the list.
 * returnModel is the shared state read by the list adapter, the footer "more" button and the back
 * key, and it can be seeded from the launching Intent. Tapping a result goes through handler
 * message 8, which queues a detail task; a successful detail result opens CouponsParticular.
 * zhandler also takes location updates while it is registered, from onResume until onStop.
 */
package com.mitevex.coupons.ui.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsConstant;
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
import com.mitevex.coupons.ui.coupons.CouponsNewListAdapter;
import com.mitevex.coupons.ui.main.PageIndicatorViewMain;
import com.mitevex.coupons.ui.main.ScrollLayout;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CouponsManualSearch extends Activity implements CouponsActivity {
	private CouponsNewListAdapter adapater = null;
	private MainDb m_MyDataBaseAdapter = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	/**
	 * Holds the paging info and the accumulated result list. After onCreate hands this list to the
	 * adapter, the list is only cleared or appended to in place, so the adapter keeps seeing the
	 * same object.
	 */
	private CouPageModel returnModel = new CouPageModel();
	private ListView pocketlistview;
	/**
	 * Last keyword actually sent to the server, not the live text box; the footer button pages
	 * with it, so text typed but not searched has no effect on paging.
	 */
	private String edittext = null;
	private GridView grid,grid1,grid2;
	private GridButtonAdapter gridadapter,grid1adapter,grid2adapter;
	private EditText searchedit;
	private Button right;
	private String[] gridStr = { "火锅", "西餐", "海鲜", "农家菜", "湘菜", "川菜", "粤菜",
			"烤鱼" };
	private String[] grid1Str = { "甜品", "咖啡", "茶饮", "酒吧", "美容", "美发", "健身",
			"足疗" };
	private String[] grid2Str = { "写真", "婚纱", "花艺", "家居", "酒店", "会馆", "儿童",
			"汽车" };
	private ScrollLayout scrollLayout;
	private PageIndicatorViewMain mPageView;
	private View layout;
	private Button button;
	private ImageView title_right;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 40);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	
	/**
	 * Degrees from the latest location message; converted to a GeoPoint in zhandler.
	 */
	private double geoLat;
	private double geoLng;
	private void editTextPrint(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CouponsService.allActivity.remove(this);
		// Closes the database that was handed to the list adapter in onCreate, so the adapter must
		// not touch it after this point.
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.couponmanualsearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);
		Button button_left = (Button) findViewById(R.id.title_left);
		button_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		// Toggles image or list mode by flipping AppConstant.HASIMAGE's stored value through
		// ShareData, then redraws the rows so the adapter can pick up the new mode.
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareData account = new ShareData(CouponsManualSearch.this);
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
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.search);
		title.requestFocus();
		searchedit = (EditText) findViewById(R.id.search);
		searchedit.addTextChangedListener(mTextWatcher);
		right = (Button) findViewById(R.id.searchButton);
		right.setOnClickListener(right_click);
		pocketlistview = (ListView) findViewById(R.id.pocket_listview);
		Log.v("zzy", " onCreate");
		pocketlistview.requestFocus();
		app = (CouponsAplication) this.getApplication();
		app.initBMapMan();
		pd = new CouponsDialog(this, R.style.CouponsDialog);// 创建进度条对话框
		// Cancelling the progress dialog, for example with back, aborts the HTTP request in
		// progress through the application object.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Restores a previous result page and its keyword when the Intent carries a JSON "model"
		// extra; if parsing fails the exception is swallowed and the empty model is kept.
		try {
			Intent intent = getIntent();
			String model = intent.getStringExtra("model");
			if (model != null && !model.equals("")) {
				Type usertype = new TypeToken<CouPageModel>() {
				}.getType();
				returnModel = app.gson.fromJson(model, usertype);
				edittext = intent.getStringExtra("edit");
				searchedit.setText(edittext);
			}
		} catch (Exception e1) {

		}
		// Footer row holding the "more" button; it is added before the adapter is set and is shown
		// or hidden according to the paging state.
		layout = LayoutInflater.from(this).inflate(
				R.layout.addcardbutton,null);

		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Loads the next page with the remembered keyword, e.g. page 1 of 3 requests page
				// 2; on the last page it only shows a toast.
				if (returnModel.getPages().getPage() < returnModel.getPages().getTotalpage()) {
					doSearchByString(edittext,returnModel.getPages().getPage() + 1);
				}else{
					printmsg(getResources().getString(R.string.lastpage));
				}
			}
		});
		pocketlistview.addFooterView(layout);
		// Hides the footer when the restored model is already on its last page.
		if (returnModel.getPages().getPage() >= returnModel.getPages().getTotalpage()) {
			layout.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
		}
		pocketlistview.setCacheColorHint(0);
		m_MyDataBaseAdapter = new MainDb(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		adapater = new CouponsNewListAdapter(this, returnModel.getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		pocketlistview.setAdapter(adapater);
		pocketlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// arg2 indexes returnModel's list directly; any out-of-range position throws
					// and is caught, so nothing is requested.
					CouContentModel wb = returnModel.getList().get(arg2);
					if (wb != null) {
						handler.sendMessage(handler.obtainMessage(
								8, 0, 0, wb));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		RelativeLayout emtytext = (RelativeLayout) findViewById(R.id.searchempty);
		pocketlistview.setEmptyView(emtytext);
		scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
		mPageView = (PageIndicatorViewMain) findViewById(R.id.pageView);
		// Three pages, one for each category grid below.
		mPageView.setTotalPage(3);// 帧布局中的个数，即页面的个数
		mPageView.setCurrentPage(0);// 当前显示页面的标识
		scrollLayout.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				// Clamps the indicator to 0..2, so an index of 3 shows as page 2.
				if (currentIndex < 0)
					mPageView.setCurrentPage(0);
				else if (currentIndex > 2)
					mPageView.setCurrentPage(2);
				else
					mPageView.setCurrentPage(currentIndex);
			}
		});
		grid = (GridView) findViewById(R.id.grid);
		// Each grid button posts CLICKBUTTON with its label to handler, which fills the box and
		// searches page 1.
		gridadapter = new GridButtonAdapter(this, gridStr, width, handler);
		grid.setAdapter(gridadapter);
		grid1 = (GridView) findViewById(R.id.grid1);
		grid1adapter = new GridButtonAdapter(this, grid1Str, width, handler);
		grid1.setAdapter(grid1adapter);
		grid2 = (GridView) findViewById(R.id.grid2);
		grid2adapter = new GridButtonAdapter(this, grid2Str, width, handler);
		grid2.setAdapter(grid2adapter);
		// Registers with the service's activity list; onDestroy removes it again.
		CouponsService.allActivity.add(this);
	}
	private View.OnClickListener right_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// A button-started search always begins at page 1.
			doSearchByString(searchedit.getText().toString(), 1);
		}
	};
	private void doSearchByString(String search,int index){
		// Empty or null input does not reach the server; it clears current results and hides the
		// mode toggle instead.
		if (search != null && !search.equals("")) {
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			ShareData account = new ShareData(CouponsManualSearch.this);
			int proid = account.getPro();
			int cityid = account.getCity();
			account.close();
			// Turns the stored province and city ids into names; only entries 0 and 1 of the
			// result are sent.
			String[] city = CouponsConstant.getCityName(
					CouponsManualSearch.this, proid, cityid, 0,
					2);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("activity", "CouponsManualSearch");
			map1.put("keyword", search);
			// Stored before the reply arrives, so the footer pages with this keyword.
			edittext = search;
			map1.put("province", city[0]);
			map1.put("city", city[1]);
			map1.put("county", "");
			map1.put("index", index);// 加载第几页
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD, map1);
			CouponsService.newTask(task1);
		} else {
			Toast.makeText(CouponsManualSearch.this,
					getResources().getString(R.string.nothing),
					Toast.LENGTH_SHORT).show();
			returnModel.getList().clear();
			adapater.notifyDataSetChanged();
			title_right.setVisibility(View.GONE);
		}
	}
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int curcount = 100;

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = searchedit.getSelectionStart();
			editEnd = searchedit.getSelectionEnd();
			if (temp.length() > curcount) {
				editTextPrint("输入字符串长度超出限制");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				searchedit.setText(s);
				searchedit.setSelection(tempSelection);
			}
		}
	};

	@Override
	protected void onPause() {
		// The map manager is stopped here and started again in onResume, so it only runs while the
		// screen is in the foreground.
		app.stopBMapMan();
		super.onPause();
	}

	@Override
	protected void onResume() {
		app.initBMapMan();
		super.onResume();
		adapater.notifyDataSetChanged();
		if (AppConstant.HASIMAGE) {
			title_right.setImageResource(R.drawable.coupons_list);
		} else {
			title_right.setImageResource(R.drawable.coupons_windows);
		}
		enableMyLocation();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Message msg) {
		try {
			// Every task result closes the progress dialog first, whatever the outcome.
			if (pd.isShowing()) {
				pd.dismiss();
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
					switch (rtModel.getRet()) {
					case 0:
						try {
							Intent it = new Intent(CouponsManualSearch.this,
									CouponsParticular.class);
							// ret 0 means success: the shop data is serialised back to JSON and
							// passed as the "model" extra to the detail screen.
							String model = app.gson.toJson(rtModel.getData(),
									ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						printmsg(rtModel.getMsg());
						break;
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
			default:
				break;
			}
			break;
		case CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CouModel rtDtModel = (CouModel) msg.obj;
				if (rtDtModel != null) {
					switch (rtDtModel.getRet()) {
					case 0:
						// Paging info is replaced by the server's value, so the footer check below
						// uses the page just received.
						returnModel.setPages(rtDtModel.getData().getPages());
						// The old list is dropped only when arg2 is 2; otherwise new items are
						// appended after the existing ones, which is how footer page loads add up.
						switch (msg.arg2) {
						case 2:
							returnModel.getList().clear();
							break;
						default:
							break;
						}
						if (rtDtModel.getData().getList() != null) {
							for (int i = 0; i < rtDtModel.getData().getList()
									.size(); i++) {
								CouContentModel wb = rtDtModel.getData()
										.getList().get(i);
								returnModel.getList().add(wb);
							}
							// The mode toggle is shown only when this reply brought at least one
							// item.
							if (rtDtModel.getData().getList().size() > 0) {
								title_right.setVisibility(View.VISIBLE);
							} else {
								printmsg(getResources().getString(
										R.string.nonedata));
								title_right.setVisibility(View.GONE);
							}
						} else {
							printmsg(getResources().getString(
									R.string.nonedata));
							title_right.setVisibility(View.GONE);
						}
						// E.g. page 3 of 3 hides the footer, and page 2 of 3 shows it.
						if (returnModel.getPages().getPage() >= returnModel
								.getPages().getTotalpage()) {
							layout.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
						} else {
							layout.setVisibility(View.VISIBLE);
							button.setVisibility(View.VISIBLE);
						}
						break;
					default:
						printmsg(rtDtModel.getMsg());
						title_right.setVisibility(View.GONE);
						break;
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
					title_right.setVisibility(View.GONE);
				}
				// Redraws for every outcome of a successful transport, including the server error
				// replies.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				title_right.setVisibility(View.GONE);
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				title_right.setVisibility(View.GONE);

				break;

			default:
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
		// Location updates are requested only when both the card flag and the online check pass;
		// otherwise a toast explains why.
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
		CouponsAplication.removeHandler(zhandler);
	}

	@Override
	protected void onStop() {
		disableMyLocation();
		super.onStop();
	}

	/**
	 * Receives location updates while registered with CouponsAplication, and receives row clicks
	 * from the list adapter.
	 */
	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// Converts degrees to integer microdegrees, e.g. 39.9 becomes 39900000.
					CouponsConstant.curpoint = new GeoPoint(
							(int) (geoLat * 1E6), (int) (geoLng * 1E6));
					// Stops listening after the first fix where both coordinates are non-zero; a 0
					// reading keeps the registration.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapater.notifyDataSetChanged();
				break;
			// Coupon taps from the adapter are passed on as message 8, the same path as a list
			// item click.
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:
				CouContentModel wb = (CouContentModel) msg.obj;
				if (wb != null) {
					handler.sendMessage(handler.obtainMessage(
							8, 0, 0, wb));
				}
				break;
			default:
				break;
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 8 asks for one coupon's details by coupon and shop id; refresh handles the
			// result under TASK_GET_COUPONS_INFO.
			case 8:
				pd.setMessage(getResources().getString(
						R.string.getcouponsinfo));
				pd.show();
				CouContentModel cm = (CouContentModel) msg.obj;
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("activity", "CouponsManualSearch");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO,
						map1);
				CouponsService.newTask(task1);
				break;
			// A category tap puts its label in the box, moves the cursor to the end and searches
			// page 1.
			case GridButtonAdapter.CLICKBUTTON:
				String k = (String) msg.obj;
				searchedit.setText(k);
				searchedit.setSelection(searchedit.getText().toString()
						.length());
				doSearchByString(k, 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// The first back press with results clears them and the box and consumes the key;
				// with an empty list, back falls through to the default and closes the screen.
				if(returnModel.getList().size()>0){
					returnModel.getList().clear();
					adapater.notifyDataSetChanged();
					searchedit.setText("");
					title_right.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
