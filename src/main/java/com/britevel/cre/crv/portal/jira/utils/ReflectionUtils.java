package com.britevel.cre.crv.portal.jira.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads beans by name: a field's value, a property's getter, and whether a bean holds anything.
 */
public class ReflectionUtils {

    /**
     * The value of obj's declared field fieldName (private too); null when obj is null or has no
     * such field.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null || fieldName == null) {
            return null;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls obj's public getter of property prop (get + prop with its first letter in upper case).
     */
    public static Object invokeGetter(Object obj, String prop) throws Exception {
        String name = "get" + prop.substring(0, 1).toUpperCase() + prop.substring(1);
        Method method = obj.getClass().getMethod(name);
        return method.invoke(obj);
    }

    /**
     * True when obj is null or each of its instance fields is null.
     */
    public static boolean isAllFieldNull(Object obj) {
        if (obj == null) {
            return true;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(obj) != null) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
