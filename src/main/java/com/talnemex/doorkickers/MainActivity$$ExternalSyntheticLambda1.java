/*
 * Success listener handing each AgeSignalsResult to its static entry point on MainActivity.
 */
package com.talnemex.doorkickers;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsResult;

// Created by name from native code.
public final class MainActivity$$ExternalSyntheticLambda1 implements OnSuccessListener {
    @Override
    public final void onSuccess(Object t) {
        MainActivity.$r8$lambda$o2pghjUpH6MkiinWZcpeLrfEBoc((AgeSignalsResult)t);
    }
}
