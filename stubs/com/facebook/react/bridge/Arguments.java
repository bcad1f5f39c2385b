// Stand-in for React Native's helpers that build bridge maps and arrays.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** A map of plain Java values (maps, lists, strings, numbers, booleans, null) as a bridge map. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = fromJava(entry.getValue());
            if (value == null) result.putNull(entry.getKey());
            else if (value instanceof Boolean) result.putBoolean(entry.getKey(), (Boolean) value);
            else if (value instanceof Number) result.putDouble(entry.getKey(), ((Number) value).doubleValue());
            else if (value instanceof String) result.putString(entry.getKey(), (String) value);
            else if (value instanceof ReadableMap) result.putMap(entry.getKey(), (ReadableMap) value);
            else result.putArray(entry.getKey(), (ReadableArray) value);
        }
        return result;
    }

    public static ReadableArray fromList(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        for (Object value : list) {
            result.pushValue(fromJava(value));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return fromList((List<?>) value);
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
