/*
 * map walks the JS object's entries in the hash map's iteration order, looks for a setter through
 * findSetter and then a field through findField, and passes the value through convert to that
 * member's type. Reflection finds only public members, inherited ones included. Any failed
 * conversion or call is thrown out of map, and keys handled before it stay applied.
 */
package io.gallero.sdk.reactnative;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;

/**
 * Copies a JS object onto a configuration object: each key goes to the setter of that name
 * ("flashEnabled" to setFlashEnabled), or else to the public field of that name. Numbers take the
 * setter's number type, texts name enum constants, and a text such as "#FF0000" gives a colour.
 * Keys that the target has no member for are left out.
 */
public final class ObjectMapper {

    private ObjectMapper() {
    }

    public static void map(ReadableMap source, Object target) throws Exception {
        for (Map.Entry<String, Object> entry : source.toHashMap().entrySet()) {
            String key = entry.getKey();
            Method setter = findSetter(target.getClass(), key);
            if (setter != null) {
                setter.invoke(target, convert(key, entry.getValue(), setter.getParameterTypes()[0]));
                continue;
            }
            Field field = findField(target.getClass(), key);
            if (field != null) {
                field.set(target, convert(key, entry.getValue(), field.getType()));
            }
        }
    }

    private static Method findSetter(Class<?> type, String key) {
        // Only the first letter is upper-cased: "cameraZoomFactor" becomes "setCameraZoomFactor".
        String name = "set" + key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1);
        for (Method method : type.getMethods()) {
            // The first public one-argument method with that name is taken; when there are
            // overloads, which one comes first depends on getMethods, whose order is unspecified.
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> type, String key) {
        for (Field field : type.getFields()) {
            // Final fields are passed over, because Field.set would throw on them.
            if (field.getName().equals(key) && !Modifier.isFinal(field.getModifiers())) {
                return field;
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String key, Object value, Class<?> type) {
        // A JS null can only clear a member of reference type; a primitive member rejects it.
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException(key + " must not be null");
            }
            return null;
        }
        // Number conversions narrow the value, so 2.7 becomes 2 for an int member; number types
        // not listed fall through to the checks below.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value instanceof String) {
            String text = (String) value;
            if (type.isEnum()) return Enum.valueOf((Class<? extends Enum>) type, text);
            // For example "#FF0000" becomes Color.parseColor's colour int; a text without "#" for
            // an int member falls through and is rejected at the end.
            if ((type == int.class || type == Integer.class) && text.startsWith("#")) return Color.parseColor(text);
        }
        // A Boolean object is never an instance of boolean.class, so primitive boolean members
        // need this branch; Boolean members pass the isInstance check below.
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (type.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException(key + ": cannot take " + value + " as " + type.getSimpleName());
    }
}
