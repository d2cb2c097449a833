/*
 * Builds a new Gson on every call with the null-string factory, then reads the text as a List of
 * the given class.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.util.gson.NullStringToEmptyAdapterFactory;

import java.util.List;

/**
 * Parses a JSON array into a list of the given element class.
 */
public class JsonUtil {

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>())
                .create();
        // The parameterized type keeps the element class despite erasure; a null json argument
        // gives null.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
