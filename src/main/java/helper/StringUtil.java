package helper;

/**
 * Joins three texts in order.
 */
public class StringUtil {

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
