package com.huawei.hms.mlsdk.gesture;

/**
 * Internal use dynamic analyser tag class
 */
class RemoteGestureCtorTag {
}
