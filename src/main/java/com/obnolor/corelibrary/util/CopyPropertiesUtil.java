package com.obnolor.corelibrary.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Copies the fields of one object onto another of the same class (or a subclass).
 */
public final class CopyPropertiesUtil {

    private CopyPropertiesUtil() {
    }

    /**
     * Copies each non-static field of source that is not null onto target, so what the source
     * lacks (e.g. a token absent from a fresh profile) keeps the target's value.
     */
    public static void copyProperties(Object source, Object target) throws IllegalAccessException {
        if (source == null || target == null) {
            return;
        }
        if (!source.getClass().isInstance(target)) {
            throw new IllegalArgumentException(target.getClass().getName()
                    + " is not a " + source.getClass().getName());
        }
        for (Class<?> type = source.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(source);
                if (value != null) {
                    field.set(target, value);
                }
            }
        }
    }
}
