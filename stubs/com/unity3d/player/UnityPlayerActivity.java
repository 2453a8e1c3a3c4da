/*
 * Stand-in for Unity's UnityPlayerActivity, which no registry serves: a plain Activity with no
 * engine behind it, so that the project's MainActivity can run.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
