package helper;

/**
 * Starts a StringBuilder with the given text.
 */
public class StringBuilderUtil {

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder(str);
    }
}
