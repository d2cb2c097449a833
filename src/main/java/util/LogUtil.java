package util;

/**
 * Starts a range text: a StringBuilder holding the first part followed by the separator.
 */
public class LogUtil {

    public static StringBuilder rangeBuilder(String start, String separator) {
        return new StringBuilder(start).append(separator);
    }
}
