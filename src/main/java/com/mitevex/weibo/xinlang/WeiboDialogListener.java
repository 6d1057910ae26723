package com.mitevex.weibo.xinlang;

import android.os.Bundle;

/**
 * Implementers must handle all four outcomes; server-side Weibo errors and dialog errors arrive
 * through separate methods with different types.
 */
public interface WeiboDialogListener {
	
	/**
     * A callback function. When the dialog box has finished successfully loaded,
     * it will be invoke the method
     * @param values
     *        key-value string parameters.
     */
    public abstract void onComplete(Bundle values);

    /**
     * A callback function. When the dialog box has responded to a log off,
     * it will be invoke the method
     */
    public abstract void onCancel();

    /**
     * A callback function. When the method calls a weibo error,
     * it will be invoke the method .
     * @param e
     *        the weibo error
     */
    public abstract void onWeiboException(WeiboException e);

    /**
     * A callback function. When the method calls a error,
     * it will be invoke the method.
     * @param e
     *        the error
     */
    public abstract void onError(DialogError e);

}
