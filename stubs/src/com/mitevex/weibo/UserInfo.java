// Stand-in for the weibo wrapper's user record (com.mitevex.weibo.UserInfo): the token pair of a
// bound weibo account. The sign-in stand-ins refuse, so none is ever made by them.
package com.mitevex.weibo;

public class UserInfo {
    private String token, tokenSecret;

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
