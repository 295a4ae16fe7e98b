/*
 * Stand-in for the game's native library libcocos2dcpp, which is not rebuilt here: it reports each
 * call that FunmAndroid makes into the game, with its token, gid and pid, through android.util.Log
 * under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static const char *chars(JNIEnv *env, jstring s) {
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void report(JNIEnv *env, const char *call, jstring token, jstring gid, jstring pid) {
	const char *t = chars(env, token), *g = chars(env, gid), *p = chars(env, pid);
	char line[1024];
	snprintf(line, sizeof line, "%s token=%s gid=%s pid=%s", call, t, g, p);
	if (token) (*env)->ReleaseStringUTFChars(env, token, t);
	if (gid) (*env)->ReleaseStringUTFChars(env, gid, g);
	if (pid) (*env)->ReleaseStringUTFChars(env, pid, p);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_selnoren_funm_FunmAndroid_loginedBack(JNIEnv *env, jclass cls, jstring token, jstring gid, jstring pid) {
	report(env, "loginedBack", token, gid, pid);
}

JNIEXPORT void JNICALL Java_com_selnoren_funm_FunmAndroid_changeAccount(JNIEnv *env, jclass cls, jstring token, jstring gid, jstring pid) {
	report(env, "changeAccount", token, gid, pid);
}
