package log;

/**
 * Starts a log line from two parts; callers append the rest.
 */
public class LogUtil {

    public static StringBuilder append(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
