/*
 * Stand-in for the game's native engine (libGloftA6HP.so), which is not part of this tree.
 * It supplies every native method that the game's Java side declares, each doing the plainest
 * thing that lets the Java code run: nothing is drawn, played or decoded.
 */
#include <jni.h>

#define P(cls, name) Java_com_solsatra_android_ANMP_GloftA6HP_##cls##_##name
#define IAB(name) Java_com_solsatra_android_ANMP_GloftA6HP_iab_InAppBilling_##name

/* GameRenderer */
JNIEXPORT void JNICALL P(GameRenderer, nativeDestroy)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL P(GameRenderer, nativeInit)(JNIEnv *env, jclass cls, jint w, jint h, jint lang) {}
JNIEXPORT void JNICALL P(GameRenderer, nativeRender)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL P(GameRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h) {}
JNIEXPORT void JNICALL P(GameRenderer, onKeyboardFinish)(JNIEnv *env, jclass cls) {}

/* GLGame */
JNIEXPORT void JNICALL P(GLGame, nativeInit)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL P(GLGame, nativeKeyboardEnabled)(JNIEnv *env, jclass cls, jboolean enabled, jboolean visible) {}
JNIEXPORT void JNICALL P(GLGame, nativeSendEventTracking)(JNIEnv *env, jclass cls, jint event) {}

/* GLResLoader, IGPActivity, C2DMAndroidUtils */
JNIEXPORT void JNICALL P(GLResLoader, nativeInit)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL P(IGPActivity, nativeInit)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftA6HP_PushNotification_C2DMAndroidUtils_nativeInit(JNIEnv *env, jclass cls) {}

/* GLMediaPlayer */
JNIEXPORT void JNICALL P(GLMediaPlayer, nativeInit)(JNIEnv *env, jclass cls) {}
/* The engine's sound table has as many entries as SoundInfo's AUDIO_ID_NAME; one instance each. */
JNIEXPORT jint JNICALL P(GLMediaPlayer, nativeGetTotalSounds)(JNIEnv *env, jclass cls) { return 635; }
JNIEXPORT jint JNICALL P(GLMediaPlayer, nativeGetTotalSoundsOfSameInstance)(JNIEnv *env, jclass cls) { return 1; }
JNIEXPORT void JNICALL P(GLMediaPlayer, nativeSetStopOnMusic)(JNIEnv *env, jclass cls, jint value) {}

/* InAppBilling: nativeSendData answers no Bundle, so lookupString gives null. */
JNIEXPORT jobject JNICALL IAB(nativeSendData)(JNIEnv *env, jclass cls, jobject bundle) { return NULL; }
JNIEXPORT void JNICALL IAB(nativeSetContext)(JNIEnv *env, jclass cls, jobject context) {}
JNIEXPORT void JNICALL IAB(nativeSetIABObject)(JNIEnv *env, jclass cls, jobject iab) {}
JNIEXPORT void JNICALL IAB(nativeSetNumOfCashPacks)(JNIEnv *env, jclass cls, jint n) {}
JNIEXPORT void JNICALL IAB(nativeSetNumOfStarPacks)(JNIEnv *env, jclass cls, jint n) {}
JNIEXPORT void JNICALL IAB(nativeSetNumOfUpgradePacks)(JNIEnv *env, jclass cls, jint n) {}
JNIEXPORT void JNICALL IAB(nativeInit)(JNIEnv *env, jclass cls, jobject context) {}
