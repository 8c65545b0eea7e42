/*
 * Wraps Java reflection so that callers can read fields, call methods and build objects by name.
 * Classes are resolved with Class.forName, and members are looked up by name. Where arguments are
 * passed, the parameter types are taken from each argument's runtime class. Every method passes
 * reflection exceptions straight up to the caller.
 */
package com.jalnoren.helper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    // 得到实例字段
    public static Object getInstanceField(Object receiver, String fieldName) throws Exception {
        Class clazz = receiver.getClass();
        // getField finds only public fields, including inherited ones.
        Field field = clazz.getField(fieldName);
        return field.get(receiver);
    }

    // 得到类的静态字段
    public static Object getStaticField(final String className, final String fieldName) throws Exception {
        // 获取类的字节码
        Class clazz = Class.forName(className);
        Field field = clazz.getField(fieldName);
        // For a static field the receiver argument is ignored, so passing the Class object works.
        return field.get(clazz);
    }

    /**
     * 运行方法
     */
    public static Object newInstanceInvoke(String className, String methodName) throws Exception {
        Class<?> clazz = Class.forName(className);
        // The class needs an accessible no-arg constructor. getDeclaredMethod searches only
        // methods declared on this class itself, not inherited ones.
        Object instance = clazz.newInstance();
        Method method = clazz.getDeclaredMethod(methodName);
        return method.invoke(instance);
    }

    public static Object invokeNoArg(Object receiver, String methodName) throws Exception {
        Class recvClass = receiver.getClass();
        // getMethod finds only public methods, including inherited ones.
        Method method = recvClass.getMethod(methodName);
        return method.invoke(receiver);
    }

    public static Object invokeWithArgs(Object receiver, String methodName, Object[] args) throws Exception {
        Class recvClass = receiver.getClass();
        // The parameter types are the arguments' exact runtime classes, so an Integer argument
        // does not match an int parameter or one declared as Object. A null element throws
        // NullPointerException at getClass().
        Class[] argsClass = new Class[args.length];
        int i = 0;
        for (int end = args.length; i < end; i++) {
            argsClass[i] = args[i].getClass();
        }
        Method method = recvClass.getMethod(methodName, argsClass);
        return method.invoke(receiver, args);
    }

    /**
     * 调用类的静态方法
     */
    public static Object invokeStaticWithArgs(String className, String methodName, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class[] argsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            argsClass[i] = args[i].getClass();
        }
        Method method = clazz.getMethod(methodName, argsClass);
        // The receiver is null because the target method is static.
        return method.invoke(null, args);
    }

    public static Object invokeStaticNoArg(String className, String methodName) throws Exception {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName);
        return method.invoke(null);
    }

    public static Object newInstanceWithArgs(String className, Object[] args) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class[] argsClass = new Class[args.length];
        int i = 0;
        for (int end = args.length; i < end; i++) {
            argsClass[i] = args[i].getClass();
        }
        // The constructor is matched by the same exact runtime-class rule as invokeWithArgs.
        return clazz.getConstructor(argsClass).newInstance(args);
    }

    public static Object newInstanceNoArg(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        return clazz.getConstructor().newInstance();
    }

    public static boolean isInstanceOf(Object obj, Class cls) {
        // Returns false when obj is null.
        return cls.isInstance(obj);
    }

    public static Object getArrayElement(Object array, int index) {
        // Primitive elements come back boxed. A non-array throws IllegalArgumentException, and a
        // bad index throws ArrayIndexOutOfBoundsException.
        return Array.get(array, index);
    }

}
