/*
 * Runs MainActivity under Robolectric and checks its window setup, lifecycle dispatch, age-signals
 * chain, memory query and URL opening. Most tests build the activity through create(), which first
 * registers a lifecycle listener that records each callback name, so a test can see which
 * callbacks the base Activity dispatched. Results are read from the decor view's system UI flags,
 * the window attributes, the started intent and the messages logged under the Engine and
 * AgeSignals tags.
 */
package com.talnemex.doorkickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact flag set the activity is expected to apply, so a missing or extra flag fails the
     * equality checks.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Names of the lifecycle callbacks, in the order they arrive; JUnit makes a new test instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> lifecycle = new ArrayList<>();

    /** Creates MainActivity, recording the lifecycle callbacks that the base Activity dispatches. */
    private ActivityController<MainActivity> create() {
        Application application = RuntimeEnvironment.getApplication();
        // The proxy answers every callback by recording its method name and returning null, which
        // fits because these callbacks return void; registering it before the activity is built is
        // what lets onActivityCreated be seen.
        application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> { lifecycle.add(method.getName()); return null; }));
        return Robolectric.buildActivity(MainActivity.class).create();
    }

    private static List<String> engineLog() {
        // Only the message texts are kept, in logged order, so tests can search and slice them as
        // plain strings.
        return ShadowLog.getLogsForTag("Engine").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startReachesGameActivityAndSetsOrientation() {
        MainActivity activity = create().get();
        assertTrue(lifecycle.contains("onActivityCreated"));
        assertEquals(activity, MainActivity.mThis);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void systemUiIsHiddenOnCreateAndWhenFocusIsGainedOnly() {
        ActivityController<MainActivity> controller = create();
        Window window = controller.get().getWindow();
        View decor = window.getDecorView();
        // These values are checked right after create, before start or focus, so onCreate alone
        // must set them.
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                window.getAttributes().layoutInDisplayCutoutMode);

        controller.start().resume().visible();
        // Clearing the flags and then losing focus must leave them cleared; only regaining focus
        // may apply them again.
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        controller.windowFocusChanged(true);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void resumeReachesGameActivityAndHidesSystemUi() {
        ActivityController<MainActivity> controller = create();
        View decor = controller.get().getWindow().getDecorView();
        // Clearing before start makes the later check prove that the resume path itself applies
        // the flags.
        decor.setSystemUiVisibility(0);
        controller.start().resume();
        assertTrue(lifecycle.contains("onActivityResumed"));
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void ageSignalsRunFromTheStartToTheResult() {
        create();
        List<String> log = engineLog();
        int features = log.indexOf("getApplicableAgeFeatures: asked for ApplicableAgeFeaturesResult");
        assertTrue(features >= 0);
        // The five messages must directly follow the first request in this order, with nothing
        // logged between them.
        assertEquals(List.of(
                "_lambda$requestAgeSignals$0: got ApplicableAgeFeaturesResult",
                "requestAgeSignalsAccess: asked for AgeSignalsAccessResult",
                "_lambda$requestAgeSignalsAccess$0: got AgeSignalsAccessResult",
                "checkAgeSignals: asked for AgeSignalsResult",
                "retrieveAgeSignals: AgeSignalsResult handed to onAgeSignalsResult"), log.subList(features + 1, features + 6));
    }

    @Test
    public void eachAgeSignalFailureReachesItsLogger() {
        String[] messages = {"getApplicableAgeFeatures failed", "requestAgeSignalsAccess failed", "checkAgeSignals failed"};
        // Ids 0 to 2 cover both numbered cases and one value that falls to the default case.
        for (byte classId = 0; classId < messages.length; classId++) {
            Exception failure = new Exception("failure " + classId);
            new MainActivity$$ExternalSyntheticLambda0(classId).onFailure(failure);
            // Each failure must add exactly one AgeSignals entry, so entry n belongs to failure n.
            ShadowLog.LogItem item = ShadowLog.getLogsForTag("AgeSignals").get(classId);
            assertEquals(Log.WARN, item.type);
            assertEquals(messages[classId], item.msg);
            assertEquals(failure, item.throwable);
        }
    }

    @Test
    public void memoryInfoFillsTotalAndAvailableAsFarAsTheArrayReaches() throws Exception {
        // Reads MemTotal from the first line of the host's meminfo: "MemTotal: 16000000 kB" loses
        // its non-digits, giving 16000000, times 1024 gives 16384000000 bytes.
        long total = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "")) * 1024;
        long[] info = new long[3];
        MainActivity.Java_GetMemoryInfo(info);
        assertEquals(total, info[0]);
        assertTrue(info[1] > 0 && info[1] < total);
        // The third slot stays 0, so only total and available are written; a one-element array
        // still receives the total.
        assertEquals(0, info[2]);
        long[] one = new long[1];
        MainActivity.Java_GetMemoryInfo(one);
        assertEquals(total, one[0]);
    }

    @Test
    public void openUrlStartsAViewIntent() {
        MainActivity activity = create().get();
        MainActivity.Java_OpenURL("https://example.org/news");
        // The shadow of the created activity records the intent the static call started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/news"), started.getData());
    }
}
