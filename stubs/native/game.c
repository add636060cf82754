/*
 * A stand-in for the game engine's JNI side of com.mivoto.complatform.mng.PlatMgr: onLogin prints
 * and remembers what the platform reports, loadCallBack hands the last report back.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char last_login[1024] = "";

static const char *chars_or_empty(JNIEnv *env, jstring s)
{
    return s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *chars)
{
    if (s != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}

JNIEXPORT void JNICALL Java_com_mivoto_complatform_mng_PlatMgr_onLogin(JNIEnv *env, jclass cls,
        jstring sky_id, jstring sky_token, jstring nickname)
{
    const char *id = chars_or_empty(env, sky_id);
    const char *token = chars_or_empty(env, sky_token);
    const char *name = chars_or_empty(env, nickname);

    (void) cls;
    printf("game: onLogin skyid=%s token=%s nickname=%s\n", id, token, name);
    fflush(stdout);
    snprintf(last_login, sizeof(last_login), "skyid=%s;token=%s;nickname=%s", id, token, name);
    release(env, sky_id, id);
    release(env, sky_token, token);
    release(env, nickname, name);
}

JNIEXPORT jstring JNICALL Java_com_mivoto_complatform_mng_PlatMgr_loadCallBack(JNIEnv *env, jclass cls)
{
    (void) cls;
    return (*env)->NewStringUTF(env, last_login);
}
