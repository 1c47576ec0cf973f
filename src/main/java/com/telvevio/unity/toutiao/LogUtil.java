/*
 * Writes error-level logcat entries only while TouTiaoUtil.enableDebug is set.
 */
package com.telvevio.unity.toutiao;

import android.util.Log;

public class LogUtil {
    public static void e(String tag,String msg){
        if (TouTiaoUtil.enableDebug){
            Log.e(tag,msg);
        }
    }
}
