/*
 * Shows one coupon and its shop. onCreate parses a ShopInfoModel from the "model" intent extra and
 * fills the text views from its first coupon and first shop. It then starts three background
 * threads that fetch the branch list, the shop images and the shop's other coupons. Each thread
 * posts its outcome to the single handler, which updates views on the UI thread. Tasks queued
 * through CouponsService come back through refresh(Message); these cover comments, coupon info,
 * bank cards, following and binding. Branch loading is tracked in ifstartgetshop, and when no
 * location is known it waits for a TASK_LISTEN_LOCATION fix before startShopList runs.
 */
package com.mitevex.coupons.ui.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsDownloadimg;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.coupons.CouponsDetailedIntroduce;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.mine.CouponsMyCard;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.pocket.CouponsPocket;
import com.mitevex.coupons.view.CouponsGridViewTouch;
import com.mitevex.coupons.view.CouponsListView;
import com.mitevex.ulpos.model.BdCouponsModel;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.CommentsContentModel;
import com.mitevex.ulpos.model.CommentsModel;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.mitevex.ulpos.model.FollowBackModel;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券详细页
 */
public class CouponsParticular extends Activity implements CouponsActivity {
	// 选择绑定方式的请求码
	private final int CHOOSEADDCOUPONS = 1005;
	// 选择银行卡的请求码
	private final int CHOOSECARD = 1006;
	/**
	 * Gson built with default settings; it parses the incoming model and serializes picture-URL
	 * lists for ShopShowBigImg.
	 */
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();
	/**
	 * Cast from getApplication() in onCreate; supplies the map manager, the online flag, HTTP GET
	 * calls and its own gson used for most outgoing extras.
	 */
	private CouponsAplication app;
	/**
	 * Progress dialog shown before each network task and dismissed in refresh or in the handler
	 * when the result lands; cancelling it aborts the current HTTP call and drops any pending map
	 * request.
	 */
	private CouponsDialog pd = null;
	// 为true时隐藏绑定按钮
	private boolean ifbd = false;
	// 标示第几个RadioButton被选中
	private int historyId = 0;
	/**
	 * Bottom action group. Its entries are wired one by one to changeRadioBg in onCreate rather
	 * than through the group's checked state.
	 */
	private RadioGroup mainbtGroup;
	/**
	 * Assigned only when ifbd is true, to hide radio_button2, the entry that starts the bind flow.
	 */
	private RadioButton mainbt1;
	// 分享按钮
	private ImageView right;
	private Button introduceButton;
	/**
	 * Shows curbranch's branches, nearest first once the branch result has been sorted; starts
	 * hidden and is toggled by setshopText.
	 */
	private com.mitevex.coupons.view.CouponsListView shop_listview;
	// 传入的店铺及优惠券信息
	private ShopInfoModel particualcoupons = null;
	/**
	 * Holds the coupon picture loaded by getimg; tapping it opens ShopShowBigImg with this single
	 * URL.
	 */
	private ImageView coupons;
	/**
	 * Inflated share layout that backs pop; kept so initPopupWindow can look up its four text
	 * targets.
	 */
	private View view = null;
	// 分享包含的图标
	private TextView xinlangtitle, tencenttitle, weixintitle, closetitle;
	/**
	 * Share popup built in initPopupWindow, which onCreate calls before any handler can touch it;
	 * right_click, onStop and onKeyDown all call isShowing on it, so it must exist first.
	 */
	private PopupWindow pop = null;

	// 优惠券标题
	private TextView coupons_title;
	// 优惠券内容
	private TextView coupons_content;
	// 优惠券有效期
	private TextView coupons_address;
	// 优惠券使用说明
	private TextView content_particual;
	// 优惠类型
	private TextView content_rule;
	// 最邻近店铺
	private TextView nearbyshop;
	// 最邻近店铺地址
	private TextView nearby_address;
	// 最邻近店铺电话
	private TextView nearby_phone;
	// 最邻近店铺距离
	private TextView nearby_location;
	// 查看所有
	private TextView nearby_all;
	// 查看所有出现的区域
	private LinearLayout nearby_alllinear;
	
	// 显示动画的消息
	private final int SHOW_ANIM = 9000;
	/**
	 * Scrolled to the top in showAnim before ShowAnim is launched.
	 */
	private ScrollView ScrollView01;
	// 显示优惠券图片的LinearLayout
	private LinearLayout img_linear;

	// 评论次数
	private TextView discuss_title;
	// 评论信息
	private TextView discuss_content;
	// 店铺介绍标题
	private TextView intro_title;
	// 店铺介绍
	private TextView intro_content;
	// 开启评论的区域
	private LinearLayout discuss_line;
	/**
	 * Tapping this row dials the phone text currently displayed in nearby_phone.
	 */
	private RelativeLayout phonebutton;
	/**
	 * Tapping this row opens ParticularMap at branch 0 through clickMap; the branch handler
	 * re-binds it to the same action after sorting.
	 */
	private RelativeLayout locationbutton;
	// 公交线路标题
	private TextView bus_title;
	// 公交线路
	private TextView bus_content;
	// 公交线路区域
	private LinearLayout bus_linear;
	// 营业时间
	private TextView openour_content;
	// 同商家所有优惠券推荐
	private LinearLayout coupons_linear;
	/**
	 * Lists the shop's other coupons from couponsModel; its section is revealed only when at least
	 * one other coupon remains after filtering.
	 */
	private CouponsListView couponslistview;
	// 绑定成功的银行卡数量
	private int BDNUM = 0;
	
	// 点击分享按钮弹出或关闭分享框
	private OnClickListener right_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ShareData share = new ShareData(CouponsParticular.this);
			share.getHasPImage();
			// Toggles the popup: a second tap on the share button closes it, otherwise it drops
			// down anchored under the button.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(right);
			}
		}

	};

	/**
	 * Builds the share popup. Three targets post GOTOSHARE with arg1 set to 0, 1 or 2, and the
	 * handler forwards that value to ShareActivity as the "weibo" extra. The fourth target only
	 * dismisses the popup.
	 */
	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.particularshare, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Lets touches outside the popup reach it, so it can react to taps beside the popup as
		// well as on it.
		pop.setOutsideTouchable(true);
		// 新浪微博
		xinlangtitle = (TextView) view.findViewById(R.id.xinlangtitle);
		xinlangtitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Going through the handler keeps the model check and the ShareActivity launch in
				// one place, shared with the bottom share button, which posts arg1 0 too.
				handler.sendMessage(Message.obtain(handler, GOTOSHARE,
						0, 0, null));
			}
		});

		// 腾讯微博
		tencenttitle = (TextView) view.findViewById(R.id.tencenttitle);
		tencenttitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendMessage(Message.obtain(handler, GOTOSHARE,
						1, 0, null));
			}
		});

		// 微信
		weixintitle = (TextView) view.findViewById(R.id.weixintitle);
		weixintitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handler.sendMessage(Message.obtain(handler, GOTOSHARE,
						2, 0, null));
			}
		});

		// 取消
		closetitle = (TextView) view.findViewById(R.id.closetitle);
		closetitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CHOOSEADDCOUPONS comes back from CouponsChoose and CHOOSECARD from CouponsMyCard.
		// Request codes 1 (ParticularMap) and 2 (CouponsLand) fall to default and are ignored, as
		// are results other than RESULT_OK.
		switch (requestCode) {
		case CHOOSEADDCOUPONS:
			if (resultCode == RESULT_OK) {
				// Assumes a RESULT_OK reply carries extras; an id of 0 binds to every card, 1
				// first loads the user's cards so some can be picked, and other values do nothing.
				int id = data.getExtras().getInt("id");
				if (id == 0) {// 选择所有银行卡
					bdACouponsAllCard();
				} else if (id == 1) {// 选择指定银行卡
					getBdCard();
				}
			}
			break;
		case CHOOSECARD:
			if (resultCode == RESULT_OK) {
				String ucbids = data.getExtras().getString("ucbids");
				// The ucbids string from CouponsMyCard is passed through unchanged as the bind
				// request's card list.
				bdACouponsByCard(ucbids);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom-title feature is requested before setContentView, as Android requires;
		// setFeatureInt below then swaps in the three-part title layout.
		setContentView(R.layout.particular);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.uicouponsthreetitle);
		// 返回按钮
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CouponsParticular.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.detailed);
		// The map manager is started here and again in onResume, because onPause stops it.
		app = (CouponsAplication) getApplication();
		app.initBMapMan();

		right = (ImageView) findViewById(R.id.title_right);

		introduceButton = (Button) findViewById(R.id.introduceButton);
		introduceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(CouponsParticular.this, CouponsDetailedIntroduce.class);
				startActivity(it);
			}
		});
		// Must run before right_click is attached, since that listener dereferences pop.
		initPopupWindow();
		right.setImageResource(R.drawable.particularsharebutton);
		right.setOnClickListener(right_click);

		// 生成提示框
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the wait dialog closes the in-flight HTTP request through the application. It
		// also clears clickMapValue so that a later branch result does not open the map the user
		// walked away from.
		pd.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (clickMapValue >= 0) {
					clickMapValue = -1;
				}
			}
		});

		// 获取Model
		try {
			// A missing or malformed extra ends in the catch, leaving particualcoupons null. The
			// guard below then skips filling the detail views, and each request thread fails into
			// TASK_RETURN_FAIL or sends nothing useful.
			Intent intent = getIntent();
			String model = intent.getStringExtra("model");
			// When the caller passes ifbd true, the bind entry radio_button2 is hidden a few lines
			// below.
			ifbd = intent.getBooleanExtra("ifbd", false);
			// 转成ShopInfoModel
			Type usertype = new TypeToken<ShopInfoModel>() {
			}.getType();
			particualcoupons = gson.fromJson(model, usertype);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout main_linear = (LinearLayout) findViewById(R.id.main_linear);
		// The coupon content layout is added to main_linear here, and the findViewById lookups for
		// the detail views follow after it.
		main_linear.addView(Main.getContextView(R.layout.contentcoupons, this));

		mainbtGroup = (RadioGroup) findViewById(R.id.main_radio);
		if (ifbd) {
			mainbt1 = (RadioButton) findViewById(R.id.radio_button2);
			mainbt1.setVisibility(View.GONE);
		}

		// Three entries are LinearLayouts and one is a RadioButton, yet all four funnel into
		// changeRadioBg with their own view id.
		LinearLayout mainbt_0 = (LinearLayout) findViewById(R.id.radio_button0);
		mainbt_0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeRadioBg(R.id.radio_button0);
			}
		});
		LinearLayout mainbt_1 = (LinearLayout) findViewById(R.id.radio_button1);
		mainbt_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeRadioBg(R.id.radio_button1);
			}
		});
		RadioButton mainbt2 = (RadioButton) findViewById(R.id.radio_button2);
		mainbt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeRadioBg(R.id.radio_button2);
			}
		});
		LinearLayout mainbt3 = (LinearLayout) findViewById(R.id.radio_button3);
		mainbt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeRadioBg(R.id.radio_button3);
			}
		});
		mainbtGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

					}
				});

		coupons = (ImageView) findViewById(R.id.img_body);
		// The screen width is kept for the branch and image adapters and for getimg's sizing;
		// height is stored as well.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Cleared so the bind animation stays off until getimg actually produces a bitmap.
		imagebit = null;
		// This database adapter is shared with ShopImgAdapter and the image loader, and it is
		// closed in onDestroy.
		m_MyDataBaseAdapter = new MainDb(this);
		ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		img_linear = (LinearLayout) findViewById(R.id.img_linear);
		// 初始化优惠券内容
		coupons_title = (TextView) findViewById(R.id.coupons_title);
		coupons_content = (TextView) findViewById(R.id.coupons_content);
		coupons_address = (TextView) findViewById(R.id.coupons_address);
		content_particual = (TextView) findViewById(R.id.content_particual);
		content_rule = (TextView) findViewById(R.id.content_rule);

		nearbyshop = (TextView) findViewById(R.id.nearbyshop);
		nearby_address = (TextView) findViewById(R.id.nearby_address);
		nearby_phone = (TextView) findViewById(R.id.nearby_phone);
		nearby_location = (TextView) findViewById(R.id.nearby_location);

		nearby_all = (TextView) findViewById(R.id.nearby_all);

		nearby_alllinear = (LinearLayout) findViewById(R.id.nearby_alllinear);

		discuss_title = (TextView) findViewById(R.id.discuss_title);
		discuss_content = (TextView) findViewById(R.id.discuss_content);
		intro_title = (TextView) findViewById(R.id.intro_title);
		intro_content = (TextView) findViewById(R.id.intro_content);
		
		discuss_line = (LinearLayout) findViewById(R.id.discuss_line);
		phonebutton = (RelativeLayout) findViewById(R.id.phonebutton);
		locationbutton = (RelativeLayout) findViewById(R.id.locationbutton);

		bus_title = (TextView) findViewById(R.id.bus_title);
		bus_content = (TextView) findViewById(R.id.bus_content);
		bus_linear = (LinearLayout) findViewById(R.id.bus_linear);
		openour_content = (TextView) findViewById(R.id.openour_content);

		// The first coupon's picture URL is needed by getimg, by ShowAnim and by the big-image
		// view; any failure, such as a null model, leaves url null.
		try {
			url = particualcoupons.getCoupons().get(0).getPic();
		} catch (Exception e1) {
		}
		// 优惠券内容
		if (particualcoupons == null || particualcoupons.getCoupons().size() <= 0
				|| particualcoupons.getShop().size() <= 0) {
			// A null model or an empty coupon or shop list leaves every detail view with its
			// layout defaults, and no branch request is started.
			;
		} else {
			// 初始化优惠券内容
			coupons_title.setText(particualcoupons.getShop().get(0)
					.getShopname());
			coupons_content
					.setText(particualcoupons.getCoupons().get(0).getDiscount());
			
			// Effect and expiry are each cut to their first 10 characters when longer and joined
			// with "至". For example, a 19-character "yyyy-MM-dd HH:mm:ss" value becomes
			// "yyyy-MM-dd". The four branches cover the combinations of the two length checks.
			if (particualcoupons.getCoupons().get(0).getExpired().length() > 10) {
				if (particualcoupons.getCoupons().get(0).getEffect().length() > 10) {
					coupons_address.setText(new StringBuilder()
							.append(particualcoupons.getCoupons().get(0)
									.getEffect().substring(0, 10)).append("至")
							.append(particualcoupons.getCoupons().get(0)
									.getExpired().substring(0, 10)).toString());
				} else {
					coupons_address.setText(new StringBuilder()
							.append(particualcoupons.getCoupons().get(0)
									.getEffect()).append("至")
							.append(particualcoupons.getCoupons().get(0)
									.getExpired().substring(0, 10)).toString());
				}
			} else {
				if (particualcoupons.getCoupons().get(0).getEffect().length() > 10) {
					coupons_address.setText(new StringBuilder()
							.append(particualcoupons.getCoupons().get(0)
									.getEffect().substring(0, 10)).append("至")
							.append(particualcoupons.getCoupons().get(0)
									.getExpired()).toString());
				} else {
					coupons_address.setText(new StringBuilder()
							.append(particualcoupons.getCoupons().get(0)
									.getEffect()).append("至")
							.append(particualcoupons.getCoupons().get(0)
									.getExpired()).toString());
				}
			}

			content_particual.setText(R.string.couponstype);

			// An empty or null opening-hours string falls back to a fixed placeholder text.
			if (particualcoupons.getShop().get(0).getOpenhours() != null
					&& !particualcoupons.getShop().get(0).getOpenhours()
							.equals("")) {
				openour_content.setText(particualcoupons.getShop().get(0)
						.getOpenhours());
			} else {
				openour_content.setText("暂无营业时间");
			}
			bus_title.setText("公交线路");
			if (particualcoupons.getShop().get(0).getBus() != null
					&& !particualcoupons.getShop().get(0).getBus().equals("")) {
				bus_linear.setVisibility(View.GONE);
				bus_content
						.setText(particualcoupons.getShop().get(0).getBus());
			} else {
				bus_linear.setVisibility(View.GONE);
				bus_content.setText("暂无公交线路");
			}
			// Types 1 to 3 index COUPONSTYPE directly. Zero, negatives and 4 or more all use entry
			// 0, so coutype 2 shows COUPONSTYPE[2] and coutype 7 shows COUPONSTYPE[0].
			if (particualcoupons.getCoupons().get(0).getCoutype() < 4
					&& particualcoupons.getCoupons().get(0).getCoutype() > 0)
				content_rule.setText(AppConstant.COUPONSTYPE[particualcoupons
						.getCoupons().get(0).getCoutype()]);
			else
				content_rule.setText(AppConstant.COUPONSTYPE[0]);
			// 显示最邻近店铺名称
			if (particualcoupons.getShop().get(0).getBranchs() == 0) {
				// A shop with a branch count of 0 gets the generic nearshop label. Otherwise the
				// branch name is used, with the shop name as fallback when the branch name is
				// blank.
				nearbyshop.setText(getResources().getString(R.string.nearshop));
			} else {
				if (particualcoupons.getShop().get(0).getBname() != null
						&& !particualcoupons.getShop().get(0).getBname()
								.equals(""))
					nearbyshop.setText(particualcoupons.getShop().get(0)
							.getBname());
				else
					nearbyshop.setText(particualcoupons.getShop().get(0)
							.getShopname());
			}
			if (particualcoupons.getShop().get(0).getAddress() != null
					&& !particualcoupons.getShop().get(0).getAddress()
							.equals(""))
				nearby_address.setText(particualcoupons.getShop().get(0)
						.getAddress());
			else
				nearby_address.setText(R.string.addressnone);
			if (particualcoupons.getShop().get(0).getTel() != null
					&& !particualcoupons.getShop().get(0).getTel().equals(""))
				nearby_phone.setText(particualcoupons.getShop().get(0).getTel());
			else
				nearby_phone.setText(R.string.phonenone);
			// phone_click reads the displayed text rather than the model, so whatever nearby_phone
			// shows is what gets dialed.
			phonebutton.setOnClickListener(phone_click);
			// Distance from the last known position to the shop. A result of 0, or a shop at
			// latitude and longitude 0,0, leaves the distance blank; otherwise the double is
			// printed as-is followed by the kilometre unit.
			double m = CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,
					particualcoupons.getShop().get(0).getLatDouble(),
					particualcoupons.getShop().get(0).getLngDouble(), true);
			if (m == 0
					|| (particualcoupons.getShop().get(0).getLatDouble() == 0 && particualcoupons
							.getShop().get(0).getLngDouble() == 0)) {
				;
			} else {
				nearby_location.setText(new StringBuilder().append(m)
						.append(getResources().getString(R.string.kilometre))
						.toString());
			}
			// This is the automatic first branch request, so it enters state 1, in which a failure
			// is silent apart from collapsing the list.
			startThreadConect(true);
			locationbutton.setOnClickListener(location_click);

			// 分店
			othershopnum = particualcoupons.getShop().get(0).getBranchs() - 1;
			// The text shows the model's branch count minus one, so 4 branches read "3家". The
			// value is replaced by the real list size minus one once the branch list arrives.
			nearby_all.setText("展开其他分店（" + othershopnum + "家）");

			// 评论
			discuss_title.setText(new StringBuilder().append(
					getResources().getString(R.string.criticul)).append(
					"（共").append(particualcoupons.getShop().get(0).getComments())
					.append("条）").toString());

			// The latest comment sits at index 0, because new comments are inserted at the front
			// in the TASK_HANDLE_PARTIVULAR_CRITIQUE case.
			if (particualcoupons.getComments().size() > 0) {
				discuss_content.setText(particualcoupons.getComments().get(0)
						.getComcontent());
			} else {
				discuss_content.setText(R.string.nevercriticul);
			}

			discuss_line.setOnClickListener(discuss_click);
			nearby_alllinear.setOnClickListener(shop_click);
			// The expander stays hidden until a branch result reports at least one other branch.
			nearby_alllinear.setVisibility(View.GONE);

			// The branch list starts collapsed, matching the "展开" label just set.
			openshoplist = false;
			if (particualcoupons.getShop().get(0).getBranchs() == 0) {
				;
			}
			// 店铺介绍
			intro_title.setText(R.string.shopinfo);
			if (particualcoupons.getShop().get(0).getIntro() != null
					&& !particualcoupons.getShop().get(0).getIntro().equals("")) {
				intro_content
						.setText(particualcoupons.getShop().get(0).getIntro());
			} else {
				intro_content.setText(R.string.neverdesc);
			}
		}
		// 店铺列表，默认隐藏
		shop_listview = (CouponsListView) findViewById(R.id.shop_listview);
		// The adapter is bound to curbranch, which the branch handler fills in place, so
		// notifyDataSetChanged is enough to show the sorted branches.
		shop_listview.setVisibility(View.GONE);
		shoplistadapter = new ShopListAdapter(this, curbranch, width, app);
		shop_listview.setAdapter(shoplistadapter);
		// 店铺图片列表，默认隐藏
		shopimg_linear = (LinearLayout) findViewById(R.id.shopimg_linear);
		shopimg_grid = (CouponsGridViewTouch) findViewById(R.id.imggridview);
		// This adapter holds the same list instance as curshopimg.getData(), which the image
		// handler clears and refills rather than replaces. It also receives the handler so it can
		// post back to this activity.
		shopimgadapter = new ShopImgAdapter(this, curshopimg.getData(),
				width, app.getifOnLine(), m_MyDataBaseAdapter,handler);
		shopimg_grid.setAdapter(shopimgadapter);
		shopimg_linear.setVisibility(View.GONE);
		shopimg_grid.setOnItemClickListener(new OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		    	try {
					// 所有店铺图片地址
		    		List<String> infoModel = new ArrayList<String>();
		    		// Collects every shop picture URL in grid order so the big-image view can page
		    		// through them, opening at the tapped position arg2.
		    		for (int i = 0; i < curshopimg.getData().size(); i++) {
						infoModel.add(curshopimg.getData().get(i).getPicurl());
					}
					Type usertype = new TypeToken<List<String>>() {
					}.getType();
					String model = gson.toJson(infoModel, usertype);

					Intent it = new Intent(CouponsParticular.this, ShopShowBigImg.class);
					it.putExtra("model", model);
					it.putExtra("index", arg2);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}	
		    }
		});
		
		// 请求店铺图片
		startImgList();

		//同商家所有优惠券推荐界面
		coupons_linear = (LinearLayout) findViewById(R.id.coupons_linear);
		couponslistview = (CouponsListView) findViewById(R.id.couponslistview);
		// Wrapped around couponsModel, whose list the coupons handler clears and refills in place.
		couponsadapter = new CouponsListAdapter(this, couponsModel, handler);
		couponslistview.setAdapter(couponsadapter);
		coupons_linear.setVisibility(View.GONE);

		// Three independent requests are now running: branches, via startThreadConect, plus shop
		// images and same-shop coupons. They can finish in any order.
		startCouponsList();

		// 加入到跳转列表
		CouponsService.allActivity.add(this);
	}

	/**
	 * Used after a successful bind. When picture display is on and the coupon bitmap has loaded,
	 * it posts SHOW_ANIM to play ShowAnim. Otherwise it shows the success text as a toast, so the
	 * text only appears when no animation runs.
	 */
	private void startAnim(String msg) {
		ShareData share = new ShareData(this);
		boolean ifshare = share.getHasPImage();
		if (ifshare) {
			if(imagebit != null){
				handler.sendMessage(Message.obtain(handler, SHOW_ANIM, 0,1, null));				
			}else{
				printmsg(msg);
			}
		} else {
			printmsg(msg);
		}
		share.close();
	}

	private void showAnim(boolean ifthis) {
		// Without a loaded bitmap there is nothing to animate, so the call does nothing.
		if(imagebit != null){
			ScrollView01.fullScroll(ScrollView.FOCUS_UP);
			Intent it = new Intent(CouponsParticular.this, ShowAnim.class);
			it.putExtra("url", url);
			it.putExtra("BDNUM", BDNUM);
			// ShowAnim receives the coupon URL and the number of cards just bound; the fade
			// transition set after startActivity applies to this launch.
			startActivity(it);
			// 切换动画
			overridePendingTransition(R.anim.fade, R.anim.hold);	
		}
	}

	private void changeRadioBg(int checkedId) {
		// Entry 0 opens the comment list, or the comment editor when there are no comments. Entry
		// 1 shares with target 0 and entry 2 starts the bind flow. Entry 3 opens the map at branch
		// 0.
		switch (checkedId) {
		case R.id.radio_button0:
			historyId = 0;
			if (particualcoupons != null) {
				if (particualcoupons.getComments().size() > 0) {
					// Message 11 carries the shop id as obj and arg2 1, which the handler sends as
					// the comment page "index".
					handler.sendMessage(Message.obtain(handler, 11, 0, 1,
							particualcoupons.getShop().get(0).getShopid()));
				} else {
					openComment();
				}
			}
			break;
		case R.id.radio_button1:
			historyId = 1;
			handler.sendMessage(Message.obtain(handler, GOTOSHARE, 0, 1, null));
			break;
		case R.id.radio_button2:
			historyId = 2;
			gotoChoose();
			break;
		case R.id.radio_button3:
			clickMap(0);
			break;
		}
	}

	/**
	 * When branches are loaded, it opens ParticularMap at index value. Otherwise it acts on
	 * ifstartgetshop. State 2 (failed) shows the dialog and retries through
	 * startThreadConect(false), which sets state 3 at once. The retry and a pending state of 1 or
	 * 3 then remember value in clickMapValue, and the branch handler opens the map when the list
	 * arrives. Any other state, such as 0 with no data, shows the storeflush toast.
	 */
	private void clickMap(int value) {
		if (curbranch == null || curbranch.getData().size() <= 0) {
			if (ifstartgetshop == 2) {
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				clickMapValue = value;
				startThreadConect(false);
			}
			// After a retry from state 2, ifstartgetshop is already 3 here, so the call ends in
			// the else branch, which stores value and shows the dialog once more.
			if (ifstartgetshop != 1 && ifstartgetshop != 3) {
				printmsg(getString(R.string.storeflush));
				return;
			} else {
				clickMapValue = value;
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				return;
			}
		} else {
			Intent it = new Intent(CouponsParticular.this, ParticularMap.class);
			// The whole sorted branch list is serialized into the map intent, so the map shows the
			// same order as the branch list.
			String model = app.gson.toJson(curbranch, BranchListModel.class);
			it.putExtra("model", model);
			it.putExtra("firstshopvalue", value);
			// Request code 1 is not handled in onActivityResult, so the map's result is discarded.
			startActivityForResult(it, 1);
		}
	}

	/**
	 * Queues a request for the signed-in user's bound bank cards. The TASK_GET_USER_BIND_BANKCARD
	 * reply opens CouponsMyCard for CHOOSECARD. Without a login, the sign-in prompt appears
	 * instead.
	 */
	private void getBdCard() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
			pd.show();
			Map map1 = new HashMap();
			map1.put("activity", "CouponsParticular");
			map1.put("userid", userid);
			// The fixed index 1 asks for the first page of cards.
			map1.put("index",  1);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD, map1);
			CouponsService.newTask(task1);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Queues a follow request for the first shop. The TASK_ADD_ATTENTION reply stores the returned
	 * followshop value in ShareData. This assumes the shop list is not empty.
	 */
	private void addAttention() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
			pd.show();
			Map map1 = new HashMap();
			map1.put("activity", "CouponsParticular");
			map1.put("userid", userid);
			map1.put("shopid", particualcoupons.getShop().get(0)
					.getShopid());
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_ADD_ATTENTION, map1);
			CouponsService.newTask(task1);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Starts the bind flow when signed in: CouponsChoose returns to onActivityResult under
	 * CHOOSEADDCOUPONS.
	 */
	private void gotoChoose() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			Intent it = new Intent(CouponsParticular.this, CouponsChoose.class);
			startActivityForResult(it, CHOOSEADDCOUPONS);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Binds the first coupon with an empty ucbids string, which is the "all cards" choice from
	 * CouponsChoose. A missing or empty coupon list gets a toast instead of a request.
	 */
	private void bdACouponsAllCard() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			if (particualcoupons != null && particualcoupons.getCoupons() != null
					&& particualcoupons.getCoupons().size()>0){
				long userid = account.getUserID();
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				Map map1 = new HashMap();
				map1.put("activity", "CouponsParticular");
				map1.put("userid", userid);
				map1.put("couid",particualcoupons.getCoupons().get(0).getCouid());
				map1.put("ucbids", "");	
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_USER_COUPON_BIND_BANKCARD, map1);
				CouponsService.newTask(task1);
			}else{
				printmsg("无效优惠券");
			}
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Same request as bdACouponsAllCard, but with the card ids picked in CouponsMyCard and a
	 * different "activity" tag in the task map.
	 */
	private void bdACouponsByCard(String ucbids) {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			if (particualcoupons != null && particualcoupons.getCoupons() != null
					&& particualcoupons.getCoupons().size()>0){			
				long userid = account.getUserID();
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				Map map1 = new HashMap();
				map1.put("activity", "CouponsParticular1");
				map1.put("userid", userid);
				map1.put("couid",particualcoupons.getCoupons().get(0).getCouid());
				map1.put("ucbids", ucbids);	
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_USER_COUPON_BIND_BANKCARD, map1);
				CouponsService.newTask(task1);
			}else{
				printmsg("无效优惠券");
			}
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Asks the user to sign in. Confirming opens CouponsLand with ifStartUp false under request
	 * code 2, whose result onActivityResult ignores. The neutral button just closes the dialog.
	 */
	private void gotoLand() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(getResources().getString(R.string.youeneverland))
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(CouponsParticular.this, CouponsLand.class);
								it.putExtra("ifStartUp", false);
								startActivityForResult(it, 2);
							}
						})
				.setNeutralButton(getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		alertDialog.show();
	}

	// 显示提示信息
	private void printmsg(String msg) {
		// Long toast shared by every error and status message in this activity.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	// 已有定位则直接请求分店列表，否则先定位
	private void startThreadConect(boolean iffirst) {
		// iffirst chooses state 1 (automatic, silent on failure) or 3 (user-triggered, with error
		// toasts). With a known position the branch request starts at once; otherwise the handler
		// registers for location, and TASK_LISTEN_LOCATION later calls startShopList.
		if (CouponsConstant.curpoint != null) {
			if (iffirst) {
				ifstartgetshop = 1;
			} else {
				ifstartgetshop = 3;
			}
			startShopList();
		} else {
			if (iffirst) {
				ifstartgetshop = 1;
			} else {
				ifstartgetshop = 3;
			}
			enableMyLocation();
		}
	}

	// 冒泡排序法
	private double[] bubbleDouble(double a[]) {
		// Sorts ascending in place with bubble sort and returns the same array. For example,
		// {3,1,2} becomes {1,3,2} and then {1,2,3} in the first outer pass, and the second pass
		// changes nothing.
		int j;
		int size = a.length;
		for (int i = size - 1; i >= 1; i--) {
			for (j = 0; j < i; j++) {
				if (a[j] > a[j + 1]) {
					double temp = a[j];
					a[j] = a[j + 1];
					a[j + 1] = temp;
				}
			}
		}
		return (a);
	}

	@Override
	protected void onDestroy() {
		// 从跳转列表中删除
		CouponsService.allActivity.remove(this);
		// The worker threads are interrupted and their fields cleared. A thread that still
		// finishes can post to the handler, which is guarded by its own try blocks.
		try {
			if (shopThread != null && !shopThread.isInterrupted()) {
				shopThread.interrupt();
				shopThread = null;
			}
		} catch (Exception e) {
			;
		}
		try {
			if (imgThread != null && !imgThread.isInterrupted()) {
				imgThread.interrupt();
				imgThread = null;
			}
		} catch (Exception e) {
			;
		}
		try {
			if (couponsThread != null && !couponsThread.isInterrupted()) {
				couponsThread.interrupt();
				couponsThread = null;
			}
		} catch (Exception e) {
			;
		}
		// Closes the database adapter opened in onCreate and shared with the image adapter and
		// loader.
		m_MyDataBaseAdapter.close();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Stops location delivery while hidden; onRestart re-registers if a branch request is
		// still waiting for a fix.
		disableMyLocation();
		// Closes the share popup so it does not stay attached to a window that is no longer
		// visible.
		if (pop.isShowing()) {
			pop.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		// A map request left over from before the pause is dropped, so a late branch result will
		// not open the map unasked.
		clickMapValue = -1;
		// Registers this instance with CouponsService, presumably as the target for the result
		// routing handled in refresh.
		CouponsService.setParticular(this);
		// Reloads or hides the coupon picture, because the picture preference may have changed
		// while the user was away.
		flushimg();
		app.initBMapMan();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A branch request still waiting for a location fix registers again, as onStop removed it.
		if ((ifstartgetshop == 1 || ifstartgetshop == 3) && CouponsConstant.curpoint == null) {
			enableMyLocation();
		}
	}

	/**
	 * Shows the server message and clears the stored login flag, so the next action that needs an
	 * account prompts for sign-in. Used when fetching bank cards returns a non-zero ret.
	 */
	private void errorReland(String er) {
		printmsg(er);
		ShareData account = new ShareData(this);
		account.setIfLanded(false);
		account.close();
	}

	@Override
	public void init() {
	}

	@Override
	public void refreshobj(Object... objects) {
	}

	@Override
	public void refresh(Message msg) {
		// Every task result except the comment pass-through closes the wait dialog; that one came
		// from another screen and had no dialog of its own.
		if (CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE != msg.what) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (msg.what) {
		case CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE:
	        // Re-posted to the handler so that the model update and the comment views are changed
	        // in handleMessage.
	        handler.sendMessage(handler.obtainMessage(CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE, msg.obj));
			break;
		case CouponsTask.TASK_GET_LOCATION:
			// 更新当前位置的距离
			try {
				// Coordinates become microdegrees, multiplied by 1E6 and truncated to int, as the
				// GeoPoint expects; 31.2 becomes 31200000. The distance rules from onCreate then
				// apply, and any failure, such as a null model, is swallowed.
				Location location = (Location)(msg.obj);
				CouponsConstant.curpoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				double m = CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,
						particualcoupons.getShop().get(0).getLatDouble(),
						particualcoupons.getShop().get(0).getLngDouble(), true);
				if (m == 0
						|| (particualcoupons.getShop().get(0).getLatDouble() == 0 && particualcoupons
								.getShop().get(0).getLngDouble() == 0)) {
					;
				} else {
					nearby_location.setText(new StringBuilder().append(m)
							.append(getResources().getString(R.string.kilometre))
							.toString());
				}
			} catch (Exception e) {
			}
			break;
		// The reply to handler message 8. With ret 0 it opens a fresh CouponsParticular for the
		// returned shop data; a non-zero ret toasts the server message.
		case CouponsTask.TASK_GET_COUPONS_INFO:
			// 返回优惠券详情，打开新的详细页
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				ShopModel rtModel = (ShopModel) msg.obj;
				if (rtModel != null) {
					if(rtModel.getRet() == 0){
						try {
							Intent it = new Intent(this, CouponsParticular.class);
							String model = app.gson.toJson(rtModel.getData(),
									ShopInfoModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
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
		case CouponsTask.TASK_GET_SHOP_COMMENT:
			// 返回评论列表，打开评论页
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CommentsModel rtModel = (CommentsModel) msg.obj;
				if (rtModel != null) {
					if(rtModel.getRet() == 0){
						try {
							// CouponsCritique receives the comment list plus the full current
							// model, shop name, coupon id and shop id; a serialization failure
							// ends in the serverwrong toast.
							String model = gson.toJson(rtModel,
									CommentsModel.class);
							Intent it = new Intent(CouponsParticular.this,
									CouponsCritique.class);
							// 转成ShopInfoModel
							Type usertype = new TypeToken<ShopInfoModel>() {
							}.getType();
							String particmodel = app.gson.toJson(
									particualcoupons, usertype);
							it.putExtra("particmodel", particmodel);
							it.putExtra("model", model);
							it.putExtra("shopname", particualcoupons
									.getShop().get(0).getShopname());
							it.putExtra("couid", particualcoupons.getCoupons()
							.get(0).getCouid());
							it.putExtra("shopid", particualcoupons.getShop()
							.get(0).getShopid());
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
							printmsg(getResources().getString(
									R.string.serverwrong));
						}
					}else{
						printmsg(rtModel.getMsg());
					}

				} else {
					printmsg(getResources().getString(
							R.string.nonedata));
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
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CardModel rt = (CardModel) msg.obj;					
				if (rt != null) {
					if(rt.getRet() == 0){
						//选择添加项目
						try {
							// Opens the card picker under CHOOSECARD with activity 0; the chosen
							// card ids come back as "ucbids" in onActivityResult.
							Intent it = new Intent(CouponsParticular.this,
									CouponsMyCard.class);
							String model = app.gson.toJson(rt,
									CardModel.class);
							it.putExtra("model", model);
							it.putExtra("activity", 0);
							startActivityForResult(it, CHOOSECARD);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// A non-zero ret here also signs the user out locally through errorReland.
						errorReland(rt.getMsg());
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
		case CouponsTask.TASK_ADD_ATTENTION:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				FollowBackModel rt = (FollowBackModel) msg.obj;
				if (rt != null) {
					if(rt.getRet() == 0){
						ShareData share = new ShareData(this);
						// Stores the server's followshop value before showing its message; ret 0
						// and non-zero both end in a toast of rt.getMsg().
						share.setLandfollow(rt.getData().getFollowshop());
						share.close();
						printmsg(rt.getMsg());
					}else{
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
			// 返回绑定结果
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				BdCouponsModel rt = (BdCouponsModel) msg.obj;
				if (rt != null) {
					if(rt.getRet() == 0){
						// Remembers how many cards were bound, for the success text and for
						// ShowAnim's BDNUM extra.
						BDNUM = rt.getData().getBdnum();
						try {
							// Flags set on the pocket and my-coupons screens, presumably telling
							// them to reload when next shown.
							CouponsPocket.TOCOUPONSINFO = 1;
							CouponsMyCoupons.ifflushnat = true;
							ShareData share = new ShareData(this);
							// Adds the newly bound count to the stored total; a stored 2 plus 3
							// new binds becomes 5.
							share.setLanddowns(share.getLanddowns()+BDNUM);
							share.close();
							startAnim("已成功把优惠券绑定到您的"+BDNUM+"张银行卡！");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						// One specific server failure message is swapped for a different text
						// before it is shown; any other message is displayed unchanged.
						if(rt.getMsg().equals("绑券失败！请咨询相关人员！")){
							rt.setMsg("尚未绑定银行卡，请先绑定银行卡");
						}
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
		// Sent by bdCoupons; it enters the same bind flow as the bottom bind entry.
		case CouponsTask.TASK_SHOW_P_ANIM:
			gotoChoose();
			break;
		// Lets another component ask this screen to reload or hide its coupon picture.
		case CouponsTask.TASK_FLUSH_PARTICULAR: 
			flushimg();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens IssueCritique for the first shop with curactivity 1 and the serialized model, or the
	 * sign-in prompt when not logged in.
	 */
	private void openComment() {
		ShareData account = new ShareData(this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			Intent it = new Intent(this,IssueCritique.class);
			it.putExtra("shopid", particualcoupons.getShop().get(0)
					.getShopid());
			//判断当前所在的页面
			it.putExtra("curactivity", 1);
			// 转成ShopInfoModel
			Type usertype = new TypeToken<ShopInfoModel>() {
			}.getType();
			String particmodel = app.gson.toJson(particualcoupons, usertype);
			it.putExtra("particmodel", particmodel);
			startActivity(it);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Share request code posted by the popup targets and by bottom entry 1. Further down,
	 * clickMapValue holds -1 for no pending map open, or the branch index to open once branches
	 * load.
	 */
	private final int GOTOSHARE = 3001;
	// 待打开地图的分店位置
	private int clickMapValue = -1;
	// 其他分店数量
	private int othershopnum = 0;
	/**
	 * Created on the main thread with the activity, so worker-thread messages and location updates
	 * are all handled on the UI thread here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTOSHARE:
				// Mirrors the onCreate guard: without a coupon and a shop there is nothing to
				// share.
				if (particualcoupons == null
						|| particualcoupons.getCoupons().size()<= 0
						|| particualcoupons.getShop().size()<=0) {
					printmsg("无效优惠券");
				} else {
					Intent it = new Intent(CouponsParticular.this,
							ShareActivity.class);
					// 转成ShopInfoModel
					Type usertype = new TypeToken<ShopInfoModel>() {
					}.getType();
					String particmodel = app.gson.toJson(particualcoupons,
							usertype);
					it.putExtra("particmodel", particmodel);
					it.putExtra("weibo", msg.arg1);
					startActivity(it);
				}
				break;
			
			case  SHOW_ANIM :
				showAnim(true);
				break;
			// Redraws the shop image grid; this message id is not posted anywhere in this class,
			// so it comes from elsewhere.
			case 3002:
				shopimg_grid.invalidate();
				break;
			case 8:
				// 根据优惠券请求店铺详情
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				// obj must be a CouContentModel carrying a coupon id and shop id; the reply
				// arrives in refresh as TASK_GET_COUPONS_INFO.
				CouContentModel cm = (CouContentModel) msg.obj;
				Map map2 = new HashMap();
				map2.put("activity", "CouponsParticular");
				map2.put("couid", cm.getCouid());
				map2.put("shopid", cm.getShopid());
				CouponsTask task2 = new CouponsTask(CouponsTask.TASK_GET_COUPONS_INFO, map2);
				CouponsService.newTask(task2);
				break;
			case 11:
				// 请求店铺评论列表
				pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
				pd.show();
				Map map1 = new HashMap();
				map1.put("activity", "CouponsParticular");
				// The shop id arrives as obj and the comment page index as arg2.
				map1.put("shopid", msg.obj.toString());
				map1.put("index", msg.arg2);
				CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_SHOP_COMMENT, map1);
				CouponsService.newTask(task1);
				break;
			case CouponsTask.TASK_GET_COUPONS_SHOP_BRANCH:
				try {
					// The dialog is closed only while a request is pending (state 1 or 3), which
					// is when clickMap or shop_click may have opened it.
					if (ifstartgetshop == 1 || ifstartgetshop == 3) {
						try {
							if (pd.isShowing()) {
								pd.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					switch (msg.arg1) {
					case CouponsTask.TASK_RETURN_SUCCESS:
						BranchListModel rtModel = (BranchListModel) msg.obj;
						if (rtModel != null) {
							if(rtModel.getRet() == 0){
								if (rtModel.getData() == null
										|| rtModel.getData().size() <= 0) {
									// Error toasts appear only for user-triggered requests (state
									// 3). Every failure path also collapses the list and moves to
									// state 2, so the next tap on the expander or map retries.
									if (ifstartgetshop == 3) {
										printmsg(getResources().getString(
												R.string.nonedata));																				
									}
									setshopText(true);
									ifstartgetshop = 2;
								} else {
									// 按距离由近到远排列分店
									double m[] = null;
									// rbranchnum is the branch index picked in the current pass;
									// firstsize counts the branches still to place.
									int rbranchnum = 0, firstsize = 0;
									try {
										// Slot 0 is scratch space for the running minimum. The
										// distance of response branch i goes into slot i+1, so a
										// list of 3 branches needs a 4-slot array.
										m = new double[rtModel.getData().size() + 1];
										// Replaces the estimate from the model's branch count with
										// the real number of other branches.
										othershopnum = rtModel.getData().size() - 1;
										if (othershopnum > 0) {
											nearby_alllinear.setVisibility(View.VISIBLE);
										}
										// Keeps the label in step with whether the list is
										// currently expanded.
										if (openshoplist) {
											nearby_all.setText("隐藏其他分店（"
													+ othershopnum + "家）");
										} else {
											nearby_all.setText("展开其他分店（"
													+ othershopnum + "家）");
										}
										for (int i = 0; i < rtModel.getData()
												.size(); i++) {
											m[i + 1] = CouponsConstant
													.gpsGetDistance(
															CouponsConstant.curpoint,
															rtModel.getData()
																	.get(i).getLatDouble(),
															rtModel.getData()
																	.get(i).getLngDouble(),
															true);
										}
										// Metadata is copied from the response; the branch records
										// themselves are appended below in distance order.
										curbranch.setErrcode(rtModel
												.getErrcode());
										curbranch.setMsg(rtModel.getMsg());
										curbranch.setRet(rtModel.getRet());
										// 排序
										firstsize = rtModel.getData().size();
										boolean[] taken = new boolean[m.length];
										// Ordering by repeated minimum. Each pass takes the
										// smallest entry of m[1..n] not yet taken, appends that
										// branch and marks its slot in taken, so each pass adds
										// one branch. Example: m = {0,
										// 10, 2.5, 0.8} appends branch 2, then branch 1, then
										// branch 0.
										while (firstsize != 0) {
											m[0] = 0;
											// -1 marks that nothing has been chosen this pass, so
											// the first untaken slot seeds the minimum. The strict
											// > keeps the earlier branch on ties: with equal
											// distances in slots 1 and 2, branch 0 goes first.
											rbranchnum = -1;
											for (int i = 1; i < m.length; i++) {
												if (taken[i]) {
													;
												} else if (rbranchnum < 0) {
													// 对于第一个数据，例外处理
													m[0] = m[i];
													rbranchnum = i - 1;
												} else if (m[0] > m[i]) {
													// 取最小距离
													m[0] = m[i];
													rbranchnum = i - 1;
												}
											}
											// Marking the slot keeps it out of later passes; the
											// loop ends after one pass per branch.
											taken[rbranchnum + 1] = true;
											firstsize = firstsize - 1;
											// The slot index minus one maps back to the branch
											// position in rtModel's data.
											curbranch.getData().add(
													rtModel.getData().get(
															rbranchnum));
										}
										// The response list is emptied once its records have been
										// moved into curbranch.
										rtModel.getData().clear();

										// 显示最近分店的距离
										curbranchnum = 0;
										// Distance to the nearest branch, now first in curbranch;
										// it is displayed unless it comes out as 0.
										m[0] = CouponsConstant.gpsGetDistance(
												CouponsConstant.curpoint,
												curbranch.getData().get(0).getLatDouble(),
												curbranch.getData().get(0).getLngDouble(), true);
										if (m[0] != 0) {
											nearby_location.setText(new StringBuilder().append(m[0])
											.append(getResources().getString(R.string.kilometre))
											.toString());
										}
										// The original shop's branch count, not the response,
										// decides whether the generic nearshop label is shown.
										if (particualcoupons.getShop().get(0).getBranchs() == 0) {
											nearbyshop.setText(getResources().getString(R.string.nearshop));
										} else {
											// 初始化最近分店
											if (curbranch.getData().get(
													curbranchnum).getBname() != null
													&& !curbranch.getData()
															.get(curbranchnum)
															.getBname()
															.equals("")) {
												nearbyshop.setText(curbranch
														.getData()
														.get(curbranchnum)
														.getBname());
											} else {
												nearbyshop.setText(curbranch
														.getData()
														.get(curbranchnum)
														.getShopname());
											}
										}
										// The branch address fallback uses addressrealnone, a
										// different string from the addressnone used in onCreate.
										if (curbranch.getData().get(
												curbranchnum).getAddress() != null
												&& !curbranch.getData().get(
														curbranchnum)
														.getAddress()
														.equals(""))
											nearby_address.setText(curbranch
													.getData().get(curbranchnum)
													.getAddress());
										else
											nearby_address.setText(R.string.addressrealnone);
										if (curbranch.getData().get(
												curbranchnum).getTel() != null
												&& !curbranch.getData().get(
														curbranchnum).getTel()
														.equals("")) {
											nearby_phone.setText(curbranch
													.getData().get(curbranchnum)
													.getTel());
										} else {
											nearby_phone
													.setText(R.string.phonenone);
										}
										locationbutton.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													clickMap(0);
												}
										});
										
										// State 0 means the list is loaded, so clickMap now opens
										// the map directly.
										ifstartgetshop = 0;
										shoplistadapter
												.notifyDataSetChanged();
										// Honours a map tap made while the list was loading,
										// opening at the index clickMap remembered.
										if (clickMapValue >= 0
												&& curbranch != null
												&& curbranch.getData().size() > 0) {
											Intent it = new Intent(
													CouponsParticular.this,
													ParticularMap.class);
											String model = app.gson.toJson(
													curbranch,
													BranchListModel.class);
											it.putExtra("model", model);
											it.putExtra("firstshopvalue",
													clickMapValue);
											startActivityForResult(it, 1);
										}
										// The pending map request is consumed whether or not the
										// map opened.
										clickMapValue = -1;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}else{
								if (ifstartgetshop == 3) {
									printmsg(rtModel.getMsg());
								}
								setshopText(true);
								ifstartgetshop = 2;
							}
						} else {
							if (ifstartgetshop == 3) {
								printmsg(getResources().getString(
										R.string.serverwrong));
							}
							setshopText(true);
							ifstartgetshop = 2;
						}
						break;
					// Server and network failures follow the same state-2 handling as an empty or
					// non-zero reply.
					case CouponsTask.TASK_RETURN_FAIL:
						if (ifstartgetshop == 3) {
							printmsg(getResources().getString(
									R.string.serverwrong));
						}
						setshopText(true);
						ifstartgetshop = 2;
						break;
					case CouponsTask.TASK_NET_FAIL:
						if (ifstartgetshop == 3) {
							printmsg(getResources().getString(R.string.checknet));
						}
						setshopText(true);
						ifstartgetshop = 2;
						break;
					}
				} catch (Exception e) {
				}
				break;
			case CouponsTask.TASK_GET_PARTICUAL_SHOPIMG:
				try {
					switch (msg.arg1) {
					case CouponsTask.TASK_RETURN_SUCCESS:
						// A successful reply with an empty image list, or any failure, leaves the
						// image area hidden as set in onCreate.
						ParticularShopImgModel rtModel = (ParticularShopImgModel) msg.obj;
						if (rtModel != null) {
							if(rtModel.getRet() == 0){
								if (rtModel.getData() != null
										&& rtModel.getData().size() > 0) {
									try {
										// 写到列表
										curshopimg.setErrcode(rtModel.getErrcode());
										curshopimg.setMsg(rtModel.getMsg());
										curshopimg.setRet(rtModel.getRet());
										// Refilled in place because the adapter holds this same
										// list instance.
										curshopimg.getData().clear();
										for (int i = 0; i < rtModel.getData().size(); i++)
											curshopimg.getData().add(rtModel.getData().get(i));
										
										// The grid is shown and then resized to fit the number of
										// rows the image count needs.
										shopimgadapter.notifyDataSetChanged();
										// 显示图片区域
										shopimg_linear.setVisibility(View.VISIBLE);
										// Grid height in 60dp rows by image count. More than 12
										// images give 4 rows (240dp); 1 to 3 give one 80dp
										// row; 4 or 5 give 2 rows; otherwise size/3 rounded up
										// rows, so 7 images give 3 rows, 180dp.
										int k = (rtModel.getData().size() + 2) / 3;
										if(rtModel.getData().size() > 12){
											shopimg_grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CouponsConstant.dip2px(CouponsParticular.this, 60)*4));
										}else if (k == 1){
											if(rtModel.getData().size() > 3){
												shopimg_grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CouponsConstant.dip2px(CouponsParticular.this, 60)*2));												
											}else{
												shopimg_grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CouponsConstant.dip2px(CouponsParticular.this, 80)));
											}
										} else {
											shopimg_grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CouponsConstant.dip2px(CouponsParticular.this, 60)*k));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
				break;
			case CouponsTask.TASK_GET_PARTICUAL_COUPONS:
				try {
					switch (msg.arg1) {
					case CouponsTask.TASK_RETURN_SUCCESS:
						CouModel rtModel = (CouModel) msg.obj;
						if (rtModel != null) {
							if(rtModel.getRet() == 0){
								// Cleared first so that a repeated reply does not duplicate
								// entries.
								couponsModel.getList().clear();
								if (rtModel.getData().getList() != null) {
									for (int i = 0; i < rtModel.getData().getList().size(); i++) {
										// 过滤掉当前优惠券
										if(particualcoupons.getCoupons().get(0).getCouid() != rtModel
												.getData().getList().get(i)
												.getCouid()){
											// Every returned coupon except the one shown on this
											// page is kept; 3 returned with one being the current
											// coupon leaves 2.
											couponsModel.getList().add(rtModel
													.getData().getList()
													.get(i));
										}
									}
									// 如果找到至少有一个优惠券，展开同商家其他优惠券列
									if (couponsModel.getList().size() > 0) {
										// The section stays hidden when the shop has no other
										// coupons.
										coupons_linear.setVisibility(View.VISIBLE);
									}
									couponsadapter.notifyDataSetChanged();
								}
							}
						}
						break;
					default: 
						break;
					}
				} catch (Exception e) {
				}
				break;
			case CouponsTask.TASK_LISTEN_LOCATION:
				// 收到定位结果
				PositionModel pt = (PositionModel)msg.obj;
				// Stores the latest fix in the fields for later use.
				geoLat = pt.getLatDouble();
				geoLng = pt.getLngDouble();
				try {
					// Same microdegree conversion as in refresh; the position is shared through
					// CouponsConstant.curpoint with the rest of the app.
					CouponsConstant.curpoint = new GeoPoint((int) (geoLat * 1E6),
							(int) (geoLng * 1E6));
					CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,
							particualcoupons.getShop().get(0).getLatDouble(),
							particualcoupons.getShop().get(0).getLngDouble(), true);
					// A zero latitude or longitude counts as no fix, so listening continues. A
					// real fix stops updates and starts the branch request in the state
					// startThreadConect already set.
					if (geoLat != 0 && geoLng != 0) {
						disableMyLocation();
						startShopList();
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Posted by enableMyLocation when offline or when AppConstant.hascard is false, and
			// possibly by the location source. It ends the wait and moves to state 2 so a tap
			// retries.
			case CouponsTask.TASK_LISTEN_LOCATION_ERROR:
				//获取位置失败
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				setshopText(true);
				ifstartgetshop = 2;
				
				break;
			case CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE:
				// 新增评论，加入评论列表
				try {
					// obj is the comment just posted from another screen.
					CommentsContentModel model = (CommentsContentModel) msg.obj;
					if (particualcoupons != null) {
						// The count and the list are updated together, so the title total and the
						// first comment stay in step.
						particualcoupons.getShop().get(0).setComments(
								particualcoupons.getShop().get(0)
										.getComments() + 1);
						// A model with no comment list gets a new one before the comment is
						// inserted at the front.
						if (particualcoupons.getComments() != null) {
							particualcoupons.getComments().add(0, model);
						} else {
							particualcoupons
									.setComments(new ArrayList<CommentsContentModel>());
							particualcoupons.getComments().add(0, model);
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
					// If the model update fails, the view refresh below is skipped.
					break;
				}

				// 修改最近评论
				try {
					discuss_title.setText(new StringBuilder().append(
							getResources().getString(R.string.criticul)).append(
							"（共").append(particualcoupons.getShop().get(0).getComments())
							.append("条）").toString());
					// After the insert, index 0 holds the new comment, so it becomes the preview.
					if (particualcoupons.getComments().size() > 0) {
						discuss_content.setText(particualcoupons.getComments().get(0)
								.getComcontent());
					} else {
						discuss_content.setText(R.string.nevercriticul);
					}
				} catch (Exception e) {
				}

				break;
			default:
				break;
			}
		}
	};

	// 点击评论区域：有评论则查看评论，否则发表评论
	private OnClickListener discuss_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same rule as bottom entry 0: open the comment list when comments exist, otherwise
			// the editor.
			if (particualcoupons != null) {
				if (particualcoupons.getComments().size() > 0) {
					handler.sendMessage(Message.obtain(handler, 11, 0, 1,
							particualcoupons.getShop().get(0).getShopid()));
				} else {
					openComment();
				}
			}
		}
	};

	/**
	 * True while the branch list is expanded; changed only in setshopText.
	 */
	private boolean openshoplist = false;
	// 分店列表请求状态：0 已获取，1 首次请求中，2 请求失败，3 手动请求中
	private int ifstartgetshop = 0;
	// 展开或隐藏其他分店
	private OnClickListener shop_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on an open list collapses it. A tap on a closed list expands it at once, even
			// if it is still empty while a request is pending or being retried.
			if (openshoplist) {
				setshopText(true);
			} else {
				// While a request is pending the dialog waits for it; the branch handler closes it
				// in states 1 and 3.
				if (ifstartgetshop == 1 || ifstartgetshop == 3) {
					pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
					pd.show();
				} else if (ifstartgetshop == 2) {
					pd.setMessage(getResources().getString(R.string.getcouponsinfo)); 
					pd.show();
					// A failed earlier request (state 2) is retried as user-triggered, so errors
					// now show toasts.
					startThreadConect(false);
				}
				setshopText(false);
			}
		}
	};

	/**
	 * A true argument collapses: it sets the "展开" label and hides the list. A false argument
	 * expands and shows "隐藏". Both labels carry othershopnum.
	 */
	private void setshopText(boolean ifshow) {
		if (ifshow) {
			openshoplist = false;
			nearby_all.setText("展开其他分店（" + othershopnum + "家）");
			shop_listview.setVisibility(View.GONE);
		} else {
			openshoplist = true;
			nearby_all.setText("隐藏其他分店（" + othershopnum + "家）");
			shop_listview.setVisibility(View.VISIBLE);
		}
	}

	// 点击电话号码
	private OnClickListener phone_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the number back from the view, so it dials whatever nearby_phone shows,
			// including a placeholder text.
			String phonenum = nearby_phone.getText().toString();
			if (phonenum == null || phonenum.equals("")) {
				printmsg(getResources().getString(R.string.wrongphone));
				return;
			}
			String phone_number = phonenum;
			try {
				// Surrounding spaces are trimmed; an all-space text ends up empty and gets the
				// wrongphone toast.
				phone_number = phone_number.trim();
				if (phone_number != null && !phone_number.equals("")) {
					// ACTION_DIAL opens the dialer with the number filled in and places no call by
					// itself.
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + phone_number));
					startActivity(intent);
				} else {
					printmsg(getResources().getString(R.string.wrongphone));
				}
			} catch (Exception e) {
				e.printStackTrace();
				printmsg(getResources().getString(R.string.wrongphone));
			}
		}

	};

	// 验证号码的规则
	private boolean checkifphone(String str) {
		int k = 0;
		// The loop counts ASCII digit bytes, 48 to 57, over the first str.length() bytes of the
		// default-charset encoding; "12-34" gives k = 4.
		byte[] buf = str.getBytes();
		for (int i = 0; i < str.length(); i++) {
			if (buf[i] >= 48 && buf[i] <= 57) {
				k += 1;
			}
		}
		if (k < 4 && k < 14)
			return true;
		else
			return false;
	}

	// 绑定优惠券
	private OnClickListener addbutton_click = new OnClickListener() {

		// Delegates to bdCoupons, which enters the bind flow through refresh.
		@Override
		public void onClick(View arg0) {
			bdCoupons();
		}
	};
	
	/**
	 * Silent version of startAnim: it plays the bind animation when the picture setting is on and
	 * a bitmap exists, and shows no toast otherwise.
	 */
	private void startAnim() {
		ShareData share = new ShareData(this);
		boolean ifshare = share.getHasPImage();
		if (ifshare && imagebit != null) {
			handler.sendMessage(Message.obtain(handler, SHOW_ANIM, 0,0, null));			
		}
		share.close();
	}

	/**
	 * Looks up the registered instance by its name through CouponsService and hands it
	 * TASK_SHOW_P_ANIM, whose refresh case runs gotoChoose. A failed lookup or cast is only
	 * printed.
	 */
	private void bdCoupons() {
		try {
			Message msg = new Message();
			msg.what = CouponsTask.TASK_SHOW_P_ANIM;
			CouponsActivity ia = (CouponsActivity)CouponsService.getActivityByName("CouponsParticular");
			ia.refresh(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击定位按钮打开地图
	private OnClickListener location_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			clickMap(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of Back closes an open share popup and consumes the event; otherwise Back
		// and all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 分享窗口打开时直接关闭
			if (pop.isShowing()) {
				pop.dismiss();
				return true;
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sorted branch list shared with ShopListAdapter and serialized into ParticularMap's "model"
	 * extra; it is filled in place by the branch handler.
	 */
	private BranchListModel curbranch = new BranchListModel();
	/**
	 * Created in onCreate over curbranch and notified after the branches are sorted.
	 */
	private ShopListAdapter shoplistadapter = null;
	// 当前最近的分店序号
	private int curbranchnum = 0;
	// 最近一次定位的经纬度
	private double geoLat = 0.0;
	/**
	 * geoLat and geoLng are written by the TASK_LISTEN_LOCATION case; onLocationChanged uses
	 * locals of the same names instead.
	 */
	private double geoLng = 0.0;

	/**
	 * Location is requested only when AppConstant.hascard is set and the app is online;
	 * registering the handler with CouponsAplication is what brings TASK_LISTEN_LOCATION messages.
	 */
	public void enableMyLocation() {
		if (AppConstant.hascard) {
			if (app.getifOnLine()) {
				CouponsAplication.newHandler(handler);
			} else {
				try {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				printmsg(getString(R.string.checknet));
				// The failure goes through the handler so the branch state becomes 2 just as if
				// the location request itself had failed.
				handler.sendEmptyMessage(CouponsTask.TASK_LISTEN_LOCATION_ERROR);
			}
		} else {
			printmsg(getString(R.string.nocard));
			handler.sendEmptyMessage(CouponsTask.TASK_LISTEN_LOCATION_ERROR);
		}
	}

	/**
	 * Unregisters the handler from CouponsAplication; called from onStop, onPause and once a
	 * usable fix arrives.
	 */
	public void disableMyLocation() {
		CouponsAplication.removeHandler(handler);
	}

	/**
	 * Follows the TASK_LISTEN_LOCATION path: it updates curpoint and, on a fix with non-zero
	 * latitude and longitude, stops listening and requests branches. A null location is ignored.
	 */
	public void onLocationChanged(Location location) {
		if (location != null) {
			double geoLat = location.getLatitude();
			double geoLng = location.getLongitude();

			try {
				CouponsConstant.curpoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				CouponsConstant.gpsGetDistance(CouponsConstant.curpoint,
						particualcoupons.getShop().get(0).getLatDouble(),
						particualcoupons.getShop().get(0).getLngDouble(), true);
				if (geoLat != 0 && geoLng != 0) {
					disableMyLocation();
					startShopList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//刷新图像
	public void flushimg(){
		// Called from onResume and from refresh on TASK_FLUSH_PARTICULAR; the stored picture
		// setting decides whether the image area shows and loads.
		ShareData share = new ShareData(this);
		boolean ifimg = share.getHasPImage();
		if(ifimg){
			img_linear.setVisibility(View.VISIBLE);
			getimg();
		}else{
			img_linear.setVisibility(View.GONE);

		}
		share.close();
	}
	
	/**
	 * First coupon's picture URL set in onCreate; the request threads declare a local url of their
	 * own.
	 */
	private String url = null;	
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	private MainDb m_MyDataBaseAdapter = null;
	
	// 加载优惠券图片
	private void getimg() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The placeholder is sized to the screen width minus 26; a 720-pixel-wide screen gives
		// 694.
		int dpw = width - 26;
		CouponsConstant.idResizeToDrawable(this, R.drawable.wall00, dpw);
		try {
			CouponsDownloadimg asyncImageLoader = new CouponsDownloadimg( app.getifOnLine(), this, m_MyDataBaseAdapter);
			// A cached bitmap is returned at once. Otherwise the callback fires when loading ends,
			// and both paths fall back to wall00 when the result is null.
			Bitmap cachedImage1 = asyncImageLoader.loadBitmaFromFileOrUrl(CouponsConstant.CouponsimageCache, 
					url, coupons,
					new CouponsDownloadimg.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable,
							ImageView imageView, String imageUrl) {
						if (imageDrawable == null) {
							imageView.setImageResource(R.drawable.wall00);
						} else {
							imageView.setImageBitmap(imageDrawable);
							// Setting imagebit is what allows startAnim and showAnim to play the
							// bind animation.
							imagebit = imageDrawable;
						}
						}
				}, width + 200, 0);
			if (cachedImage1 == null) {
				coupons.setImageResource(R.drawable.wall00);
			} else {
				coupons.setImageBitmap(cachedImage1);
				imagebit = cachedImage1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The click listener is attached again on each call, replacing the previous one; it opens
		// the big-image view on this single URL.
		coupons.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 优惠券图片地址
		    		List<String> infoModel = new ArrayList<String>();
		    		infoModel.add(url);
		    		
					Type usertype = new TypeToken<List<String>>() {
					}.getType();
					String model = gson.toJson(infoModel, usertype);

					Intent it = new Intent(CouponsParticular.this, ShopShowBigImg.class);
					it.putExtra("model", model);
					it.putExtra("index", 0);
					startActivity(it);			
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		});
	}

	/**
	 * Coupon bitmap from getimg; null until a load succeeds and used as the gate for the bind
	 * animation.
	 */
	private Bitmap imagebit = null;
	private int width = 0, height = 0;
	/**
	 * References kept so onDestroy can interrupt the three request threads.
	 */
	private Thread shopThread, imgThread, couponsThread;
	// 请求分店列表
	private void startShopList() {
		// Builds the coupon/branch GET URL from the v1host prefix, the auth parameters, the stored
		// cell and factory ids, the first coupon id and the app id. A null reply means
		// TASK_NET_FAIL and "servererror" means TASK_RETURN_FAIL; anything else is parsed as a
		// BranchListModel for TASK_RETURN_SUCCESS.
		shopThread = new Thread() {
			public void run() {
				Message message = new Message();
				message.what = CouponsTask.TASK_GET_COUPONS_SHOP_BRANCH;
				try {
					ShareData account = new ShareData(CouponsParticular.this);
					account.getPhoneNumber();
					account.getPassword();
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					// This local url shadows the field of the same name, which still holds the
					// coupon picture.
					String url = new StringBuilder()
							.append(getResources().getString(R.string.v1host))
							.append("coupon/branch?")
							.append(CouponsAuthorize.auth(CouponsParticular.this))
							.append("&extra2=")
							.append(cellid).append("&extra=").append(facid)
							.append("&couid=")
							.append(particualcoupons.getCoupons().get(0).getCouid())
							.append("&appid=")
							.append(getResources().getString(R.string.appid))
							.toString();
					String backrs = app.executeGetByUrl(url);
					if (backrs != null) {
						if (backrs.equals("servererror")) {
							message.obj = null;
							message.arg1 = CouponsTask.TASK_RETURN_FAIL;
						} else {
							Type usertype = new TypeToken<BranchListModel>() {
							}.getType();
							BranchListModel returnModel = app.gson.fromJson(
									backrs, usertype);
							message.obj = returnModel;
							message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
						}
					} else {
						message.obj = null;
						message.arg1 = CouponsTask.TASK_NET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a parse failure or a null model, becomes
					// TASK_RETURN_FAIL so the handler can reset the branch state.
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
				try {
					// The message is still sent on failure; the handler's switch on arg1 decides
					// what the user sees.
					if (handler != null)
						handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		shopThread.start();
	}
	
	/**
	 * Stops the map manager and location updates; onResume starts the map manager again, and
	 * onRestart location updates while a branch request waits for them.
	 */
	protected void onPause() {
		// The map manager is stopped before the base onPause, and location listening is dropped
		// after it.
		app.stopBMapMan();
		super.onPause();
		this.disableMyLocation();
	}

	// 请求店铺图片列表
	private void startImgList() {
		// Same request pattern as startShopList against shop/shopimage for the first shop; the
		// reply lands in the handler's TASK_GET_PARTICUAL_SHOPIMG case.
		imgThread = new Thread() {
			public void run() {
				Message message = new Message();
				message.what = CouponsTask.TASK_GET_PARTICUAL_SHOPIMG;
				try {
					ShareData account = new ShareData(CouponsParticular.this);
					account.getPhoneNumber();
					account.getPassword();
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					String url = new StringBuilder()
							.append(getResources().getString(R.string.v1host))
							.append("shop/shopimage?")
							.append(CouponsAuthorize.auth(CouponsParticular.this))
							.append("&extra2=")
							.append(cellid).append("&extra=").append(facid)
							.append("&shopid=")
							.append(particualcoupons.getShop().get(0).getShopid())
							.append("&appid=")
							.append(getResources().getString(R.string.appid))
							.toString();
					String backrs = app.executeGetByUrl(url);
					if (backrs != null) {
						if (backrs.equals("servererror")) {
							message.obj = null;
							message.arg1 = CouponsTask.TASK_RETURN_FAIL;
						} else {
							Type usertype = new TypeToken<ParticularShopImgModel>() {
							}.getType();
							ParticularShopImgModel returnModel = app.gson.fromJson(
									backrs, usertype);
							message.obj = returnModel;
							message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
						}
					} else {
						message.obj = null;
						message.arg1 = CouponsTask.TASK_NET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
				try {
					if (handler != null)
						handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		imgThread.start();
	}
	
	//请求和第一个优惠券同商家的所有优惠券
	private void startCouponsList() {
		// Same request pattern against coupon/coupon for the first shop: page 1, 30 per page,
		// state 1, with fixed shop and coupon column selectors. The handler then drops the coupon
		// already shown.
		couponsThread = new Thread() {
			public void run() {
				Message message = new Message();
				message.what = CouponsTask.TASK_GET_PARTICUAL_COUPONS;
				try {
					ShareData account = new ShareData(CouponsParticular.this);
					account.getPhoneNumber();
					account.getPassword();
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					String url = new StringBuilder()
							.append(getResources().getString(R.string.v1host))
							.append("coupon/coupon?")
							.append(CouponsAuthorize.auth(CouponsParticular.this)).append("&appid=")
							.append(getResources().getString(R.string.appid))
							.append("&extra2=").append(cellid)
							.append("&extra=").append(facid)
							.append("&shopid=").append(particualcoupons.getShop().get(0).getShopid())
							.append("&page=").append(1).append("&pagesize=")
							.append(30).append("&state=").append(1)
							.append("&shopcolumn=").append("clmpqs").append("&coucolumn=")
							.append("acdes").toString();
					String backrs = app.executeGetByUrl(url);
					if (backrs != null) {
						if (backrs.equals("servererror")) {
							message.obj = null;
							message.arg1 = CouponsTask.TASK_RETURN_FAIL;
						} else {
							Type usertype = new TypeToken<CouModel>() {
							}.getType();
							CouModel returnModel = app.gson.fromJson(
									backrs, usertype);
							message.obj = returnModel;
							message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
						}
					} else {
						message.obj = null;
						message.arg1 = CouponsTask.TASK_NET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
				try {
					if (handler != null)
						handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		couponsThread.start();
	}

	// 下面是图片列表
	private com.mitevex.coupons.view.CouponsGridViewTouch shopimg_grid;
	// 出现与隐藏
	private LinearLayout shopimg_linear;
	// 店铺图片适配器
	private ShopImgAdapter shopimgadapter = null;
	/**
	 * Shared list instance with shopimgadapter; the image handler refills it in place and the grid
	 * click reads URLs from it.
	 */
	private ParticularShopImgModel curshopimg = new ParticularShopImgModel();
	
	//相关优惠券推荐
	private CouponsListAdapter couponsadapter = null;								
	/**
	 * Holds the same-shop coupons behind couponsadapter; its list is cleared and refilled on each
	 * successful reply.
	 */
	private CouPageModel couponsModel = new CouPageModel();

}
