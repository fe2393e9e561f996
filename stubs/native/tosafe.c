/*
 * Stand-in for libtosafe, the native library that Portal loads. Its three calls answer with a plain
 * digest (64-bit FNV-1a, in hex) of what they are handed; function5590 digests the contents of the
 * file it is given, opened with the mode it is given. It holds no key and decodes nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

#define FNV_OFFSET 1469598103934665603ULL
#define FNV_PRIME 1099511628211ULL

static uint64_t digest_bytes(uint64_t hash, const unsigned char *bytes, size_t length) {
    for (size_t i = 0; i < length; i++) {
        hash = (hash ^ bytes[i]) * FNV_PRIME;
    }
    return hash;
}

/* Each argument, null ones too, is digested behind a separator, so that ("ab", "c") and
 * ("a", "bc") give different digests. */
static uint64_t digest_strings(JNIEnv *env, jstring *args, int count) {
    uint64_t hash = FNV_OFFSET;
    for (int i = 0; i < count; i++) {
        unsigned char separator = args[i] == NULL ? 1 : 0;
        hash = digest_bytes(hash, &separator, 1);
        if (args[i] != NULL) {
            const char *chars = (*env)->GetStringUTFChars(env, args[i], NULL);
            size_t length = (size_t) (*env)->GetStringUTFLength(env, args[i]);
            hash = digest_bytes(hash, (const unsigned char *) chars, length);
            (*env)->ReleaseStringUTFChars(env, args[i], chars);
        }
    }
    return hash;
}

static jstring hex(JNIEnv *env, uint64_t hash) {
    char text[17];
    snprintf(text, sizeof text, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, text);
}

#define ARGS jstring prefix, jstring infix, jstring root, jstring productId, jstring os, jstring mode, \
             jstring source, jstring function, jstring nameAppend, jstring param
#define ARG_LIST { prefix, infix, root, productId, os, mode, source, function, nameAppend, param }

/* CRC entry names */
JNIEXPORT jstring JNICALL Java_com_lanveno_tos_plugins_Portal_function5585(JNIEnv *env, jclass cls, ARGS) {
    jstring args[] = ARG_LIST;
    return hex(env, digest_strings(env, args, 10));
}

/* signature results */
JNIEXPORT jstring JNICALL Java_com_lanveno_tos_plugins_Portal_function5586(JNIEnv *env, jclass cls, ARGS) {
    jstring args[] = ARG_LIST;
    return hex(env, digest_strings(env, args, 10));
}

/* file hash: source is the file's path and function the mode to open it with; "" when it can't be read */
JNIEXPORT jstring JNICALL Java_com_lanveno_tos_plugins_Portal_function5590(JNIEnv *env, jclass cls, ARGS) {
    if (source == NULL || function == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    const char *path = (*env)->GetStringUTFChars(env, source, NULL);
    const char *openMode = (*env)->GetStringUTFChars(env, function, NULL);
    FILE *file = fopen(path, openMode);
    (*env)->ReleaseStringUTFChars(env, source, path);
    (*env)->ReleaseStringUTFChars(env, function, openMode);
    if (file == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    uint64_t hash = FNV_OFFSET;
    unsigned char buffer[8192];
    size_t count;
    while ((count = fread(buffer, 1, sizeof buffer, file)) > 0) {
        hash = digest_bytes(hash, buffer, count);
    }
    fclose(file);
    return hex(env, hash);
}
