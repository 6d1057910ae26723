// Stand-in for the Tencent weibo wrapper (com.mitevex.weibo.tengxun): the OAuth 1 client. It
// refuses: no tokens are fetched (all stay null), and publishMsg answers a refusal as the service's
// JSON, never null. Nothing is sent anywhere.
package com.mitevex.weibo.tengxun;

import android.content.Context;

public class MyWeiboSync {
    private static final String REFUSED = "{\"ret\":4,\"msg\":\"腾讯微博分享暂不可用\"}";
    private String tokenKey, tokenSecrect, accessTokenKey, accessTokenSecrect;

    public MyWeiboSync(Context context) {
    }

    public void getRequestToken() {
    }

    public String getAuthorizeUrl() {
        return null;
    }

    public void getAccessToken(String tokenKey, String tokenSecret, String verifier) {
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getTokenSecrect() {
        return tokenSecrect;
    }

    public String getAccessTokenKey() {
        return accessTokenKey;
    }

    public String getAccessTokenSecrect() {
        return accessTokenSecrect;
    }

    public String publishMsg(String key, String secret, String text) {
        return REFUSED;
    }

    public String publishMsg(String key, String secret, String text, String picPath) {
        return REFUSED;
    }
}
