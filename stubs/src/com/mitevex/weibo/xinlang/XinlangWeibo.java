// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): the client singleton. It refuses
// sign-in: authorize answers the listener with a DialogError at once. Nothing is sent anywhere.
package com.mitevex.weibo.xinlang;

import android.app.Activity;

public class XinlangWeibo {
    public static String SERVER = "https://api.weibo.com/2/";
    private static final XinlangWeibo INSTANCE = new XinlangWeibo();
    private static String appKey;
    private String appSecret, redirectUrl;
    private AccessToken accessToken;

    public static XinlangWeibo getInstance() {
        return INSTANCE;
    }

    public static String getAppKey() {
        return appKey;
    }

    public void setupConsumerConfig(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    public void authorize(Activity activity, WeiboDialogListener listener) {
        listener.onError(new DialogError("新浪微博授权暂不可用"));
    }
}
