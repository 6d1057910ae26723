// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): makes the messenger
// API, whose registerApp and sendReq refuse (return false) and send nothing anywhere; sendReq says so
// on the screen, where WeChat would have opened.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Toast.makeText(context, "微信分享暂不可用", Toast.LENGTH_LONG).show();
                return false;
            }
        };
    }
}
