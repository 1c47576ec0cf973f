/*
 * Stand-in for Unity's UnityPlayer, for builds and tests outside Unity. Unity brings the real
 * class; this one only logs each message under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
