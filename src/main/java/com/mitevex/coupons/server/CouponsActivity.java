package com.mitevex.coupons.server;

import android.os.Message;

/**
 * refreshobj takes varargs, so callers may pass nothing and get an empty array.
 */
public interface CouponsActivity {
	/**
	 * 初始化
	 */
	public void init();

	/**
	 * 消息通知处理
	 * @param msg 封装消息
	 */
	public void refresh(Message msg);

	/**
	 * 对象传递
	 * @param obj 对象集
	 */
	public void refreshobj(Object... obj);


}
