package com.ralbelio.gdevice;

import java.lang.reflect.Field;

public class ReflectionUtil {
    /**
     * The value of the named field of obj, or null on any failure.
     */
    public static Object getFiledObj(Object obj, String className, String fieldName, Class<?>[] types) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }
}
