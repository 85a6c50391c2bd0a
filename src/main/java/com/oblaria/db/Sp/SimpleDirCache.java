package com.oblaria.db.Sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值缓存，存于以 name 命名的 SharedPreferences 文件
 */
public class SimpleDirCache {
    private SharedPreferences sp;

    public SimpleDirCache(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void save(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    /**
     * Returns whether the change was written.
     */
    public boolean remove(String key) {
        return sp.edit().remove(key).commit();
    }
}
