/*
 * Two enums: page direction (first, next, last) and response format (XML or JSON).
 */
package com.mitevex.weibo.tengxun;

public class QWeiboType {
	public enum PageFlag {
		PageFlag_First, PageFlag_Next, PageFlag_Last
	}

	public enum ResultType {
		ResultType_Xml, ResultType_Json
	}

}
