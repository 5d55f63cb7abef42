/*
 * Success listener holding an activity, an age-signals manager and a selector byte, and handing
 * each result to one of two static entry points on MainActivity.
 */
package com.talnemex.doorkickers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.ApplicableAgeFeaturesResult;

// Created by name from native code; classId selects which callback runs.
public final class MainActivity$$ExternalSyntheticLambda2 implements OnSuccessListener {
    public final byte classId;
    public final MainActivity activity;
    public final AgeSignalsManager manager;

    public MainActivity$$ExternalSyntheticLambda2(MainActivity activity, AgeSignalsManager manager, byte classId) {
        this.classId = classId;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object t) {
        // Only 0 treats the result as an AgeSignalsAccessResult; every other value treats it as an
        // ApplicableAgeFeaturesResult, so a mismatched classId fails with ClassCastException.
        switch (classId) {
        case 0: MainActivity.$r8$lambda$DYX5RiyG3PqpeUk6tSQSY20_xL0(activity, manager, (AgeSignalsAccessResult)t); break;
        default: MainActivity.$r8$lambda$62WZfJiieIG5DeFEKs7hoTTCwAA(activity, manager, (ApplicableAgeFeaturesResult)t); break;
        }
    }
}
