/*
 * Static helpers that save, read and remove one long time value under the key "time" in the store
 * named by FILE_NAME. Each call builds a fresh SimpleDirCache, so nothing is held between calls.
 */
package com.oblaria.db.Sp;

import android.content.Context;

/** 
* 描述：账号注册计时时间缓存
*/
public class RegistCountDownCache {
    /**
     * A separate store name keeps this value apart from the password countdown.
     */
    private static final String FILE_NAME = "regist_countDownTime";

    
    private static final String P_TIME = "time";

    
    /** 
     * <p>savetime</p> 
     * @param context
     * @param time
     */
    public static void saveTime(Context context, long time) {
        SimpleDirCache cache =new SimpleDirCache(context,FILE_NAME);
        cache.save(P_TIME, time);
    }
    
    public static long getTime(Context context) {
        SimpleDirCache cache =new SimpleDirCache(context,FILE_NAME);
        return cache.getLong(P_TIME);
    }
    
    public static boolean deleteTime(Context context) {
        SimpleDirCache cache =new SimpleDirCache(context,FILE_NAME);
        return cache.remove(P_TIME);
    }
}
