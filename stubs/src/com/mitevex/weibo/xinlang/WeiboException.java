// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): an error answer of the service.
package com.mitevex.weibo.xinlang;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
    }
}
