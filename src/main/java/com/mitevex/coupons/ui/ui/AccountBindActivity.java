/*
 * Shows and toggles binding flags for three social accounts, kept as cached booleans under the
 * keys "weixin", "weibo" and "qq". onCreate inflates the layout, then initview finds the views,
 * then initdata registers listeners and draws the cached state. In onClick, each state icon flips
 * its flag in the cache and updates the icon and label. Tapping a row opens AuthActivity only when
 * its flag is true; otherwise it shows a toast. Every handler rereads the cache first, so the
 * cache, not the fields, decides each action.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.utils.CacheUtils;

/**
 * 帐号绑定页面
 * 
 */
public class AccountBindActivity extends Activity implements View.OnClickListener {
	private ImageView left_back, iv_weixin_bind_state, iv_weibo_bind_state,
			iv_qq_bind_state;
	private TextView tv_title, weixin_bind_state, weibo_bind_state,
			qq_bind_state;
	private RelativeLayout weixin_bind, weibo_bind, qq_bind;
	private AccountBindActivity mContext;
	/**
	 * Copies of the cached flags, refreshed from the cache before each use rather than trusted
	 * between clicks.
	 */
	private boolean weiXinBind, weiBoBind, qqBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bind);
		// initview must run first: it sets mContext and the view fields that initdata
		// dereferences.
		initview();
		initdata();
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		weixin_bind = (RelativeLayout) findViewById(R.id.weixin_bind);
		weixin_bind_state = (TextView) findViewById(R.id.weixin_bind_state);
		iv_weixin_bind_state = (ImageView) findViewById(R.id.iv_weixin_bind_state);
		weibo_bind = (RelativeLayout) findViewById(R.id.weibo_bind);
		weibo_bind_state = (TextView) findViewById(R.id.weibo_bind_state);
		iv_weibo_bind_state = (ImageView) findViewById(R.id.iv_weibo_bind_state);
		qq_bind = (RelativeLayout) findViewById(R.id.qq_bind);
		qq_bind_state = (TextView) findViewById(R.id.qq_bind_state);
		iv_qq_bind_state = (ImageView) findViewById(R.id.iv_qq_bind_state);
	}

	private void initdata() {
		tv_title.setText("帐号绑定");
		left_back.setOnClickListener(mContext);
		weixin_bind.setOnClickListener(mContext);
		iv_weixin_bind_state.setOnClickListener(mContext);
		weibo_bind.setOnClickListener(mContext);
		iv_weibo_bind_state.setOnClickListener(mContext);
		qq_bind.setOnClickListener(mContext);
		iv_qq_bind_state.setOnClickListener(mContext);
		/**
		 * 从缓存中获取绑定信息
		 */
		weiXinBind = CacheUtils.getBoolean(mContext, "weixin", false);
		weiBoBind = CacheUtils.getBoolean(mContext, "weibo", false);
		qqBind = CacheUtils.getBoolean(mContext, "qq", false);
		// Only a true flag changes the views. A false or missing key (default false) leaves each
		// row as the layout defines it.
		if (weiXinBind) {
			iv_weixin_bind_state.setSelected(true);
			weixin_bind_state.setText("已绑定");
		}
		if (weiBoBind) {
			iv_weibo_bind_state.setSelected(true);
			weibo_bind_state.setText("已绑定");
		}
		if (qqBind) {
			iv_qq_bind_state.setSelected(true);
			qq_bind_state.setText("已绑定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_bind:// 确认绑定微信
			// Read from the cache at click time, so a toggle made on this screen takes effect at
			// once.
			boolean isWeiXin = CacheUtils.getBoolean(mContext, "weixin", false);
			if (isWeiXin) {// 跳转到认证页面
				Intent itweixin = new Intent(mContext, AuthActivity.class);
				mContext.startActivity(itweixin);
			} else {
				Toast.makeText(mContext, "请先确认绑定微信", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_weixin_bind_state:// 绑定还是解绑
			// If "weixin" is false, one tap selects the icon, stores true and shows 已绑定. A second
			// tap reverses all three.
			weiXinBind = CacheUtils.getBoolean(mContext, "weixin", false);
			if (weiXinBind) {
				iv_weixin_bind_state.setSelected(false);
				CacheUtils.putBoolean(mContext, "weixin", false);
				weixin_bind_state.setText("未绑定");
			} else {
				iv_weixin_bind_state.setSelected(true);
				CacheUtils.putBoolean(mContext, "weixin", true);
				weixin_bind_state.setText("已绑定");
			}
			break;
		case R.id.weibo_bind:// 确认绑定微博
			boolean isWeiBo = CacheUtils.getBoolean(mContext, "weibo", false);
			if (isWeiBo) {// 跳转到认证页面
				Intent itweibo = new Intent(mContext, AuthActivity.class);
				mContext.startActivity(itweibo);
			} else {
				Toast.makeText(mContext, "请先确认绑定微博", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_weibo_bind_state:// 微博绑定还是解绑
			weiBoBind = CacheUtils.getBoolean(mContext, "weibo", false);
			if (weiBoBind) {
				iv_weibo_bind_state.setSelected(false);
				CacheUtils.putBoolean(mContext, "weibo", false);
				weibo_bind_state.setText("未绑定");
			} else {
				iv_weibo_bind_state.setSelected(true);
				CacheUtils.putBoolean(mContext, "weibo", true);
				weibo_bind_state.setText("已绑定");
			}
			break;
		case R.id.qq_bind:// 确认绑定QQ
			boolean isQQ = CacheUtils.getBoolean(mContext, "qq", false);
			if (isQQ) {// 跳转到认证页面
				Intent itqq = new Intent(mContext, AuthActivity.class);
				mContext.startActivity(itqq);
			} else {
				Toast.makeText(mContext, "请先确认绑定QQ", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_qq_bind_state:// QQ绑定还是解绑
			qqBind = CacheUtils.getBoolean(mContext, "qq", false);
			if (qqBind) {
				iv_qq_bind_state.setSelected(false);
				CacheUtils.putBoolean(mContext, "qq", false);
				qq_bind_state.setText("未绑定");

			} else {
				iv_qq_bind_state.setSelected(true);
				CacheUtils.putBoolean(mContext, "qq", true);
				qq_bind_state.setText("已绑定");
			}
			break;
		// Title-bar back closes this screen.
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}

}
