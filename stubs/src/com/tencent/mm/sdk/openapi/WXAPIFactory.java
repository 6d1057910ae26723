// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): makes the messenger
// API, whose registerApp and sendReq refuse (return false) and send nothing anywhere.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
