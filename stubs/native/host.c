/* Stand-in for the host's native libraries (see the README, "Stand-ins"): the fixed part. The C that
   GenStubs.java writes from the JNI headers includes this file, and each native there is one
   call of call() below, which boxes the arguments into an Object[], hands them to
   standin.Host.call(String name, Object self, Object[] args) and unboxes the result. A Java
   exception thrown there stays pending and the native returns a zero value, so the caller gets
   the exception as the native's own. */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <jni.h>

static const char codes[] = "ZBCSIJFD";
static const char *boxes[] = { "java/lang/Boolean", "java/lang/Byte", "java/lang/Character", "java/lang/Short",
                               "java/lang/Integer", "java/lang/Long", "java/lang/Float", "java/lang/Double" };
static const char *values[] = { "booleanValue", "byteValue", "charValue", "shortValue",
                                "intValue", "longValue", "floatValue", "doubleValue" };
static jclass object, host, box[8];
static jmethodID hostCall, valueOf[8], value[8];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    char sig[40];
    int i;

    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8);
    object = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Object"));
    for (i = 0; i < 8; i++) {
        box[i] = (*env)->NewGlobalRef(env, (*env)->FindClass(env, boxes[i]));
        sprintf(sig, "(%c)L%s;", codes[i], boxes[i]);
        valueOf[i] = (*env)->GetStaticMethodID(env, box[i], "valueOf", sig);
        sprintf(sig, "()%c", codes[i]);
        value[i] = (*env)->GetMethodID(env, box[i], values[i], sig);
    }
    /* A missing stand-in class leaves its error pending, and loadLibrary throws it. */
    host = (*env)->FindClass(env, "standin/Host");
    if (host == NULL)
        return JNI_ERR;
    host = (*env)->NewGlobalRef(env, host);
    hostCall = (*env)->GetStaticMethodID(env, host, "call",
        "(Ljava/lang/String;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    return JNI_VERSION_1_8;
}

/* sig has one letter per argument (a code above, or L for an object or array), then ')' and the
   letter of the result (V for void). name is the native's class and method, e.g.
   "lotus.domino.NotesThread.NnotesLoad"; self is this, or the class for a static native. */
static jvalue call(JNIEnv *env, const char *name, jobject self, const char *sig, ...)
{
    jobjectArray args = (*env)->NewObjectArray(env, strchr(sig, ')') - sig, object, NULL);
    jobject arg, result;
    jvalue v;
    va_list ap;
    int i, n;

    va_start(ap, sig);
    for (n = 0; sig[n] != ')'; n++) {
        switch (sig[n]) {
        case 'Z': v.z = (jboolean) va_arg(ap, int); break;
        case 'B': v.b = (jbyte) va_arg(ap, int); break;
        case 'C': v.c = (jchar) va_arg(ap, int); break;
        case 'S': v.s = (jshort) va_arg(ap, int); break;
        case 'I': v.i = va_arg(ap, jint); break;
        case 'J': v.j = va_arg(ap, jlong); break;
        case 'F': v.f = (jfloat) va_arg(ap, double); break;
        case 'D': v.d = va_arg(ap, double); break;
        default: v.l = va_arg(ap, jobject);
        }
        if (sig[n] == 'L') {
            (*env)->SetObjectArrayElement(env, args, n, v.l);
        } else {
            i = strchr(codes, sig[n]) - codes;
            arg = (*env)->CallStaticObjectMethodA(env, box[i], valueOf[i], &v);
            (*env)->SetObjectArrayElement(env, args, n, arg);
            (*env)->DeleteLocalRef(env, arg);
        }
    }
    va_end(ap);
    result = (*env)->CallStaticObjectMethod(env, host, hostCall, (*env)->NewStringUTF(env, name), self, args);
    v.l = result;
    if (result == NULL || sig[n + 1] == 'L' || sig[n + 1] == 'V')
        return v;
    v.j = 0;
    i = strchr(codes, sig[n + 1]) - codes;
    switch (sig[n + 1]) {
    case 'Z': v.z = (*env)->CallBooleanMethod(env, result, value[i]); break;
    case 'B': v.b = (*env)->CallByteMethod(env, result, value[i]); break;
    case 'C': v.c = (*env)->CallCharMethod(env, result, value[i]); break;
    case 'S': v.s = (*env)->CallShortMethod(env, result, value[i]); break;
    case 'I': v.i = (*env)->CallIntMethod(env, result, value[i]); break;
    case 'J': v.j = (*env)->CallLongMethod(env, result, value[i]); break;
    case 'F': v.f = (*env)->CallFloatMethod(env, result, value[i]); break;
    case 'D': v.d = (*env)->CallDoubleMethod(env, result, value[i]); break;
    }
    return v;
}
