// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi): the text content of a
// message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
