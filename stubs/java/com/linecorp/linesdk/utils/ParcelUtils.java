// Stand-in for com.linecorp.linesdk.utils.ParcelUtils of the LINE SDK (not served by any registry here):
// writes an enum constant to a Parcel by name and reads it back.
package com.linecorp.linesdk.utils;

import android.os.Parcel;

public class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeEnum(Parcel parcel, Enum<?> value) {
        parcel.writeString(value == null ? null : value.name());
    }

    public static <T extends Enum<T>> T readEnum(Parcel parcel, Class<T> clazz) {
        String name = parcel.readString();
        return name == null ? null : Enum.valueOf(clazz, name);
    }
}
