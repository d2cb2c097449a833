/*
 * Pairs Java serialization with Base64 text in both directions.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a Base64 string and back, so that it can travel in a Bundle as
 * text. Both directions return null on failure.
 */
public class ObjectCodec {

    /**
     * The object and everything it refers to must be Serializable; otherwise the write fails and
     * null is returned.
     */
    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the text on one line, and deserialize must decode with the same flag.
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Bad Base64 and bytes that are not a serialized object both end in the catch below.
            // The caller casts the result to the expected class.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
