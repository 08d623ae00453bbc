/* Development values, to be replaced by the app's own: the XOR key "dev" and ids such as
 * mixpanel-dev, stored as RNSecureApiKeysModule reads them. */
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
