package com.mitevex.coupons.ui.view;

/**
 * 
 * 弹出框的显示与隐藏
 * 
 */
public interface ViewBaseAction {
	/**
	 * 显示弹出框
	 */
	public void show();// 显示

	/**
	 * 隐藏弹出框
	 */
	public void hide();// 隐藏

}
