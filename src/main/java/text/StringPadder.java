package text;

/**
 * Joins a text and what follows it.
 */
public final class StringPadder {

    private StringPadder() {
    }

    public static String pad(String text, String suffix) {
        return text + suffix;
    }

    public static String concat(String prefix, String text) {
        return prefix + text;
    }
}
