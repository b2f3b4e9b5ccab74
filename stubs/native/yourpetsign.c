/* Stand-in for the native library "yourpetsign" that dravidor.client.android.sign.NativeLibUtil
 * loads. sign1/sign2 run the javax.crypto.Cipher handed in with the stand-in's own AES key
 * (yourpetsign_key.h, also read by the stand-in backend): last argument 1 encrypts, 2 decrypts.
 * sign3 returns the digest, by the MessageDigest handed in, of the key, the timestamp and the
 * random number. Plain C over JNI, no architecture-specific code. */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include "yourpetsign_key.h"

static jobject new_key(JNIEnv *env) {
    jsize len = (jsize) strlen(YOURPETSIGN_KEY);
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jclass cls;
    jmethodID ctor;
    if (bytes == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) YOURPETSIGN_KEY);
    cls = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (cls == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    if (ctor == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "AES"));
}

/* mode 1 = Cipher.ENCRYPT_MODE, 2 = Cipher.DECRYPT_MODE; anything else is refused. */
static jbyteArray run_cipher(JNIEnv *env, jobject cipher, jbyteArray data, jint mode) {
    jclass cls;
    jmethodID init;
    jmethodID doFinal;
    jobject key;
    if (cipher == NULL || data == NULL || (mode != 1 && mode != 2)) {
        jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (iae != NULL) {
            (*env)->ThrowNew(env, iae, "yourpetsign: bad cipher call");
        }
        return NULL;
    }
    key = new_key(env);
    if (key == NULL) {
        return NULL;
    }
    cls = (*env)->GetObjectClass(env, cipher);
    init = (*env)->GetMethodID(env, cls, "init", "(ILjava/security/Key;)V");
    doFinal = (*env)->GetMethodID(env, cls, "doFinal", "([B)[B");
    if (init == NULL || doFinal == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, cipher, init, mode, key);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return (jbyteArray) (*env)->CallObjectMethod(env, cipher, doFinal, data);
}

JNIEXPORT jbyteArray JNICALL Java_dravidor_client_android_sign_NativeLibUtil_sign1(JNIEnv *env,
        jobject thiz, jobject context, jint flag, jobject packageInfo, jobject cipher,
        jbyteArray data, jint a, jint b) {
    return run_cipher(env, cipher, data, b);
}

JNIEXPORT jbyteArray JNICALL Java_dravidor_client_android_sign_NativeLibUtil_sign2(JNIEnv *env,
        jobject thiz, jobject context, jint flag, jobject packageInfo, jobject cipher,
        jbyteArray data, jint a, jint b) {
    return run_cipher(env, cipher, data, b);
}

JNIEXPORT jbyteArray JNICALL Java_dravidor_client_android_sign_NativeLibUtil_sign3(JNIEnv *env,
        jobject thiz, jobject context, jint flag, jobject packageInfo, jobject digest,
        jstring timestamp, jint random) {
    jclass cls;
    jmethodID update;
    jmethodID finish;
    const char *ts;
    char text[512];
    jsize len;
    jbyteArray bytes;
    if (digest == NULL) {
        return NULL;
    }
    ts = timestamp == NULL ? NULL : (*env)->GetStringUTFChars(env, timestamp, NULL);
    snprintf(text, sizeof(text), "%s%s%d", YOURPETSIGN_KEY, ts == NULL ? "" : ts, (int) random);
    if (ts != NULL) {
        (*env)->ReleaseStringUTFChars(env, timestamp, ts);
    }
    len = (jsize) strlen(text);
    bytes = (*env)->NewByteArray(env, len);
    if (bytes == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) text);
    cls = (*env)->GetObjectClass(env, digest);
    update = (*env)->GetMethodID(env, cls, "update", "([B)V");
    finish = (*env)->GetMethodID(env, cls, "digest", "()[B");
    if (update == NULL || finish == NULL) {
        return NULL;
    }
    (*env)->CallVoidMethod(env, digest, update, bytes);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return (jbyteArray) (*env)->CallObjectMethod(env, digest, finish);
}
