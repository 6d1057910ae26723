// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): runs API requests. It refuses
// every request: the listener gets a WeiboException at once, on the caller's thread. Nothing is
// sent anywhere.
package com.mitevex.weibo.xinlang;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(XinlangWeibo weibo) {
    }

    public void request(Context context, String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onError(new WeiboException("新浪微博分享暂不可用"));
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onError(WeiboException e);
    }
}
