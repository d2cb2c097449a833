/*
 * Stand-in for the vendor's native library "MyOpencvLibs" (OpenCV light-code decoding), which is not
 * in the project. It is empty: it only lets camera/NativeImageDecoder's System.loadLibrary succeed
 * on this host. The decoding call itself goes to the Java stand-in
 * stubs/java/sdk/itri/com/itrisdklibrary/OpencvNativeClass.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
