/*
 * Stand-in for the game engine, the native library that MainActivity loads. It is not the engine:
 * it implements MainActivity's natives as the Java side expects, calling the static helpers and
 * listener classes by name, and logs each step with android.util.Log under the tag "Engine".
 * androidoyunclub_2.register binds them.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <unistd.h>

#define ACTIVITY "com/talnemex/doorkickers/MainActivity"
#define SIGNALS "com/google/android/play/agesignals/"
#define TASKS "com/google/android/gms/tasks/"

static jclass activity;

static void say(JNIEnv *env, const char *format, ...) {
    char text[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, log,
            (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, text));
}

/* Calls one of MainActivity's static helpers that returns nothing. */
static void helper(JNIEnv *env, const char *name, const char *signature, ...) {
    va_list args;
    va_start(args, signature);
    (*env)->CallStaticVoidMethodV(env, activity,
            (*env)->GetStaticMethodID(env, activity, name, signature), args);
    va_end(args);
}

/* Calls one of MainActivity's static helpers that returns an object. */
static jobject getter(JNIEnv *env, const char *name, const char *signature, jobject argument) {
    return (*env)->CallStaticObjectMethod(env, activity,
            (*env)->GetStaticMethodID(env, activity, name, signature), argument);
}

static jobject create(JNIEnv *env, const char *name, const char *signature, ...) {
    jclass cls = (*env)->FindClass(env, name);
    va_list args;
    va_start(args, signature);
    jobject object = (*env)->NewObjectV(env, cls, (*env)->GetMethodID(env, cls, "<init>", signature), args);
    va_end(args);
    return object;
}

/* Asks the manager for a task, and hands its answer to onSuccess, its failure to the logger that
   MainActivity$$ExternalSyntheticLambda0 selects by failureId. */
static void ask(JNIEnv *env, jobject manager, const char *request, const char *result,
        jobject onSuccess, jbyte failureId) {
    jclass managerClass = (*env)->FindClass(env, SIGNALS "AgeSignalsManager");
    jobject task = (*env)->CallObjectMethod(env, manager,
            (*env)->GetMethodID(env, managerClass, request, "()L" TASKS "Task;"));
    say(env, "%s: asked for %s", request, result);
    jclass taskClass = (*env)->FindClass(env, TASKS "Task");
    (*env)->CallObjectMethod(env, task, (*env)->GetMethodID(env, taskClass, "addOnSuccessListener",
            "(L" TASKS "OnSuccessListener;)L" TASKS "Task;"), onSuccess);
    (*env)->CallObjectMethod(env, task, (*env)->GetMethodID(env, taskClass, "addOnFailureListener",
            "(L" TASKS "OnFailureListener;)L" TASKS "Task;"),
            create(env, ACTIVITY "$$ExternalSyntheticLambda0", "(B)V", failureId));
}

static jobject successListener(JNIEnv *env, jobject thiz, jobject manager, jbyte classId) {
    return create(env, ACTIVITY "$$ExternalSyntheticLambda2",
            "(L" ACTIVITY ";L" SIGNALS "AgeSignalsManager;B)V", thiz, manager, classId);
}

static void getMemoryInfo(JNIEnv *env, jclass cls, jlongArray memoryInfo) {
    long page = sysconf(_SC_PAGESIZE);
    jlong info[2] = { (jlong) sysconf(_SC_PHYS_PAGES) * page, (jlong) sysconf(_SC_AVPHYS_PAGES) * page };
    jsize length = (*env)->GetArrayLength(env, memoryInfo);
    (*env)->SetLongArrayRegion(env, memoryInfo, 0, length < 2 ? length : 2, info);
    say(env, "Java_GetMemoryInfo: total %lld, available %lld bytes", (long long) info[0], (long long) info[1]);
}

static void openURL(JNIEnv *env, jclass cls, jstring url) {
    jclass uri = (*env)->FindClass(env, "android/net/Uri");
    jobject data = (*env)->CallStaticObjectMethod(env, uri,
            (*env)->GetStaticMethodID(env, uri, "parse", "(Ljava/lang/String;)Landroid/net/Uri;"), url);
    jobject intent = create(env, "android/content/Intent", "(Ljava/lang/String;Landroid/net/Uri;)V",
            (*env)->NewStringUTF(env, "android.intent.action.VIEW"), data);
    jobject self = (*env)->GetStaticObjectField(env, activity,
            (*env)->GetStaticFieldID(env, activity, "mThis", "L" ACTIVITY ";"));
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, activity, "startActivity",
            "(Landroid/content/Intent;)V"), intent);
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    say(env, "Java_OpenURL: started ACTION_VIEW for %s", text);
    (*env)->ReleaseStringUTFChars(env, url, text);
}

static void hideSystemUi(JNIEnv *env, jobject thiz) {
    jobject window = getter(env, "getWindow$OTPGzMZA", "(Landroid/app/Activity;)Landroid/view/Window;", thiz);
    helper(env, "setStatusBarColor$KJTOpIvl", "(Landroid/view/Window;I)V", window, 0);
    helper(env, "setNavigationBarColor$hx11OuGy", "(Landroid/view/Window;I)V", window, 0);
    jint sdk = (*env)->CallStaticIntMethod(env, activity,
            (*env)->GetStaticMethodID(env, activity, "SDK_INT$0Ja5tfpN", "()I"));
    if (sdk >= 28) {
        jobject params = getter(env, "getAttributes$8gKLCmbA",
                "(Landroid/view/Window;)Landroid/view/WindowManager$LayoutParams;", window);
        jclass paramsClass = (*env)->FindClass(env, "android/view/WindowManager$LayoutParams");
        /* LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES */
        (*env)->SetIntField(env, params,
                (*env)->GetFieldID(env, paramsClass, "layoutInDisplayCutoutMode", "I"), 1);
        helper(env, "setAttributes$8GpoBsA3",
                "(Landroid/view/Window;Landroid/view/WindowManager$LayoutParams;)V", window, params);
    }
    jobject decor = getter(env, "getDecorView$RVEi2emD", "(Landroid/view/Window;)Landroid/view/View;",
            getter(env, "getWindow$xk4DHDcM", "(Landroid/app/Activity;)Landroid/view/Window;", thiz));
    jclass view = (*env)->FindClass(env, "android/view/View");
    /* IMMERSIVE_STICKY | LAYOUT_FULLSCREEN | LAYOUT_HIDE_NAVIGATION | LAYOUT_STABLE | FULLSCREEN
       | HIDE_NAVIGATION */
    (*env)->CallVoidMethod(env, decor, (*env)->GetMethodID(env, view, "setSystemUiVisibility", "(I)V"),
            0x1000 | 0x400 | 0x200 | 0x100 | 0x4 | 0x2);
    say(env, "hideSystemUi: bars transparent, cutout mode %s, immersive flags set",
            sdk >= 28 ? "short edges" : "unchanged");
}

static void onCreate(JNIEnv *env, jobject thiz, jobject bundle) {
    (*env)->SetStaticObjectField(env, activity,
            (*env)->GetStaticFieldID(env, activity, "mThis", "L" ACTIVITY ";"), thiz);
    helper(env, "onCreate$2mjvMsWR", "(Lcom/google/androidgamesdk/GameActivity;Landroid/os/Bundle;)V",
            thiz, bundle);
    say(env, "onCreate: GameActivity.onCreate done");
    /* SCREEN_ORIENTATION_SENSOR_LANDSCAPE */
    helper(env, "setRequestedOrientation$I3pUPpMF", "(Landroid/app/Activity;I)V", thiz, 6);
    say(env, "onCreate: orientation set to sensor landscape");
    helper(env, "hideSystemUi$ln8FMPlo", "(L" ACTIVITY ";)V", thiz);
    helper(env, "requestAgeSignals$IEmJjDS0", "(L" ACTIVITY ";)V", thiz);
}

static void onResume(JNIEnv *env, jobject thiz) {
    helper(env, "onResume$nQd4hTJn", "(Lcom/google/androidgamesdk/GameActivity;)V", thiz);
    say(env, "onResume: GameActivity.onResume done");
    helper(env, "hideSystemUi$zQB7VnbW", "(L" ACTIVITY ";)V", thiz);
}

static void onWindowFocusChanged(JNIEnv *env, jobject thiz, jboolean hasFocus) {
    say(env, "onWindowFocusChanged: %s", hasFocus ? "gained" : "lost");
    if (hasFocus) {
        helper(env, "hideSystemUi$zQB7VnbW", "(L" ACTIVITY ";)V", thiz);
    }
}

static jobject createAgeSignalsManager(JNIEnv *env, jobject thiz) {
    say(env, "createAgeSignalsManager");
    return create(env, SIGNALS "AgeSignalsManager", "()V");
}

static void requestAgeSignals(JNIEnv *env, jobject thiz) {
    jobject manager = createAgeSignalsManager(env, thiz);
    ask(env, manager, "getApplicableAgeFeatures", "ApplicableAgeFeaturesResult",
            successListener(env, thiz, manager, 1), 0);
}

static void requestAgeSignalsAccess(JNIEnv *env, jobject thiz, jobject manager) {
    ask(env, manager, "requestAgeSignalsAccess", "AgeSignalsAccessResult",
            successListener(env, thiz, manager, 0), 1);
}

static void retrieveAgeSignals(JNIEnv *env, jobject thiz, jobject manager) {
    ask(env, manager, "checkAgeSignals", "AgeSignalsResult",
            create(env, ACTIVITY "$$ExternalSyntheticLambda1", "()V"), 2);
    say(env, "retrieveAgeSignals: AgeSignalsResult handed to onAgeSignalsResult");
}

static void showAgeVerificationRequired(JNIEnv *env, jobject thiz) {
    say(env, "showAgeVerificationRequired");
}

static void onApplicableAgeFeatures(JNIEnv *env, jobject thiz, jobject manager, jobject result) {
    say(env, "_lambda$requestAgeSignals$0: got ApplicableAgeFeaturesResult");
    requestAgeSignalsAccess(env, thiz, manager);
}

static void onAgeSignalsAccess(JNIEnv *env, jobject thiz, jobject manager, jobject result) {
    say(env, "_lambda$requestAgeSignalsAccess$0: got AgeSignalsAccessResult");
    retrieveAgeSignals(env, thiz, manager);
}

static void onWadecomLicenseCheckFinished(JNIEnv *env, jobject thiz, jstring userMessage, jstring log) {
    const char *text = (*env)->GetStringUTFChars(env, userMessage, NULL);
    say(env, "onWadecomLicenseCheckFinished: %s", text);
    (*env)->ReleaseStringUTFChars(env, userMessage, text);
}

#define MANAGER "L" SIGNALS "AgeSignalsManager;"

static JNINativeMethod methods[] = {
    { "Java_GetMemoryInfo", "([J)V", getMemoryInfo },
    { "Java_OpenURL", "(Ljava/lang/String;)V", openURL },
    { "onCreate", "(Landroid/os/Bundle;)V", onCreate },
    { "onResume", "()V", onResume },
    { "onWindowFocusChanged", "(Z)V", onWindowFocusChanged },
    { "createAgeSignalsManager", "()" MANAGER, createAgeSignalsManager },
    { "hideSystemUi", "()V", hideSystemUi },
    { "requestAgeSignals", "()V", requestAgeSignals },
    { "requestAgeSignalsAccess", "(" MANAGER ")V", requestAgeSignalsAccess },
    { "retrieveAgeSignals", "(" MANAGER ")V", retrieveAgeSignals },
    { "showAgeVerificationRequired", "()V", showAgeVerificationRequired },
    { "_lambda$requestAgeSignalsAccess$0", "(" MANAGER "L" SIGNALS "AgeSignalsAccessResult;)V", onAgeSignalsAccess },
    { "_lambda$requestAgeSignals$0", "(" MANAGER "L" SIGNALS "ApplicableAgeFeaturesResult;)V", onApplicableAgeFeatures },
    { "onWadecomLicenseCheckFinished", "(Ljava/lang/String;Ljava/lang/String;)V", onWadecomLicenseCheckFinished },
};

JNIEXPORT void JNICALL Java_androidoyunclub_androidoyunclub_12_register(JNIEnv *env, jclass loader, jint id, jclass cls) {
    if (id != 0) {
        return;
    }
    activity = (*env)->NewGlobalRef(env, cls);
    (*env)->RegisterNatives(env, activity, methods, sizeof methods / sizeof methods[0]);
    say(env, "register: MainActivity's natives bound");
}
