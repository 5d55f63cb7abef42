/*
 * Stand-in for the Play age-signals service: each request answers at once with a successful task
 * holding a new, empty result.
 */
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public class AgeSignalsManager {
    public Task<ApplicableAgeFeaturesResult> getApplicableAgeFeatures() {
        return new Task<>(new ApplicableAgeFeaturesResult(), null);
    }

    public Task<AgeSignalsAccessResult> requestAgeSignalsAccess() {
        return new Task<>(new AgeSignalsAccessResult(), null);
    }

    public Task<AgeSignalsResult> checkAgeSignals() {
        return new Task<>(new AgeSignalsResult(), null);
    }
}
