package com.huawei.hms.mlsdk.gesture;

/**
 * Internal use configuration tag class
 */
class SettingCtorTag {
}
