/*
 * Async callback: success receives status code and response text, failure receives the Throwable.
 */
package com.mitevex.weibo.tengxun;

/**
 * 异步回调接口
 */
public interface QAsyncHandler {
	public void onCompleted(int statusCode, String response, Object args);

	public void onThrowable(Throwable tr, Object args);
}
