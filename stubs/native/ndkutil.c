/*
 * Stand-in for the app's native library "ndkutil" (JNI for com.seldeto.util.AES), which is not in
 * the project. It holds no key: getSecretKey and getIvParameter return the run's settings, the
 * environment variables AES_KEY and AES_IV (the replacement server reads the same two),
 * or "" when they are unset.
 */
#include <jni.h>
#include <stdlib.h>

static jstring from_env(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_seldeto_util_AES_getSecretKey(JNIEnv *env, jobject self) {
    return from_env(env, "AES_KEY");
}

JNIEXPORT jstring JNICALL Java_com_seldeto_util_AES_getIvParameter(JNIEnv *env, jobject self) {
    return from_env(env, "AES_IV");
}
