/*
 * Stand-in for the engine's JNI library cpyj.so (the native side of com.bravedor.pyJava.pyj).
 * Each native forwards to the static method of the same name in the Java stand-in of the engine,
 * bravedor.Engine; an exception thrown there reaches the caller unchanged.
 */
#include <jni.h>

static jclass engine(JNIEnv *env)
{
    return (*env)->FindClass(env, "bravedor/Engine");
}

static jobject call(JNIEnv *env, const char *name, const char *sig, jobject a, jobject b)
{
    jclass cls = engine(env);
    if (cls == NULL) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return NULL;
    return (*env)->CallStaticObjectMethod(env, cls, m, a, b);
}

JNIEXPORT void JNICALL Java_com_bravedor_pyJava_pyj_init(JNIEnv *env, jclass c, jstring product, jobjectArray path)
{
    call(env, "init", "(Ljava/lang/String;[Ljava/lang/String;)Ljava/lang/Object;", product, path);
}

JNIEXPORT void JNICALL Java_com_bravedor_pyJava_pyj_shutdown(JNIEnv *env, jclass c)
{
    call(env, "shutdown", "()Ljava/lang/Object;", NULL, NULL);
}

JNIEXPORT jobject JNICALL Java_com_bravedor_pyJava_pyj_lookupModuleFunction(JNIEnv *env, jclass c, jstring module, jstring function)
{
    return call(env, "lookupModuleFunction", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", module, function);
}

JNIEXPORT jobject JNICALL Java_com_bravedor_pyJava_pyj_lookupMethod(JNIEnv *env, jclass c, jobject object, jstring method)
{
    return call(env, "lookupMethod", "(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/Object;", object, method);
}

JNIEXPORT jobject JNICALL Java_com_bravedor_pyJava_pyj_applyCallable(JNIEnv *env, jclass c, jobject f, jobject arg)
{
    return call(env, "applyCallable", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", f, arg);
}

JNIEXPORT void JNICALL Java_com_bravedor_pyJava_pyj_detachThread(JNIEnv *env, jclass c)
{
    call(env, "detachThread", "()Ljava/lang/Object;", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_bravedor_pyJava_pyj_decRef(JNIEnv *env, jclass c, jobject po)
{
    call(env, "decRef", "(Ljava/lang/Object;)Ljava/lang/Object;", po, NULL);
}
