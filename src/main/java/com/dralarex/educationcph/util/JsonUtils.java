package com.dralarex.educationcph.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;

/**
 * JSON to and from objects, through Gson. Whole numbers in untyped values stay whole, so an id
 * read into a payload map and written back is not turned into "5.0".
 */
public class JsonUtils {

    /**
     * With LONG_OR_DOUBLE, 5 in an Object or Map field reads as Long 5 and 5.5 as Double. Typed
     * fields are unaffected.
     */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * @return the object, or null when the text is not JSON of that shape
     */
    public static Object jsonToBean(String json, Class<?> cls) {
        return fromJson(json, cls);
    }

    /**
     * Only syntax and shape errors are caught here. Gson also returns null for null or empty json.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
