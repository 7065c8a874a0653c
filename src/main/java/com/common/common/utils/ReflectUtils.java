/*
 * Wraps an object together with a class so its fields can be read and written by reflection, each
 * read returning a new wrapper for chained access. wrap and wrapName make the Class object itself
 * the target, which suits static fields. getFieldValue wraps a field's value under the field's
 * declared type, and setFieldValue writes a value, unwrapping a wrapper first. Field lookup tries
 * public fields first, then declared fields up the superclass chain, and clears the final flag
 * before access.
 */
package com.common.common.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * @ClassName ReflectUtils
 */
public final class ReflectUtils {
    /**
     * target is the wrapped object, or the Class itself after wrap; type is the class searched for
     * fields.
     */
    private final Object target;
    private final Class<?> type;
    /**
     * Wrap a class name.
     * @throws ReflectUtils.ReflectException If the class is not found
     * @see #wrap(Class)
     */
    public static ReflectUtils wrapName(String name) throws ReflectUtils.ReflectException {
        return wrap(classForName(name));
    }
    private Field findAccessibleField(String name) throws IllegalAccessException {
        // 迭代寻找 目标类 的 属性Field
        Field field = findField(name);
        // 如果 这个field 是 final的需要处理
        if (null != field && (field.getModifiers() & Modifier.FINAL) == Modifier.FINAL) {
            // 第一步，反射获取该Field实例的 modifiers 值
            try {
                Field modifiers = Field.class.getDeclaredField("modifiers");
                modifiers.setAccessible(true);
                // Example: private static final is 0x1A; clearing FINAL (0x10) leaves 0x0A,
                // private static.
                int newFieldModifiers = field.getModifiers() & ~Modifier.FINAL;
                // 最后一步，去掉 修饰为 final。除去flags 中的 final修饰符。
                modifiers.setInt(field, newFieldModifiers);
            } catch (NoSuchFieldException exception) {
                // 找不到 modifiers 属性时，只设置可访问
                field.setAccessible(true);
            }
        }
        return field;
    }
    /**
     * 迭代寻找Field字段  指定类中查找
     * @param name
     * @return
     */
    private Field findField(String name) {
        Class<?> type = getType();
        try {
            // getField finds public fields, inherited ones included; failing that, the loop below
            // checks each class's declared fields from type up to Object.
            return makeAccessible(type.getField(name)); // 获取public 修饰的属性
        } catch (NoSuchFieldException e) {
            do {
                try {
                    // 获取非public 修饰的属性(获取本类声名的属性即使是protect,private)（无法获取从父类继承的属性）
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignore) {
                }
                // 继续在父类中查找
                type = type.getSuperclass();
            } while (type != null);
            // The first NoSuchFieldException is rethrown wrapped, so a failed lookup never returns
            // null.
            throw new ReflectException(e);
        }
    }
    private Class<?> getType() {
        return type;
    }
    private <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        }
        if (accessible instanceof Member) {
            Member member = (Member) accessible;
            // Public members of public classes are returned untouched; anything else is made
            // accessible.
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                return accessible;
            }
        }
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }
    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 得到类的名字对应的类名变为Class
     * @param name
     * @return
     */
    private static Class<?> classForName(String name) {
        try {
            // Class.forName initializes the class, so its static initializers run here.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }
    /**
     * 通流类对象的方式得到反射包装类实例
     * @param clazz
     * @return
     */
    public static ReflectUtils wrap(Class<?> clazz) throws ReflectUtils.ReflectException {
        return new ReflectUtils(clazz);
    }

    private ReflectUtils(Class<?> type) {
        // The Class serves as both type and target, so field.get(target) reads static fields.
        this(type, type);
    }

    private ReflectUtils(Class<?> type, Object object) {
        this.target = object;
        this.type = type;
    }
    /**
     * 获取字段的值，并且通过包装类的方式返回
     * @param name
     * @return
     */
    public ReflectUtils getFieldValue(String name) {
        try {
            Field field = findAccessibleField(name);
            if (null == field) {
                throw new ReflectException("field 为空...>"+name);
            }
            // The new wrapper's type is the declared field type, not the value's class: a field
            // declared Object that holds a HashMap is next searched as Object.
            return new ReflectUtils(field.getType(), field.get(target));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }
    /**
     * 获取目标类的属性Field  并设置  属性的值
     *
     * @param name
     * @param value
     * @return ReflectUtils
     * @throws ReflectUtils.ReflectException
     */
    public ReflectUtils setFieldValue(String name, Object value) throws ReflectUtils.ReflectException {
        try {
            Field field = findAccessibleField(name);
            if (field != null) {
                // A ReflectUtils value is unwrapped to its target; any exception, a type mismatch
                // included, comes back as a ReflectException.
                field.set(target, unwrap(value));
            }
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }
    private Object unwrap(Object object) {
        if (object instanceof ReflectUtils) {
            return ((ReflectUtils) object).get();
        }
        return object;
    }
    /**
     * 重新对象hashcode
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both follow the wrapped target.
        return obj instanceof ReflectUtils && target.equals(((ReflectUtils) obj).get());
    }
    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    public <T> T get() {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) target;
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
