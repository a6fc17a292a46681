package com.huawei.hms.mlsdk.gesture;

/**
 * Internal use constructor tag class
 */
class RemoteHandKeypointCtorTag {
}
