/*
 * Starts the game as Android does, inside Robolectric: creates MainActivity, resumes it and gives
 * it window focus, printing what the app and the engine stand-in log. Run: mvn test -Dtest=Launch
 */
package com.talnemex.doorkickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().windowFocusChanged(true);
    }
}
