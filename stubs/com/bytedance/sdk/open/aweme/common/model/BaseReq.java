// Stands in for the Douyin open SDK (sign-in and sharing host): a request to Douyin.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
