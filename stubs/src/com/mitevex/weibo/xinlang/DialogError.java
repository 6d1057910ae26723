// Stand-in for the Sina weibo wrapper (com.mitevex.weibo.xinlang): an error of the sign-in dialog.
package com.mitevex.weibo.xinlang;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
