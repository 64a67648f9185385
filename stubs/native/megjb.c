/*
 * Stand-in for the SDK's native library (libmegjb.so), which is not part of this tree.
 * The Java side only loads it (SkynetSplashActivity.initLibrary) and calls nothing in it.
 */
#include <jni.h>
