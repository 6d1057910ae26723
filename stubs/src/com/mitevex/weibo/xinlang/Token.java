// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): an OAuth token.
package com.mitevex.weibo.xinlang;

public class Token {
    private final String token;

    public Token(String token) {
        this.token = token;
    }
}
