/*
 * Makes Gson hand every String value to NullStringToEmptyAdapter and leaves all other types to
 * Gson's own adapters; SysPrefer registers it when it parses the stored login record.
 */
package com.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 給 gson 做字串 型別轉換處理
 *
 */
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null tells Gson this factory declines the type, so Gson moves on to the next
        // factory and only String itself is adapted here.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new NullStringToEmptyAdapter();
    }
}
