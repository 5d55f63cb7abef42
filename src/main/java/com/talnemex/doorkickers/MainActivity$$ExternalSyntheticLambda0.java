/*
 * Failure listener holding a selector byte, and handing each failure to one of three static entry
 * points on MainActivity, each of which only logs.
 */
package com.talnemex.doorkickers;

import com.google.android.gms.tasks.OnFailureListener;

// Created by name from native code; classId selects which logger runs.
public final class MainActivity$$ExternalSyntheticLambda0 implements OnFailureListener {
    public final byte classId;

    public MainActivity$$ExternalSyntheticLambda0(byte classId) {
        this.classId = classId;
    }

    @Override
    public final void onFailure(Exception e) {
        // 0 is getApplicableAgeFeatures, 1 requestAgeSignalsAccess, every other value checkAgeSignals.
        switch (classId) {
        case 0: MainActivity.$r8$lambda$4xh0dRvPl034NlNmTufkvryrwHo(e); break;
        case 1: MainActivity.$r8$lambda$aLOj5PnxJSZmGbMem8bacp1hb2E(e); break;
        default: MainActivity.$r8$lambda$5g0YwN2t8w8ckNemgA3BaFJjGyI(e); break;
        }
    }
}
