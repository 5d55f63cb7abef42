/*
 * Stand-in for the au Market licence client. Binding succeeds and there is no cache to clear; the
 * licence server it stands for always refuses, so every request is answered with ALML_AUTH_ERROR
 * (-4), no licence, no create time and an empty result map.
 */
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ALMLClient {
    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int aLinkResultCode, String aLicense, String aCreateTime,
                Map<String, Object> aResultInfo);
    }

    public int bind(Context context) {
        return 0;
    }

    public void unbind() {
    }

    public void clearCache(Context context) {
    }

    public void authorizeLicense(String packageName, IALMLClientCallback callback, String seed) {
        callback.onAuthorizeLicenseResult(-4, null, null, new HashMap<String, Object>());
    }
}
