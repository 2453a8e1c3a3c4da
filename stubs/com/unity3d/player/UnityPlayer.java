/*
 * Stand-in for Unity's UnityPlayer, which no registry serves. UnitySendMessage logs each message
 * under the tag "Unity" as "object.method(text)", so that a run can read what Unity would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String text) {
		Log.i("Unity", gameObject + "." + method + "(" + text + ")");
	}
}
