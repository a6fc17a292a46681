/** Stand-in for HMS Core's object wrapper passed to dynamic modules. */
package com.huawei.hms.feature.dynamic;

public final class ObjectWrapper implements IObjectWrapper {
    private final Object object;

    private ObjectWrapper(Object object) { this.object = object; }

    public static IObjectWrapper wrap(Object object) { return new ObjectWrapper(object); }
}
