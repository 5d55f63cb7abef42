/*
 * Stand-in for the Android Game SDK's GameActivity, the activity that hosts a native game: here a
 * plain Activity, nothing more.
 */
package com.google.androidgamesdk;

import android.app.Activity;

public class GameActivity extends Activity {
}
