/*
 * Shows the user's points accounts as a paged list, loaded from a JSON page model passed in the
 * starting Intent, and lets each row open its detail, change its linked bank card or switch
 * automatic use. Every server call puts its parameters in a map, wraps them in a CouponsTask and
 * queues it with CouponsService while a cancellable progress dialog is shown. The outcome arrives
 * in refresh, with the task type in what and the result code in arg1. Row actions reach the
 * activity through zhandler, which is handed to the list adapter. Changing a card takes three
 * steps: fetch the bound cards, let ChooseOneMyCard pick one, then send the change and patch the
 * row.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TabHost;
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
import com.mitevex.coupons.view.CouponsListView;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.Model;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员积分界面
 * 
 */
public class CouponsMyIntegral extends Activity implements CouponsActivity {
	private TabHost mTabHost;
	private Button back;
	private Button right;

	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private Map checkUsedMap = new HashMap();
	private Map checkExpiredMap = new HashMap();
	/**
	 * 积分列表
	 */
	private CouponsListView list;
	/**
	 * Built from listModel's list; refresh edits that list's rows or appends to it, then calls
	 * notifyDataSetChanged here so the screen follows.
	 */
	private MyIntegralListAdapter listadapater = null;
	private MainDb m_MyDataBaseAdapter = null;
	/**
	 * 积分列表对象，此对象中包括积分账户的信息和分页信息
	 */
	private MyIntegralPageModel listModel = new MyIntegralPageModel();
	/**
	 * 底部“点击更多”按钮
	 */
	private Button footbutton;
	/**
	 * 底部“点击更多”按钮的View对象
	 */
	private View footlayout;
	private final int CLICKCHECKBOX = 500;
	private int curtab = 0;
	private TextView emtytext;
	private Button explain_right;
	private RelativeLayout explainrelative;
	private TextView explaintitle2;

	// 定位得到的经纬度
	private double geoLat;
	private double geoLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout set
		// with setFeatureInt after it, for the three-view title bar to appear.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 设置内容界面
		setContentView(R.layout.couponsmyintegral);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		right = (Button) findViewById(R.id.title_right);
		right.setVisibility(View.GONE);
		right.setText(R.string.deleteselect);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.integralaccount);
		list = (CouponsListView) findViewById(R.id.listview);
		m_MyDataBaseAdapter = new MainDb(this);
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog asks the application to close the HTTP request in flight;
		// any exception from that is only logged.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 网络请求被取消
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// //////////////////////////////////////////////////////
		// 接受上一ACTIVITY传进的参数，并解析成积分列表和分页信息对象
		// ////////////////////////////////////////////////////
		try {
			// The caller passes the first page as JSON under "model". If the extra is missing or
			// empty, or parsing throws, listModel keeps the empty model created with the field and
			// the screen is still built.
			String model = this.getIntent().getStringExtra("model");
			if (model != null && !model.equals("")) {
				Type usertype = new TypeToken<MyIntegralPageModel>() {
				}.getType();
				listModel = app.gson.fromJson(model, usertype);
			} else {
				// 没有传入数据时显示另一标题
				title.setText(R.string.pocket);
			}
		} catch (Exception e) {
			// /////////////////////////////////////
			// 如果出现异常也继续执行
			// ///////////////////////////////////
		}

		explaintitle2 = (TextView) findViewById(R.id.explaintitle2);
		explainrelative = (RelativeLayout) findViewById(R.id.explainrelative);
		// When there are no rows the explanation banner is hidden at once; otherwise it stays
		// until its close button is pressed.
		if (listModel != null && listModel.getList().size() == 0) {
			explainrelative.setVisibility(View.GONE);
		} else {
			explain_right = (Button) findViewById(R.id.explain_right);
			explain_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					explainrelative.setVisibility(View.GONE);
				}
			});
		}

		// Screen width in pixels, passed to the adapter.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();

		footlayout = LayoutInflater.from(this).inflate(
				R.layout.addcardbutton, null);

		footbutton = (Button) footlayout.findViewById(R.id.submission);
		footbutton.setText(R.string.clickmore);
		footbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for the next page only while the current page is below the total. For
				// example, on page 2 of 3 it requests page 3; on page 3 of 3 it only shows the
				// last-page toast.
				if (listModel.getPages().getPage() < listModel.getPages()
						.getTotalpage()) {
					getMyIntegral(listModel.getPages().getPage() + 1);
				} else {
					printmsg(getResources().getString(R.string.lastpage));
				}

			}
		});
		list.addFooterView(footlayout);
		// The footer shows only while more pages remain; refresh repeats this same test after each
		// page load.
		if (listModel.getPages().getPage() >= listModel.getPages()
				.getTotalpage()) {
			footlayout.setVisibility(View.GONE);
			footbutton.setVisibility(View.GONE);
		} else {
			footlayout.setVisibility(View.VISIBLE);
			footbutton.setVisibility(View.VISIBLE);
		}
		emtytext = (TextView) findViewById(R.id.empty);
		if (listModel != null && listModel.getList() != null
				&& listModel.getList().size() == 0) {
			emtytext.setText(R.string.integral_explain2);
		}
		list.setEmptyView(emtytext);
		emtytext.setVisibility(View.GONE);

		list.setCacheColorHint(0);

		// Rows report their actions through zhandler: cases 9001 to 9003 take the row position in
		// arg1, and coupon clicks carry the coupon object.
		listadapater = new MyIntegralListAdapter(this, listModel.getList(),
				width, app.getifOnLine(), m_MyDataBaseAdapter, zhandler);
		list.setAdapter(listadapater);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// ////////////////////////////////////
				// 点击了积分余额列表
				// ////////////////////////////////////
				try {
					// arg2 is the clicked position; a position outside the list makes get throw,
					// and the catch drops the click.
					MyIntegralContentModel wb = listModel.getList().get(arg2);
					if (wb != null) {
						// The row goes to handler as message 8, which starts the shop-information
						// request.
						handler.sendMessage(Message.obtain(handler, 8, 0, 0,
								wb));
					}
				} catch (Exception e) {
					// /////////////////////////////////
					// 如果出现异常也继续执行
					// ///////////////////////////////
				}
			}
		});
		// Registers with CouponsService's activity list; onDestroy removes it again.
		CouponsService.allActivity.add(this);
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// Removing the activity from the service list and closing the database here undoes what
		// onCreate set up.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void init() {

	}

	/**
	 * 返回按钮的单击事件
	 */
	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {

			finish();

		}
	};

	@Override
	public void refreshobj(Object... args) {

	}

	private final int CHOOSECARD = 1006;
	private int curCenterPosition = 0;

	/**
	 * 请求获取会员积分列表
	 * 
	 * @param index
	 *            页数
	 */
	private void getMyIntegral(int index) {
		// The user id is read from ShareData each time, and ShareData is closed once the task is
		// queued.
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsMyIntegral");
		map1.put("userid", userid);
		map1.put("state", 0);
		// index is the page number to fetch: the footer passes current page + 1. The reply is
		// handled under TASK_GET_MY_INTEGRAL in refresh, which appends the rows.
		map1.put("index", index);
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_MY_INTEGRAL, map1);
		CouponsService.newTask(task1);
		account.close();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:// 优惠券列表点击事件
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
				// Builds the shop-information request from the coupon's couid and shopid; on
				// success refresh opens CouponsParticular with the shop data as JSON.
				MyCouContentModel cm = (MyCouContentModel) msg.obj;
				Map map1 = new HashMap();
				map1.put("activity", "CouponsMyCoupons");
				map1.put("couid", cm.getCouid());
				map1.put("shopid", cm.getShopid());
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map1);
				CouponsService.newTask(task1);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void refresh(Message msg) {
		// Every task result except a coupon deletion first closes the progress dialog; errors
		// while dismissing are only logged.
		if (msg.what != CouponsTask.TASK_DEL_USER_COUPONS) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_COUPONS_INFO:// 通过API返回获取商家信息
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 请求成功
				ShopModel shopModel = (ShopModel) msg.obj;
				if (shopModel != null) {
					if (shopModel.getRet() == 0) {
						try {
							Intent it = new Intent(this,
									CouponsParticular.class);
							String model = app.gson.toJson(
									shopModel.getData(), ShopInfoModel.class);
							it.putExtra("model", model);
							it.putExtra("ifbd", false);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(shopModel.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_CHANGE_INTEGRAL_AUTO:// 自动使用设置
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 请求成功
				Model rtModel = (Model) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// The flag is flipped locally instead of being reloaded. A row reading "Y"
						// (spaces trimmed) becomes "N", and any other value becomes "Y", the same
						// rule setAutoUse used to choose sw. msg.arg2 is used as the row index, so
						// it must match the position setAutoUse sent.
						if (listModel.getList().get(msg.arg2).getAutouse()
								.trim().equals("Y")) {
							listModel.getList().get(msg.arg2)
									.setAutouse("N");
							printmsg(getString(R.string.hasclose));
						} else {
							listModel.getList().get(msg.arg2)
									.setAutouse("Y");
							printmsg(getString(R.string.hasopen));
						}
						listadapater.notifyDataSetChanged();
					} else {
						printmsg(rtModel.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;

		case CouponsTask.TASK_GET_MY_INTEGRAL:// 通过API返回获取积分列表
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 获取数据成功
				MyIntegralModel user = (MyIntegralModel) msg.obj;
				if (user != null) {
					if (user.getRet() == 0) {
						if (user.getData() != null
								&& user.getData().getList() != null
								&& user.getData().getList().size() > 0) {
							// A non-empty page replaces the paging info and appends its rows after
							// those already shown, so pages build up instead of replacing each
							// other. An empty page leaves the paging info as it was and only shows
							// a toast.
							listModel.setPages(user.getData().getPages());
							for (int i = 0; i < user.getData().getList().size(); i++) {
								listModel
										.getList()
										.add(user
												.getData().getList().get(i));
							}
							listadapater.notifyDataSetChanged();
						} else {
							printmsg(getResources().getString(
									R.string.nonedata));
						}
						// Example: after page 2 of 3 loads, the footer stays visible; after page 3
						// of 3 it is hidden.
						if (listModel.getPages().getPage() >= listModel
								.getPages().getTotalpage()) {
							footlayout.setVisibility(View.GONE);
							footbutton.setVisibility(View.GONE);
						} else {
							footlayout.setVisibility(View.VISIBLE);
							footbutton.setVisibility(View.VISIBLE);
						}
					} else {
						printmsg(user.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.nonedata));
				}

				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_GET_MYINTEGRAL_DETAIL:// 通过API返回获取会员积分详细信息
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 获取数据成功
				MyIntegralDetailModel user2 = (MyIntegralDetailModel) msg.obj;
				if (user2 != null) {
					if (user2.getRet() == 0) {
						// The detail screen opens only when the reply holds at least one entry;
						// otherwise a no-data toast is shown.
						if (user2.getData() != null
								&& user2.getData().getList() != null
								&& user2.getData().getList().size() > 0) {
							try {
								Intent it = new Intent(this,
										CouponsMyIntegralDetail.class);
								String model = app.gson
										.toJson(user2.getData(),
												MyIntegralDetailPageModel.class);
								it.putExtra("model", model);
								// pabbr is the field set by the most recent getMyIntegralDetail
								// call, so it names the row whose detail was requested.
								it.putExtra("pabbr", pabbr);
								startActivity(it);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							printmsg(getResources().getString(
									R.string.nonedata));
						}
					} else {
						printmsg(user2.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.nonedata));
				}

				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:// 通过API返回获取会员所关联的银行卡
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 获取数据成功
				CardModel rt = (CardModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						try {
							// ChooseOneMyCard receives the card list and the row position stored
							// by getBdCard. It must hand that position back as curCenterPosition
							// so onActivityResult knows which row to change.
							Intent it = new Intent(this, ChooseOneMyCard.class);
							String model = app.gson.toJson(rt, CardModel.class);
							it.putExtra("model", model);
							it.putExtra("activity", 0);
							it.putExtra("curCenterPosition", curCenterPosition);
							startActivityForResult(it, CHOOSECARD);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						printmsg(rt.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_CHANGE_MYINTEGRAL_CARD:// 通过API返回更换银行卡
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:// 获取数据成功
				Model result = (Model) msg.obj;
				if (result != null) {
					if (result.getRet() == 0) {
						printmsg(result.getMsg());
						// On success the card number picked in onActivityResult is written into
						// row backbankposition, but only when it is non-empty; the list is redrawn
						// either way.
						if (bankno != null && !bankno.equals("")) {
							listModel.getList().get(backbankposition)
									.setCardno(bankno);
						}
						listadapater.notifyDataSetChanged();
					} else {
						printmsg(result.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:// 请求失败
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:// 不是连网状态
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Both are set in onActivityResult and read when the card-change reply reaches refresh, so
	 * they hold only the latest pick.
	 */
	private int backbankposition = 0;
	private String bankno = "";

	private void getBdCard(int position) {
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsMyIntegral");
		map1.put("userid", userid);
		map1.put("index", 1);
		// Stored before the request so the picker's result can be tied back to this row.
		curCenterPosition = position;
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD, map1);
		CouponsService.newTask(task1);
		account.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHOOSECARD:
			if (resultCode == Activity.RESULT_OK) {
				// The picker returns the chosen card's id under "ucbids", plus the row position
				// and the card number; changeMyIntegralCard sends that id as "ubcid".
				String ucbids = data.getExtras().getString("ucbids");
				backbankposition = data.getExtras().getInt("curCenterPosition");
				bankno = data.getExtras().getString("bankno");
				changeMyIntegralCard(backbankposition, ucbids);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始定位
	 */
	public void enableMyLocation() {
		// Location updates are registered only when AppConstant.hascard is set and the app reports
		// it is online; otherwise a toast names the condition that failed.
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

	/**
	 * 取消定位
	 */
	public void disableMyLocation() {
		CouponsAplication.removeHandler(zhandler);
	}

	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CouponsTask.TASK_LISTEN_LOCATION:
				PositionModel pt = (PositionModel) msg.obj;
				// Coordinates are stored in the GeoPoint integer form, in millionths of a degree:
				// for example, 31.2 becomes 31200000.
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					CouponsConstant.curpoint = new GeoPoint(
							(int) (geoLat * 1e6), (int) (geoLng * 1e6));
					// zhandler is unregistered only once both latitude and longitude are non-zero;
					// a fix with either value at 0 keeps listening.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();// 如果以获取到当前的位置，则取消定位
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The adapter is redrawn after each fix, whether or not listening stopped.
				listadapater.notifyDataSetChanged();
				break;
			// 请求获取会员积分详细信息
			case 9001:
				// arg1 holds the row position the adapter posted; the detail request uses that
				// row's pabbr.
				getMyIntegralDetail(msg.arg1);
				break;
			// 获取会员所关联的银行卡
			case 9002:
				getBdCard(msg.arg1);
				break;
			// 切换自动使用
			case 9003:
				setAutoUse(msg.arg1);
				break;
			case CouponsTask.TASK_HANDLE_COUPONS_CLICK:// 优惠券列表点击事件
				MyCouContentModel wb = (MyCouContentModel) msg.obj;
				if (wb != null) {
					// Coupon clicks from rows take the same message-8 path as list item clicks.
					handler.sendMessage(Message.obtain(handler, 8, 0, 0, wb));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 当activity停止时，停止定位
	 */
	@Override
	protected void onStop() {
		// Listening stops whenever the activity stops; onResume does not register it again.
		disableMyLocation();
		super.onStop();
	}

	private void setAutoUse(int position) {
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsMyIntegral");
		map1.put("userid", userid);
		// Requests the opposite of the row's current flag: "Y" sends "N", and any other value,
		// including empty, sends "Y". The row itself changes only when refresh receives a success.
		if (listModel.getList().get(position).getAutouse().trim()
				.equals("Y")) {
			map1.put("sw", "N");
		} else {
			map1.put("sw", "Y");
		}
		// The position is passed along with the request, and refresh reads msg.arg2 as this row
		// index.
		map1.put("position", position);
		map1.put("pabbr", listModel.getList().get(position).getPabbr());
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_CHANGE_INTEGRAL_AUTO, map1);
		CouponsService.newTask(task1);
		account.close();
	}

	/**
	 * Set by getMyIntegralDetail and passed to the detail screen by refresh.
	 */
	private String pabbr = "";

	/**
	 * 请求获取会员积分详细信息
	 * 
	 * @param position
	 *            列表中的位置
	 */
	private void getMyIntegralDetail(int position) {
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsMyIntegral");
		map1.put("userid", userid);
		// Asks for the first detail page (index 1) of the row's pabbr, with cm sent as 0.
		map1.put("cm", 0);
		map1.put("index", 1);
		map1.put("pabbr", listModel.getList().get(position).getPabbr());
		pabbr = listModel.getList().get(position).getPabbr();
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_MYINTEGRAL_DETAIL, map1);
		CouponsService.newTask(task1);
		account.close();
	}

	/**
	 * 请求获取使用卡更换API
	 * 
	 * @param position
	 *            列表中的位置
	 */
	private void changeMyIntegralCard(int position, String ubcid) {
		ShareData account = new ShareData(this);
		long userid = account.getUserID();
		pd.setMessage(getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map1 = new HashMap();
		map1.put("activity", "CouponsMyIntegral");
		map1.put("userid", userid);
		map1.put("ubcid", ubcid);
		// position is the row reported back by the card picker, and its pabbr picks the account
		// whose card changes.
		map1.put("pabbr", listModel.getList().get(position).getPabbr());
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_CHANGE_MYINTEGRAL_CARD, map1);
		CouponsService.newTask(task1);
		account.close();
	}
}
