/*
 * Runs a license check and reports the outcome to MainActivity. LicenseCheck and ClearCache post
 * their work to the UI thread, where AlmlLicense's toasts are shown and AsyncTask.execute is
 * called. A StartTask asks for the license, then polls AlmlLicense about once per second for up to
 * 300 seconds. It unbinds, and onResult stores the outcome before calling
 * onWadecomLicenseCheckFinished. Call SetPublicKey first, since each operation builds a new
 * AlmlLicense from the current key.
 */
package com.talnemex.doorkickers.wadecom;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talnemex.doorkickers.MainActivity;

/**
 * Bridges MainActivity and AlmlLicense. Callers either poll IsEnded/IsSucceeded or wait for
 * onWadecomLicenseCheckFinished.
 */
public class AuHelper {
    MainActivity currentActivity;
    /**
     * Reset when a check starts. Set true by onResult, or when creating or starting the task
     * throws.
     */
    boolean ended = false;
    boolean succeeded = false;
    String userMessage = "";
    String logMessage= "";
    String publicKey = "";

    public static AuHelper CreateInstance(MainActivity act){
        AuHelper inst = new AuHelper(act);
        return inst;
    }
    public AuHelper(MainActivity act){
        currentActivity = act;
    }

    public boolean IsEnded(){
        return ended;
    }

    public boolean IsSucceeded(){
        return succeeded;
    }

    public String GetUserMessage(){
        return userMessage;
    }

    public String GetLogMessage(){
        return logMessage;
    }

    public void SetPublicKey(String pk){
        publicKey = pk;
    }

    public void ClearCache(){
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClearCacheImpl();
            }
        });
    }
    void ClearCacheImpl(){
        AlmlLicense almlLicense = new AlmlLicense(currentActivity, publicKey);
        almlLicense.clearCache();
    }

    public void LicenseCheck(){
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LicenseCheckImpl();
            }
        });
    }

    public void LicenseCheckImpl(){
        Log.d("AuHelper","LicenseCheck..");
        // Pollers see ended false until this run finishes. userMessage and logMessage keep the
        // previous run's values until onResult replaces them.
        ended = false;
        succeeded = false;
        StartTask task = null;
        try {
            task = new StartTask(currentActivity, this, publicKey);
            Log.d("AuHelper", "LicenseCheck...");
            task.execute();
            Log.d("AuHelper", "LicenseCheck started");
        }catch(Exception ex){
            ended = true;
            userMessage = "Failed!";
            logMessage = ex.toString();
            Log.e("AuHelper", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * doInBackground blocks a background thread while it waits; onPostExecute runs on the UI
     * thread.
     */
    private class StartTask extends AsyncTask {
        private Context mContext;
        private AlmlLicense mAlmlLicense;
        private boolean mIsResponsed;
        private AuHelper owner;
        private final int TIMEOUT_SEC = 300;

        public StartTask(Context context, AuHelper owner, String publicKey) {
            this.owner = owner;
            mContext = context;
            mIsResponsed = false;
            // Each task owns a new AlmlLicense, so every check uses a fresh seed.
            mAlmlLicense = new AlmlLicense(context, publicKey);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d("AuHelper","doInBackground..");
            mIsResponsed = false;
            boolean ret = mAlmlLicense.requestLicense();
            int timeout = 0;
            if (ret == true) {
                // 結果を受信するまで1秒間隔で待つ
                for (timeout = 0;timeout < TIMEOUT_SEC;timeout++) {
                    mIsResponsed = mAlmlLicense.isResponsed();
                    if (mIsResponsed == true) {
                        // 処理が終了した場合抜ける
                        break;
                    }
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Also runs when bind failed.
            mAlmlLicense.unbind();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d("AuHelper","onPostExecute..");
            // When bind failed, the message comes from bind and the code and status stay 0. The
            // false received flag still makes succeeded false.
            int code = mAlmlLicense.getResultCode();
            int apassStatus = mAlmlLicense.getApassStatus();
            String message = mAlmlLicense.getUserMessage();
            String log = mAlmlLicense.getLog();
            owner.onResult(mIsResponsed, code, apassStatus, message, log);
        }
    }

    protected void onResult(boolean isResponsed, int resultCode, int apassStatus, String userMessage, String log){
        Log.d("AuHelper","onResult..");

        this.userMessage = userMessage;
        this.logMessage = log;
        this.ended = true;
        // All three conditions must hold; for example, code 0 with status 2 gives false.
        this.succeeded = isResponsed && (resultCode == 0) && (apassStatus == 1);
        currentActivity.onWadecomLicenseCheckFinished(userMessage, log);
    }
}
