/*
 * Shows the pocket coupon list kept in CouponsPocket.PocketModel in an edit mode where the user
 * ticks coupons and deletes them, and loads further pages with a footer button. The adapter
 * reports each checkbox change to handler, which records it in checkMap by ucid. dellCoupons reads
 * checkMap to build a delete task, and getCardCoupons builds page-load tasks; both hand the task
 * to CouponsService. Results arrive in refresh, where msg.what names the task and msg.arg1 its
 * outcome. A successful delete clears the shared list and reloads page 1.
 */
package com.mitevex.coupons.ui.pocket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.PocketCouponsListAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.Model;
import com.mitevex.ulpos.model.MyCouContentModel;
import com.mitevex.ulpos.model.MyCouModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/*
 * 我的口袋 优惠券
 */
public class EditPocketCoupons extends Activity implements CouponsActivity {
	/**
	 * Built in onCreate over the shared pocket list; refresh changes that list and then calls
	 * notifyDataSetChanged so the rows follow.
	 */
	private PocketCouponsListAdapter adapater = null;
	private MainDb m_MyDataBaseAdapter = null;
	private ListView pocketlistview;//优惠券列表
	/**
	 * Loading dialog shown before a task is sent and dismissed in refresh; cancelling it closes
	 * the current HTTP request through the application object.
	 */
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private GsonBuilder builder = new GsonBuilder();// Gson内部的一个构造者
	private Gson gson = builder.create();
	private boolean curland = true;
	private View layout;//view层
	private Button button;//点击更多按钮

	/**
	 * Maps ucid to the string sent by the adapter; dellCoupons counts only the value "true" as
	 * selected, and a later message for the same ucid overwrites the earlier value.
	 */
	private Map checkMap = new HashMap();//选中后的优惠券ucid
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//使用自定义标题栏
		this.setContentView(R.layout.couponspocket);//显示相应的xml文件
		// 自定义标题
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);
		//获得返回按钮
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditPocketCoupons.this.finish();//结束本页面
			}
		});
		Button title_right = (Button) findViewById(R.id.title_right);//右边按钮 删除已选
		title_right.setText(R.string.deletepselect);
		title_right.setOnClickListener(img_click);
		TextView title = (TextView) findViewById(R.id.title);//获得中间标题
		title.setText(R.string.pocket);
		
		Log.v("zzy", "CouponsPocket onCreate");
		app = ((CouponsAplication) getApplication());//获取Application对象
		pd = new CouponsDialog(this, R.style.CouponsDialog);//获取加载页面
		// Cancelling the dialog, for example with the back key, stops the pending network call, so
		// its result will not be shown.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {//加载页面取消时关闭当前网络请求
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();//关闭当前网络请求
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pocketlistview = (ListView) findViewById(R.id.pocket_listview);//取出布局文件中的list_view

		//list的跟随布局。用于更多按钮
		layout = LayoutInflater.from(this).inflate(R.layout.addcardbutton, null);
		button = (Button) layout.findViewById(R.id.submission);
		button.setText(R.string.clickmore);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, on page 2 of 5 this asks for page 3 with the dialog shown; on page
				// 5 of 5 it only shows the last-page toast.
				if (CouponsPocket.PocketModel.getPages().getPage() < CouponsPocket.PocketModel.getPages().getTotalpage()) {//查看是否是最后一页
					getCardCoupons(CouponsPocket.PocketModel.getPages().getPage() + 1, true);//不是的话 就加载
				} else {
					printmsg(getResources().getString(R.string.lastpage));//是 输出已经是最后一页
				}
			}

		});
		
		// The footer is added before setAdapter further down, which older Android versions require
		// for addFooterView.
		pocketlistview.addFooterView(layout);//将view添加到listview脚部
		// The footer is hidden when the loaded page has reached the total, for example page 1 of
		// 1; refresh repeats this check after every page load.
		if (CouponsPocket.PocketModel.getPages().getPage() >= CouponsPocket.PocketModel.getPages().getTotalpage()) {
			layout.setVisibility(LinearLayout.GONE);
			button.setVisibility(Button.GONE);
		} else {
			layout.setVisibility(LinearLayout.VISIBLE);
			button.setVisibility(Button.VISIBLE);
		}
		
		
		
		pocketlistview.setCacheColorHint(0);//缓存颜色设为透明
		// 数据库操作
		m_MyDataBaseAdapter = new MainDb(this);
		// 加载数据
		int width = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕的宽度
		// Passing handler and CLICKCHECKBOX lets the adapter send checkbox changes back to this
		// activity with that what code.
		adapater = new PocketCouponsListAdapter(this, CouponsPocket.PocketModel.getList(), width, app.getifOnLine(),m_MyDataBaseAdapter, true, handler, CLICKCHECKBOX);//实现适配器 
		pocketlistview.setAdapter(adapater);
		//设置监听事件
		pocketlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
		// Registered with the service here and removed again in onDestroy.
		CouponsService.allActivity.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * A final field with a constant initializer is a compile-time constant, which lets it serve as
	 * the case label in handler.
	 */
	private final int CLICKCHECKBOX = 3003;
	/**
	 * Receives checkbox changes from the adapter: msg.obj carries the check string and msg.arg2
	 * the row position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLICKCHECKBOX:
				String check = (String) msg.obj;
				// arg2 indexes the shared list, so it must be the same position the adapter used
				// over that list.
				MyCouContentModel wb = CouponsPocket.PocketModel.getList().get(msg.arg2);
				checkMap.put(wb.getUcid(), check);
				break;
			}
		}
	};

	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	private LinearLayout.LayoutParams mHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * The title-bar delete button asks for confirmation; only the positive button runs
	 * dellCoupons, and the neutral button just closes the dialog.
	 */
	private View.OnClickListener img_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog dialog = new AlertDialog.Builder(EditPocketCoupons.this).setTitle(getResources().getString(R.string.app_name))
					.setMessage("是否删除选中优惠券？").setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dellCoupons();
						}
					}).setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create();
			dialog.show();
		}
	};

	/**
	 * Walks the shared list in order and joins the ucids marked "true" with commas. For example,
	 * if ucids 11, 12 and 13 are listed and 11 and 13 are ticked, the request carries "11,13".
	 * With nothing ticked it shows the noitem toast and sends no request.
	 */
	private void dellCoupons() {
		boolean ifhascoupons = false;
		StringBuffer ucid = new StringBuffer(32);
		for (int i = 0; i < CouponsPocket.PocketModel.getList().size(); i++) {
			if (checkMap.containsKey(CouponsPocket.PocketModel.getList().get(i).getUcid())) {
				if (((String) checkMap.get(CouponsPocket.PocketModel.getList().get(i).getUcid())).equals("true")) {
					ifhascoupons = true;
					ucid.append(CouponsPocket.PocketModel.getList().get(i).getUcid());
					ucid.append(",");
				}
			}
		}
		if (ifhascoupons) {
			// Removes the trailing comma left by the loop; this is reached only when at least one
			// ucid was appended.
			ucid.deleteCharAt(ucid.length() - 1);
			ShareData account = new ShareData(this);
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map map1 = new HashMap();
			map1.put("activity", "EditPocketCoupons");
			map1.put("userid", userid);
			map1.put("state", -1);
			map1.put("ucid", ucid.toString());
			map1.put("mobile", account.getPhoneNumber());
			// The result comes back to refresh with what set to TASK_DEL_USER_COUPONS.
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_DEL_USER_COUPONS, map1);
			CouponsService.newTask(task1);
			account.close();
		} else {
			printmsg(getResources().getString(R.string.noitem));
		}
	}

	/**
	 * Requests page index only when ShareData reports a login; otherwise nothing is sent and no
	 * dialog appears. ifshow is false for the reload after a delete, when the dialog is already
	 * up.
	 */
	private void getCardCoupons(int index, boolean ifshow) {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			if (ifshow) {
				pd.setMessage(getResources().getString(R.string.getcouponsinfo));
				pd.show();
			}

			Map map1 = new HashMap();
			map1.put("activity", "EditPocketCoupons");
			map1.put("userid", userid);
			map1.put("index", index);
			map1.put("state", -1);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_BINDBANKCARD_COUPONS, map1);
			CouponsService.newTask(task1);
		}
		// The ShareData account is closed on both paths, logged in or not.
		account.close();
	}

	public void init() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Message msg) {
		switch (msg.what) {
		case CouponsTask.TASK_DEL_USER_COUPONS:
			break;
		default:
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		switch (msg.what) {
		case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				MyCouModel rtModel = (MyCouModel) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// The server's page info replaces the old one, while the items are
						// appended, so page n follows the pages already loaded.
						CouponsPocket.PocketModel.setPages(rtModel.getData().getPages());
						int arg2 = msg.arg2;
						CouponsPocket.TOCOUPONSINFO = 0;
						// A null list gives the nonedata toast and an empty list gives
						// pleasebdcard. In both cases the page info and footer are still updated.
						if (rtModel.getData().getList() != null) {
							if (rtModel.getData().getList().size() > 0)
								for (int i = 0; i < rtModel.getData().getList().size(); i++) {
									CouponsPocket.PocketModel.getList().add(rtModel.getData().getList().get(i));
								}
							else {
								printmsg(getResources().getString(R.string.pleasebdcard));
							}
						} else
							printmsg(getResources().getString(R.string.nonedata));
						// Footer visibility is recomputed from the new page info, using the same
						// rule as in onCreate.
						if (CouponsPocket.PocketModel.getPages().getPage() >= CouponsPocket.PocketModel.getPages().getTotalpage()) {
							layout.setVisibility(LinearLayout.GONE);
							button.setVisibility(Button.GONE);
						} else {
							layout.setVisibility(LinearLayout.VISIBLE);
							button.setVisibility(Button.VISIBLE);
						}
						ShareData share = new ShareData(EditPocketCoupons.this);
						// Stores the total item count reported by the server through setLanddowns.
						share.setLanddowns(CouponsPocket.PocketModel.getPages().getTotalnum());
						share.close();

					} else
						printmsg(rtModel.getMsg());
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
				}
				// Runs for every successful return, including a null model or a nonzero ret.
				adapater.notifyDataSetChanged();
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		case CouponsTask.TASK_DEL_USER_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				Model rtModel = (Model) msg.obj;
				if (rtModel != null) {
					if (rtModel.getRet() == 0) {
						// The list is cleared before reloading page 1 so the remaining coupons are
						// not appended to the old rows. getCardCoupons(1, false) does not show the
						// dialog again, because it is still open from dellCoupons.
						CouponsPocket.PocketModel.getList().clear();
						adapater.notifyDataSetChanged();
						CouponsPocket.TOCOUPONSINFO = 1;
						getCardCoupons(1, false);
						printmsg(rtModel.getMsg());
					} else {
						try {
							if (pd.isShowing()) {
								pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						printmsg(rtModel.getMsg());
					}
				} else {
					try {
						if (pd.isShowing()) {
							pd.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			case CouponsTask.TASK_RETURN_FAIL:
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getResources().getString(R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		}
	}

	/**
	 * Every user message in this screen goes through this long toast.
	 */
	private void printmsg(String msg) {
		Toast.makeText(EditPocketCoupons.this, msg, Toast.LENGTH_LONG).show();
	}

	public void refreshobj(Object... str) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the service and closes the database helper that was shared with the
		// list adapter.
		CouponsService.allActivity.remove(this);
		m_MyDataBaseAdapter.close();
		Log.v("zzy", " onDestroy");
	}

}
