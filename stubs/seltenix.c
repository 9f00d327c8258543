/* Stand-in for the game's native library libseltenix: each native method of the Java layer logs
 * its name and arguments through android.util.Log.v with tag "seltenix". */
#include <jni.h>
#include <stdio.h>

static void logv(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID v = (*env)->GetStaticMethodID(env, log, "v", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, v, (*env)->NewStringUTF(env, "seltenix"),
			(*env)->NewStringUTF(env, text));
}

static void logInt(JNIEnv *env, const char *name, jint handler) {
	char text[64];
	snprintf(text, sizeof text, "%s %d", name, (int) handler);
	logv(env, text);
}

#define AD_EVENT(name) JNIEXPORT void JNICALL Java_com_google_lib_AdListener_##name( \
		JNIEnv *env, jclass clazz, jint handler) { logInt(env, #name, handler); }
AD_EVENT(nativeOnAdLoaded)
AD_EVENT(nativeOnAdOpened)
AD_EVENT(nativeOnAdClosed)
AD_EVENT(nativeOnAdLeftApplication)

JNIEXPORT void JNICALL Java_com_google_lib_AdListener_nativeOnAdFailedToLoad(
		JNIEnv *env, jclass clazz, jint handler, jint errorCode) {
	char text[64];
	snprintf(text, sizeof text, "nativeOnAdFailedToLoad %d %d", (int) handler, (int) errorCode);
	logv(env, text);
}

#define BUTTON_CLICK(name) JNIEXPORT void JNICALL Java_com_seltenix_tool_Builder_##name( \
		JNIEnv *env, jobject builder, jint handler) { logInt(env, #name, handler); }
BUTTON_CLICK(nativeOnPositiveButtonClick)
BUTTON_CLICK(nativeOnNeutralButtonClick)
BUTTON_CLICK(nativeOnNegativeButtonClick)

JNIEXPORT void JNICALL Java_com_seltenix_tool_SelteNixDialog_nativeOnEditorAction(
		JNIEnv *env, jobject dialog, jint handler, jstring text) {
	const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
	char line[1024];
	snprintf(line, sizeof line, "nativeOnEditorAction %d %s", (int) handler, chars);
	(*env)->ReleaseStringUTFChars(env, text, chars);
	logv(env, line);
}
