/*
 * Builds the main screen by inflating a layout with a content frame and a radio group of tabs,
 * creating one BaseTabPager per tab, and swapping the chosen pager's root view into the frame.
 * onCreateView fills the pager list before any tab event can arrive. onCheckedChanged maps a radio
 * button to a pager by the button's index among the group's children, so the order of pagers must
 * match the order of the buttons in the layout.
 */
package com.mitevex.coupons.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.base.BaseTabPager;
import com.mitevex.coupons.ui.base.impl.CardDiscount;
import com.mitevex.coupons.ui.base.impl.HomePager;
import com.mitevex.coupons.ui.base.impl.MinePager;
import com.mitevex.coupons.ui.base.impl.MorePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：上方显示当前标签页，下方四个标签（首页、刷卡优惠、我的、更多）。
 * 标签页显示时调用它的initData()加载数据。
 */
public class MainContentFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
	private FrameLayout flContent;
	private List<BaseTabPager> pagers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_content, container, false);
		flContent = (FrameLayout) view.findViewById(R.id.fl_main_content_pager);
		RadioGroup rgTabs = (RadioGroup) view.findViewById(R.id.rg_main_content_tabs);
		// 标签页会启动Activity、显示对话框，所以用Activity作Context
		pagers = new ArrayList<BaseTabPager>();
		pagers.add(new HomePager(getActivity()));
		pagers.add(new CardDiscount(getActivity()));
		pagers.add(new MinePager(getActivity()));
		pagers.add(new MorePager(getActivity()));
		// check()会两次通知监听器，所以先选中首页再设监听器，首页的initData()只调用一次
		rgTabs.check(R.id.rb_main_content_home);
		rgTabs.setOnCheckedChangeListener(this);
		// Shows the home pager by hand, because the listener was attached only after the home tab
		// had been checked.
		onCheckedChanged(rgTabs, R.id.rb_main_content_home);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is turned into a child index, so the third button selects pagers.get(2),
		// the MinePager; any non-button child placed before the buttons would shift every index.
		BaseTabPager pager = pagers.get(group.indexOfChild(group.findViewById(checkedId)));
		flContent.removeAllViews();
		flContent.addView(pager.getRootView());
		// initData runs on every selection, including a return to a tab that was shown before.
		pager.initData();
	}
}
