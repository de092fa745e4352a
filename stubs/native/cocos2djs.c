/*
 * Stand-in (stubs/) for the cocos2d-x engine's native library cocos2djs. The game's JavaScript is
 * not here, so the PayJni natives hand what the game would receive to android.util.Log under the
 * tag "cocos2djs", where a run shows it and a test reads it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void toGame(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2djs"),
			(*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_selvazo_nbgame_util_PayJni_sendInitComplete(JNIEnv *env,
		jclass cls, jint code, jstring msg) {
	const char *json = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : "null";
	char *text = malloc(strlen(json) + 48);
	sprintf(text, "sendInitComplete(%d, %s)", (int) code, json);
	if (msg)
		(*env)->ReleaseStringUTFChars(env, msg, json);
	toGame(env, text);
	free(text);
}

JNIEXPORT void JNICALL Java_com_selvazo_nbgame_util_PayJni_VedioComplete(JNIEnv *env, jclass cls) {
	toGame(env, "VedioComplete()");
}
