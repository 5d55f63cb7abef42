/*
 * Runs AuHelper on a created MainActivity to check that every licence check ends refused and that
 * clearing the cache shows a toast. A check does not finish within LicenseCheck, so the test polls
 * IsEnded, idling the main looper between polls so that posted work can run.
 */
package com.talnemex.doorkickers.wadecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnemex.doorkickers.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuHelperTest {
    /**
     * Each test gets its own helper over a freshly created activity.
     */
    private final AuHelper helper = AuHelper.CreateInstance(Robolectric.buildActivity(MainActivity.class).create().get());

    @Test
    public void everyLicenseCheckEndsRefused() throws Exception {
        helper.SetPublicKey("");
        String firstLog = null;
        for (int check = 0; check < 2; check++) {
            helper.LicenseCheck();
            // The result is not ready when LicenseCheck returns, even though authorizeLicense
            // answers at once.
            assertFalse(helper.IsEnded());
            // Waits at most 500 × 10 ms, about 5 seconds.
            for (int wait = 0; wait < 500 && !helper.IsEnded(); wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(helper.IsEnded());
            assertFalse(helper.IsSucceeded());
            assertTrue(helper.GetUserMessage().endsWith("(AL-4)"));
            assertTrue(helper.GetLogMessage().contains("ALML_AUTH_ERROR(-4)"));
            if (firstLog == null) firstLog = helper.GetLogMessage();
            // A repeat check must give the same log text as the first.
            assertEquals(firstLog, helper.GetLogMessage());
        }
        // Each check logs its user message once under Engine, so two checks give exactly two
        // entries.
        assertEquals(2, ShadowLog.getLogsForTag("Engine").stream()
                .filter(item -> item.msg.equals("onWadecomLicenseCheckFinished: " + helper.GetUserMessage())).count());
    }

    @Test
    public void clearCacheShowsItsToast() {
        helper.ClearCache();
        // The toast is shown only after the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("キャッシュをクリアしました", ShadowToast.getTextOfLatestToast());
    }
}
