/*
 * Maps primitive Class objects to their wrapper classes and returns an object's runtime class,
 * passing null straight through in both cases.
 */
package fanying.client.android.utils.java;

public class TypeTools {

    /**
     * 基本类型换成对应的包装类型，其他类型原样返回。
     */
    public static Class<?> getClass(Class<?> clazz) {
        // Null and all reference types come back unchanged, arrays included, since int[].class is
        // not primitive.
        if (clazz == null || !clazz.isPrimitive()) {
            return clazz;
        }
        if (clazz == boolean.class) {
            return Boolean.class;
        } else if (clazz == int.class) {
            return Integer.class;
        } else if (clazz == long.class) {
            return Long.class;
        } else if (clazz == short.class) {
            return Short.class;
        } else if (clazz == byte.class) {
            return Byte.class;
        } else if (clazz == char.class) {
            return Character.class;
        } else if (clazz == float.class) {
            return Float.class;
        } else if (clazz == double.class) {
            return Double.class;
        } else if (clazz == void.class) {
            return Void.class;
        }
        return clazz;
    }

    public static Class<?> getClass(Object object) {
        return object == null ? null : object.getClass();
    }
}
