// Stands in for the Douyin open SDK (sign-in and sharing host): signing in with Douyin.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        /** The permissions asked for, comma separated. */
        public String scope;
    }

    public static class Response extends BaseResp {
        public String authCode, grantedPermissions;

        @Override
        public int getType() { return 2; }
    }
}
