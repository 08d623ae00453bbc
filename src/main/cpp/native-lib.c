/* Development values for the app's own to replace, stored as RNSecureApiKeysModule reads them. */
#include <jni.h>

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_gartedex_pureprivacy_RNSecureApiKeys_RNSecureApiKeysModule_##name( \
            JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

GETTER(getXorKey, "dev")
GETTER(getMixPanelId, "CQwOFAQYAQlbAAAA")
GETTER(getFusionAuthId, "AhAFDQoYBRACDEgSARM=")
GETTER(getAdjustToken, "BQEcERYCSQETEg==")
GETTER(getRevenueCatId, "FgAAAQsDAQYXEEgSARM=")
