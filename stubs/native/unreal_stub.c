/* Stand-in for Unreal's native side of GDeviceInterface.nativeOnResult (engine code, not part of this
 * project): prints the result, and logs it through android.util.Log with tag "Unreal" so that runs and
 * tests read what Unreal received. The build compiles it with gcc into target/native/libunreal_stub.so. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL
Java_com_ralbelio_gdevice_GDeviceInterface_nativeOnResult(JNIEnv *env, jclass clazz, jstring result)
{
    const char *text = (*env)->GetStringUTFChars(env, result, NULL);
    printf("Unreal nativeOnResult: %s\n", text);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, result, text);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Unreal"), result);
}
