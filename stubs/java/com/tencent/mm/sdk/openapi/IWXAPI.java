// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; a share service): the app's
// handle on WeChat. WeChat is never installed here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
