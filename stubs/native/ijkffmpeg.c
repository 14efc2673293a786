/*
 * Plain stand-in for the unavailable native library "ijkffmpeg". SVGenCodec and SVFilterChain
 * load it before "ffmpegAPI" and "filterAPI" but declare no native methods of their own for it,
 * so it only has to load; the decoding and filtering stand-ins need nothing from it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void)vm; (void)reserved;
    return JNI_VERSION_1_6;
}
