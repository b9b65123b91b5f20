/*
 * lib352: the signature library that com.android.m6.guestlogin.model.nH loads.
 * Each function answers the lower-case hex MD5 of the UTF-8 of its input; b() joins the parts
 * with nothing between them (a null part counts as ""). The digest is taken with
 * java.security.MessageDigest through JNI. The stub server checks signatures by the same rule.
 */
#include <jni.h>
#include <string.h>

static jstring md5hex(JNIEnv *env, jbyteArray bytes) {
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, md, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID digest = (*env)->GetMethodID(env, md, "digest", "([B)[B");
    jobject inst = (*env)->CallStaticObjectMethod(env, md, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, inst, digest, bytes);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyte d[16];
    (*env)->GetByteArrayRegion(env, out, 0, 16, d);
    char hex[33];
    static const char *digits = "0123456789abcdef";
    for (int i = 0; i < 16; i++) {
        hex[2 * i] = digits[(d[i] >> 4) & 15];
        hex[2 * i + 1] = digits[d[i] & 15];
    }
    hex[32] = 0;
    return (*env)->NewStringUTF(env, hex);
}

static jbyteArray utf8(JNIEnv *env, jstring s) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
    return (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_nH_a(JNIEnv *env, jclass cls, jstring s) {
    if (s == NULL) s = (*env)->NewStringUTF(env, "");
    return md5hex(env, utf8(env, s));
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_nH_c(JNIEnv *env, jclass cls, jstring s) {
    return Java_com_android_m6_guestlogin_model_nH_a(env, cls, s);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_nH_b(JNIEnv *env, jclass cls, jobjectArray parts) {
    jclass sb = (*env)->FindClass(env, "java/lang/StringBuilder");
    jobject b = (*env)->NewObject(env, sb, (*env)->GetMethodID(env, sb, "<init>", "()V"));
    jmethodID append = (*env)->GetMethodID(env, sb, "append", "(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    jsize n = parts == NULL ? 0 : (*env)->GetArrayLength(env, parts);
    for (jsize i = 0; i < n; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, parts, i);
        if (p != NULL) (*env)->CallObjectMethod(env, b, append, p);
    }
    jstring joined = (jstring) (*env)->CallObjectMethod(env, b,
            (*env)->GetMethodID(env, sb, "toString", "()Ljava/lang/String;"));
    return md5hex(env, utf8(env, joined));
}
