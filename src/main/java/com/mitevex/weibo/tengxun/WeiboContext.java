/*
 * Lazily creates one shared MyWeiboSync, guarded by a static lock.
 */
package com.mitevex.weibo.tengxun;

import android.content.Context;

public class WeiboContext {
	 private static Object INSTANCE_LOCK = new Object();
     private static MyWeiboSync weibo = null;
     public static MyWeiboSync getInstance(Context ctx) {
             // Holding the lock across the check stops two threads from each constructing an
             // instance; ctx is ignored after the first call.
             synchronized( INSTANCE_LOCK ){
                     if(weibo == null) {
                             weibo = new MyWeiboSync( ctx );
                     }
                     return weibo;
             }

     }
}
