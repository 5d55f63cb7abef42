/*
 * Game activity whose lifecycle methods and age-signal flow run in the native library, while this
 * class supplies small static Java helpers that the native side calls by name. The static block
 * registers the class and loads the library before any native method can run. Native onCreate and
 * onResume reach the base-class versions only through the static forwarders to super$onCreate and
 * super$onResume. Age-signal results come back through the listener class and the static entry
 * points, which forward either to native handlers or to failure methods that only log.
 */
package com.talnemex.doorkickers;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidoyunclub.androidoyunclub_2;

import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.ApplicableAgeFeaturesResult;
import com.google.androidgamesdk.GameActivity;

public class MainActivity extends GameActivity {
	static {
		// Static initialization runs once, before any instance exists, so this registration
		// precedes every native call on the class.
		androidoyunclub_2.register(0, MainActivity.class);
		// The library must be loaded before any native method below is invoked, or that call
		// throws UnsatisfiedLinkError.
		System.loadLibrary("doorkickers");
	}

	static MainActivity mThis;

	public static native void Java_GetMemoryInfo(long[] memoryInfo);
	public static native void Java_OpenURL(String url);

	/**
	 * Implemented natively; GameActivity.onCreate runs only when native code calls
	 * onCreate$2mjvMsWR, which reaches super$onCreate.
	 */
	@Override
	public native void onCreate(Bundle savedInstanceState);

	@Override
	public native void onResume();

	@Override
	public native void onWindowFocusChanged(boolean hasFocus);

	/** Called by AuHelper when a licence check ends; the engine reads the result. */
	public native void onWadecomLicenseCheckFinished(String userMessage, String log);

	private static final String AGE_TAG = "AgeSignals";


    private native AgeSignalsManager createAgeSignalsManager ();
    private native void hideSystemUi ();
    private native void requestAgeSignals();
    private native void requestAgeSignalsAccess(AgeSignalsManager m);
    private native void retrieveAgeSignals(AgeSignalsManager m);
    private native void showAgeVerificationRequired();
    private native void _lambda$requestAgeSignalsAccess$0(AgeSignalsManager m, AgeSignalsAccessResult r);
    private native void _lambda$requestAgeSignals$0(AgeSignalsManager m, ApplicableAgeFeaturesResult r);

    /**
     * Each failure logger only warns with the exception attached; nothing retries or calls back
     * into native code.
     */
    private static void logCheckAgeSignalsFailure(Exception e) { Log.w(AGE_TAG, "checkAgeSignals failed", e); }
    private static void logRequestAgeSignalsAccessFailure(Exception e) { Log.w(AGE_TAG, "requestAgeSignalsAccess failed", e); }
    private static void logApplicableAgeFeaturesFailure(Exception e) { Log.w(AGE_TAG, "getApplicableAgeFeatures failed", e); }

    /**
     * Empty, so a successful AgeSignalsResult passed to the static entry point is dropped here.
     */
    private static void onAgeSignalsResult(AgeSignalsResult t) { }

    // Entry points for the task listeners; their names are looked up by the listener classes and native code.
    public static void $r8$lambda$4xh0dRvPl034NlNmTufkvryrwHo(Exception e) { logApplicableAgeFeaturesFailure(e); }
    public static void $r8$lambda$5g0YwN2t8w8ckNemgA3BaFJjGyI(Exception e) { logCheckAgeSignalsFailure(e); }
    /**
     * Gets a non-zero-classId listener's result and passes it, with the manager that listener
     * captured, to the native handler.
     */
    public static void $r8$lambda$62WZfJiieIG5DeFEKs7hoTTCwAA(MainActivity activity, AgeSignalsManager m, ApplicableAgeFeaturesResult r) { activity._lambda$requestAgeSignals$0(m, r); }
    public static void $r8$lambda$DYX5RiyG3PqpeUk6tSQSY20_xL0(MainActivity activity, AgeSignalsManager m, AgeSignalsAccessResult r) { activity._lambda$requestAgeSignalsAccess$0(m, r); }
    public static void $r8$lambda$aLOj5PnxJSZmGbMem8bacp1hb2E(Exception e) { logRequestAgeSignalsAccessFailure(e); }
    public static void $r8$lambda$o2pghjUpH6MkiinWZcpeLrfEBoc(AgeSignalsResult r) { onAgeSignalsResult(r); }

    // Helpers called by name from the native code.
    public static int SDK_INT$0Ja5tfpN() { return Build.VERSION.SDK_INT; }
    public static WindowManager.LayoutParams getAttributes$8gKLCmbA(Window window) { return window.getAttributes(); }
    public static View getDecorView$RVEi2emD(Window window) { return window.getDecorView(); }
    public static Window getWindow$OTPGzMZA(Activity activity) { return activity.getWindow(); }
    public static Window getWindow$xk4DHDcM(Activity activity) { return activity.getWindow(); }
    public static void hideSystemUi$ln8FMPlo(MainActivity activity) { activity.hideSystemUi(); }
    public static void hideSystemUi$zQB7VnbW(MainActivity activity) { activity.hideSystemUi(); }
    /**
     * Casts back because super$onCreate is private; a GameActivity that is not a MainActivity
     * would throw ClassCastException.
     */
    public static void onCreate$2mjvMsWR(GameActivity activity, Bundle bundle) { ((MainActivity) activity).super$onCreate(bundle); }
    public static void onResume$nQd4hTJn(GameActivity activity) { ((MainActivity) activity).super$onResume(); }
    public static void requestAgeSignals$IEmJjDS0(MainActivity activity) { activity.requestAgeSignals(); }
    public static void setAttributes$8GpoBsA3(Window window, WindowManager.LayoutParams params) { window.setAttributes(params); }
    public static void setNavigationBarColor$hx11OuGy(Window window, int color) { window.setNavigationBarColor(color); }
    public static void setRequestedOrientation$I3pUPpMF(Activity activity, int orientation) { activity.setRequestedOrientation(orientation); }
    public static void setStatusBarColor$KJTOpIvl(Window window, int color) { window.setStatusBarColor(color); }

    /**
     * A super call can only be made from Java code in this class, so these give the native
     * overrides a path to the base implementations.
     */
    private void super$onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
    private void super$onResume() { super.onResume(); }
}
