/*
 * Base class for tab pages. The constructor inflates a shared layout with a title bar (title, area
 * button, mail button and search field) and a content frame, then exposes those views as public
 * fields. Subclasses override initData to choose which title-bar views show and to place their own
 * view in flContent.
 */
package com.mitevex.coupons.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

public class BaseTabPager {
	public Context mContext;
	public TextView tvTitle;	//标题
	public Button btArea;		//区域
	public ImageButton ibMail;	//邮件
	public EditText ibSearch;	//搜索
	public FrameLayout flContent;	//内容区域
	public RelativeLayout rl_common_title;	//标题区域
	private View rootView;	//base总布局
	
	public BaseTabPager (Context context){
		this.mContext = context;
		// Runs inside the super constructor, so the view fields are ready before a subclass
		// constructor body runs.
		rootView = initView();
	}
	
	private View initView() {
		View view = View.inflate(mContext, R.layout.tab_base_pager, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_bar_title);
		btArea = (Button) view.findViewById(R.id.bt_title_bar_area);
		ibMail = (ImageButton) view.findViewById(R.id.ib_title_bar_mail);
		ibSearch = (EditText) view.findViewById(R.id.ib_title_bar_search);
		flContent = (FrameLayout) view.findViewById(R.id.fl_tab_base_pager_content);
		rl_common_title = (RelativeLayout) view.findViewById(R.id.rl_common_title);
		//禁止软键盘弹出
		ibSearch.setFocusable(false);
		
		return view;
	}
	public View getRootView(){
		return rootView;
	}
	/**
	 * Does nothing by default and is not called by the constructor; callers must invoke it after
	 * construction.
	 */
	public void initData(){
		
	}
}
