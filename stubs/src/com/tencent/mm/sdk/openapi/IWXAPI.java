// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): the messenger API.
// The stand-in refuses: nothing is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
