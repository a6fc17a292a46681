// Stands in for the Douyin open SDK (sign-in and sharing host): Douyin's answer.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    /** 0 on success. */
    public int errorCode;

    /** Which request this answers. */
    public abstract int getType();

    public boolean isSuccess() { return errorCode == 0; }
}
