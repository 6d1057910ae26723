// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): a message to share.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String description;

    public interface IMediaObject {
    }
}
