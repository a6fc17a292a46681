/** Stand-in for HMS ML Kit's cache key of an application and a setting. */
package com.huawei.hms.mlsdk.common;

import java.util.Arrays;

/** Equal when both the application key and the setting are equal. */
public final class AppSettingHolder<T> {
    private final Object[] parts;

    private AppSettingHolder(Object... parts) { this.parts = parts; }

    public static <T> AppSettingHolder<T> create(String key, T setting) { return new AppSettingHolder<>(key, setting); }

    @Override
    public boolean equals(Object o) { return o instanceof AppSettingHolder && Arrays.equals(parts, ((AppSettingHolder<?>) o).parts); }

    @Override
    public int hashCode() { return Arrays.hashCode(parts); }
}
