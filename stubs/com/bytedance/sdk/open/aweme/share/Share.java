// Stands in for the Douyin open SDK (sign-in and sharing host): sharing media.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
    public static class Request extends BaseReq {
        /** Content URIs of the images or videos to share. */
        public final ArrayList<String> mediaUris = new ArrayList<>();
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() { return 4; }
    }
}
