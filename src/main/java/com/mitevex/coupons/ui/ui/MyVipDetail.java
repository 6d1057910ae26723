/*
 * Shows one membership card from two JSON strings passed in by the caller: the card's own details
 * and a shared document holding every card's shops and levels. onCreate binds the views, parses
 * both strings, keeps only the shop and levels whose svcid matches this card, and prepares a popup
 * menu. The parsed card, its shop and the raw shared string are kept in fields so that onClick can
 * pass them on to the record, class, shop and transfer screens. The popup offers delete, share and
 * call actions, and only the call action does anything beyond a toast.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.MyVipRightAdapter;
import com.mitevex.coupons.ui.adapter.VipGridViewLevelAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.domain.CategoryData;
import com.mitevex.coupons.ui.domain.MyVipApplyShop;
import com.mitevex.coupons.ui.domain.MyVipBean;
import com.mitevex.coupons.ui.domain.MyVipDetailInfo;
import com.mitevex.coupons.ui.domain.MyVipLevel;

import java.util.ArrayList;
import java.util.List;

public class MyVipDetail extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title;
	private ImageView iv_pop;
	private RelativeLayout look_record, rl_class_instraction, rl_apply_shop,rl_transfer;
	/**
	 * Always this activity; it serves as both the Context and the click listener for every view
	 * registered in initdata.
	 */
	private MyVipDetail mContext;
	private ImageView vip_pic;

	private TextView vip_bankno_name;
	private TextView get_vip_account;
	private TextView uvc_discount;
	/**
	 * The parsed card; the transfer action serializes it back to JSON for the next screen.
	 */
	private MyVipDetailInfo myVipDetailInfo;
	private TextView vipcardno;
	private String svcId;
	private GridView gd_levels;
	private VipGridViewLevelAdapter adapter;
	private List<MyVipLevel> levels;
	/**
	 * The shop whose svcid matches this card; it stays null when no shop matches or the extras
	 * were absent.
	 */
	private MyVipApplyShop applyShop;
	private MyVipBean myVipBean;
	private String uvcId;
	private PopupWindow pop;
	private ListView lv;
	private View view;
	/**
	 * A multiplier on the measured row height, used when sizing the popup.
	 */
	private int NUM_OF_VISIBLE_LIST_ROWS = 3;
	/**
	 * The raw shared JSON, kept unparsed so it can be handed on unchanged to the class-instruction
	 * screen.
	 */
	private String vipvipres;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a custom title to be requested before setContentView, and setFeatureInt
		// only takes effect after the content is set, so these three calls must stay in this
		// order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.vip_list_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.vip_top_title);
		// initview must come first because initdata writes into the views it looks up; the popup's
		// ListView is created last and is only touched when the user clicks.
		initview();
		initdata();
		initPopupWindow();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.left_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_pop = (ImageView) findViewById(R.id.iv_pop);
		look_record = (RelativeLayout) findViewById(R.id.look_record);
		rl_class_instraction = (RelativeLayout) findViewById(R.id.rl_class_instraction);
		rl_apply_shop = (RelativeLayout) findViewById(R.id.rl_apply_shop);
		rl_transfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		vip_pic = (ImageView) findViewById(R.id.vip_pic);
		vip_bankno_name = (TextView) findViewById(R.id.vip_bankno_name);
		get_vip_account = (TextView) findViewById(R.id.get_vip_account);
		uvc_discount = (TextView) findViewById(R.id.uvc_discount);
		vipcardno = (TextView) findViewById(R.id.vipcardno);
		gd_levels = (GridView) findViewById(R.id.gd_levels);

	}

	private void initdata() {

		String vipres = getIntent().getStringExtra("viplistres");
		vipvipres = getIntent().getStringExtra("vipvipres");

		// The screen is filled in only when both extras are present; otherwise every field stays
		// null and only the listeners below take effect.
		if (vipres != null && vipvipres != null) {

			myVipDetailInfo = BaseApplication.gson.fromJson(vipres,
					MyVipDetailInfo.class);
			tv_title.setText(myVipDetailInfo.getSvcshopname());
			vipcardno.setText("NO." + myVipDetailInfo.getSvcid());
			vip_bankno_name.setText("绑定卡号:" + myVipDetailInfo.getUvc_cardno()
					+ "(" + myVipDetailInfo.getUvc_bankname() + ")");
			get_vip_account.setText(myVipDetailInfo.getBlance() + "/"
					+ myVipDetailInfo.getAllnum());
			uvc_discount.setText(myVipDetailInfo.getUvc_discount());
			// svcId selects this card's entries from the shared lists below, and uvcId is
			// forwarded to the record screen.
			svcId = myVipDetailInfo.getSvcid();
			uvcId = myVipDetailInfo.getUvc_id();

			myVipBean = BaseApplication.gson
					.fromJson(vipvipres, MyVipBean.class);
			List<MyVipApplyShop> shops = myVipBean.getData().getMore()
					.getShops();

			// The loop does not break, so when several shops share the svcid, the last one wins.
			for (int i = 0; i < shops.size(); i++) {
				if (svcId.equals(shops.get(i).getSvcid())) {
					applyShop = shops.get(i);
				}

			}

			List<MyVipLevel> viplevels = myVipBean.getData().getMore()
					.getLevels();
			// A fresh list holds only this card's levels, in their original order from the shared
			// data.
			levels = new ArrayList<MyVipLevel>();
			for (int i = 0; i < viplevels.size(); i++) {
				if (viplevels.get(i).getSvcid().equals(svcId)) {
					MyVipLevel myVipLevel = viplevels.get(i);
					levels.add(myVipLevel);
				}
			}
			adapter = new VipGridViewLevelAdapter(mContext, levels);
			// One column per level, so all of this card's levels sit in a single row of the grid.
			gd_levels.setNumColumns(levels.size());
			gd_levels.setAdapter(adapter);

		}

		// These are registered outside the block above, so the back button and the other rows
		// respond even when the extras were missing.
		left_back.setOnClickListener(mContext);
		iv_pop.setOnClickListener(mContext);
		look_record.setOnClickListener(mContext);
		rl_class_instraction.setOnClickListener(mContext);
		rl_apply_shop.setOnClickListener(mContext);
		rl_transfer.setOnClickListener(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			finish();
			break;
		case R.id.look_record:
			Intent it = new Intent(mContext, RecordActivity.class);
			it.putExtra("uvcid", uvcId);
			mContext.startActivity(it);
			break;
		case R.id.rl_class_instraction:
			Intent itclass = new Intent(mContext, VipClassInstractionActivity.class);
			itclass.putExtra("svcid", svcId);
			itclass.putExtra("res", vipvipres);
			mContext.startActivity(itclass);
			break;
		case R.id.rl_apply_shop:
			Intent itapply = new Intent(mContext, ApplyShopActivity.class);
			// The matched shop is re-serialized, so the shop screen receives only this one shop
			// rather than the whole shared list.
			String applyshopres = BaseApplication.gson.toJson(applyShop);
			itapply.putExtra("applyres", applyshopres);
			mContext.startActivity(itapply);
			break;
		case R.id.rl_transfer:
			//将转让的信息传过去
			String vipInfoRes = BaseApplication.gson.toJson(myVipDetailInfo);
			Intent ittransfer = new Intent(mContext, VipTransferActivity.class);
			ittransfer.putExtra("vipInfoRes", vipInfoRes);
			mContext.startActivity(ittransfer);
			// After handing the card to the transfer screen, this screen closes, so going back
			// does not return to it.
			finish();
			break;
		case R.id.iv_pop:
			// icons and contents are parallel arrays, so index i pairs each icon with its label;
			// the item positions 0 to 2 used below depend on this order.
			int[] icons = { R.drawable.delete, R.drawable.share,
					R.drawable.contact };
			String[] contents = { "删除", "分享", "联系" };
			List<CategoryData> categoryDatas = new ArrayList<CategoryData>();
			for (int i = 0; i < contents.length; i++) {
				CategoryData categoryData = new CategoryData();

				categoryData.setIcon(icons[i]);
				categoryData.setName(contents[i]);
				categoryDatas.add(categoryData);
			}
			MyVipRightAdapter adapter = new MyVipRightAdapter(mContext,
					categoryDatas);
			lv.setAdapter(adapter);
			// Measuring with 0,0 means an unspecified size, so the list reports its natural width
			// and height.
			lv.measure(0, 0);

			pop.setWidth(lv.getMeasuredWidth());
			// For example, a measured height of 40 gives (40 + 20) * 3 = 180 pixels.
			pop.setHeight((lv.getMeasuredHeight() + 20)
					* NUM_OF_VISIBLE_LIST_ROWS);
			// A new item listener replaces the previous one on each click, so only one is ever
			// active.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(mContext, "敬请期待", Toast.LENGTH_LONG).show();
						break;
					case 2:
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle("你确定要拨打这个电话吗？");
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Without a matched shop there is no phone number, so
										// confirming does nothing.
										if (applyShop == null) {
											return;
										}
										Intent intent = new Intent(
												android.content.Intent.ACTION_CALL,
												Uri.parse("tel:"
														+ applyShop.getTel()));
										startActivity(intent);
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						break;
					}
					// The popup closes after any item is chosen, including the two placeholder
					// items.
					pop.dismiss();

				}
			});

			// A second tap on the same icon while the popup is open closes it instead of reopening
			// it.
			if (pop.isShowing()) {
				pop.dismiss();

			} else {

				pop.showAsDropDown(v);
			}

			break;
		}

	}

	/**
	 * Builds the popup once; onClick later sets its adapter and size each time it is opened.
	 */
	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.vip_right_popupwindow,
				null);
		lv = (ListView) view.findViewById(R.id.pop_listview);
		// The final true makes the popup focusable, so a back press or outside touch dismisses it.
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		pop.setOutsideTouchable(true);
		// A tap on the popup's own background, outside the list rows, also closes it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}
}
