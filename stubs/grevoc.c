/*
 * Stand-in for the native library grevoc, the product's own decryptor for the word texts, which
 * this project does not write. Each function returns an empty byte array, whatever it is given,
 * so the hidden texts (meaning, example, A, S, trans) stay empty and nothing is decrypted.
 */
#include <jni.h>

static jbyteArray empty(JNIEnv *env) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_grevocabulary_Utils_MyJNIService_run(JNIEnv *env, jclass cls, jbyteArray arr) {
    return empty(env);
}

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_grevocabulary_Utils_MyJNIService_run1(JNIEnv *env, jclass cls, jbyteArray arr) {
    return empty(env);
}

JNIEXPORT jbyteArray JNICALL
Java_com_bratedex_app_en_grevocabulary_Utils_MyJNIService_run2(JNIEnv *env, jclass cls, jbyteArray arr) {
    return empty(env);
}
