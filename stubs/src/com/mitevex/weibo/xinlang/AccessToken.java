// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): the access token of a signed-in
// user.
package com.mitevex.weibo.xinlang;

public class AccessToken extends Token {
    private final String secret;
    private String expiresIn;

    public AccessToken(String token, String secret) {
        super(token);
        this.secret = secret;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
