// Stand-in for the light-code decoder SDK class (a vendor's native library): decodes nothing, answers what the run sets.
package sdk.itri.com.itrisdklibrary;

/**
 * Stand-in for the vendor's light-code decoder SDK (sdk.itri.com.itrisdklibrary, native code in
 * libMyOpencvLibs), which is not in the project. It decodes nothing: imageDecode answers what the
 * run set with setAnswer ("255" show QR, "254" scan succeeded, "253" scan failed), or "0"
 * (nothing decoded) when nothing is set. It never returns null.
 */
public class OpencvNativeClass {
    private static volatile String answer = "0";

    /** Sets the answer of every later imageDecode call; null sets it back to "0". */
    public static void setAnswer(String value) {
        answer = value != null ? value : "0";
    }

    public static String imageDecode(int height, int width, byte[] plane0) {
        return answer;
    }
}
