/*
 * Two public string constants for callers to share as identifiers.
 */
package com.mitevex.weibo;

public class MyAction {
	/********* 腾讯登录***********/
	public static final String ZZYVERIFIER = "com.zzy.receive.message";
	/** 动作类型 */
	public static final String VERIFIER = "ZZY_ACTION_VERFIER";
	
}
