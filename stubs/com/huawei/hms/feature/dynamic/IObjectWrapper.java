/** Stand-in for HMS Core's object wrapper passed to dynamic modules. */
package com.huawei.hms.feature.dynamic;

public interface IObjectWrapper {
}
