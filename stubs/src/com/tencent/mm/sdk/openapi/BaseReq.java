// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): a request to the
// messenger.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
