package logging;

/**
 * Starts a StringBuilder holding the two given parts, one after the other.
 */
public class LogUtil {

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
