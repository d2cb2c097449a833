/*
 * Stateless static helpers: string checks and rewrites, duration and timestamp formatting, an
 * uppercase SHA-1 hex digest, and Android lookups for the app version, connectivity and delayed
 * Handler messages. The methods share no state. formatDuration reads the millisecond constants,
 * and createTxNo joins getCompactTimestamp with the tail of a device id string.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公用工具類
 */
public class CommonUtil {

    public static final String URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";

    /**
     * These products are evaluated in int and then widened to long. One day fits, but 25 days or
     * more would overflow before widening unless a long literal is used.
     */
    public static final long ONE_DAY_MILLIS         = 1000 * 60 * 60 * 24;
    public static final long FIVE_MINUTES_MILLIS    = 1000 * 60 * 5;

    public static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;


    /**
     * Returns a live, read-only view: get and size delegate to the source list, and add or set
     * throw. The cast is unchecked, so a wrong element type fails only where the caller uses the
     * element.
     */
    public static <TCastTo, TCastFrom> List<TCastTo> castList(final List<TCastFrom> list) {
        return new AbstractList<TCastTo>() {

            @Override
            public TCastTo get(int index) {
                return (TCastTo) list.get(index);
            }

            @Override
            public int size() {
                return list.size();
            }
        };
    }

    public static boolean containsIgnoreCase(String str, String subString) {
        if (str == null || subString == null) {
            return false;
        }

        int n = subString.length();

        if (n == 0) {
            return true;
        }

        // Tries each start offset from the last possible one down to 0, so "Hello" with "LO"
        // matches at offset 3 first. A subString longer than str makes the start negative, so the
        // loop never runs and the result is false.
        for (int i = str.length() -n; i >= 0; i--) {
            if (str.regionMatches(true, i, subString, 0, n)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 允許顯示時間可不只24hr
     */
    public static String formatDuration(long millis) {
        // Days are uncapped, and each later unit takes the remainder of the one above: 90,061,001
        // ms gives 1日 1時 1分 1秒 1毫秒.
        long days = millis / ONE_DAY_MILLIS;
        long hours = (millis % ONE_DAY_MILLIS) / ONE_HOUR_MILLIS;
        long minutes = (millis % ONE_HOUR_MILLIS) / 60000;
        long seconds = (millis % 60000) / 1000;
        long milliseconds = millis - (ONE_DAY_MILLIS * days) - (ONE_HOUR_MILLIS * hours) - (60000 * minutes) - (1000 * seconds);
        return days + "日 " + hours + "時 " + minutes + "分 " + seconds + "秒 " + milliseconds + "毫秒";
    }

    /**
     * 將長字串切成固定固定字數,若超過則換行
     */
    public static String wrapByLength(int width, String str) {
        String wrapStr = "";
        int charLength = str.length();

        // Width 3 turns "abcdefg" into "abc\ndef\ng". An exact multiple such as "abcdef" gets no
        // trailing newline.
        while (charLength > width) {
            wrapStr += str.substring(0, width) + "\n";
            str = str.substring(width);
            charLength = str.length();
        }

        wrapStr += str.substring(0);

        return wrapStr;
    }
    /**
     * 取得時間戳記
     */
    public static String getTimestamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // output is 14 digits of local time with no separators.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * 取得較精簡時間戳記
     */
    public static String getCompactTimestamp() {
        // Gives 11 digits with no year or month, so values repeat from month to month.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmssSSS");

        return dateFormat.format(new Date());
    }

    /**
     * sha1hex加密
     */
    public static String sha1Hex(String str) {
        String sha1Hex = "";

        try {
            byte[] input = str.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

            byte[] output = messageDigest.digest(input);

            // Masking with 0xFF maps negative bytes to 0–255, and single digits get a leading 0,
            // so the 20-byte digest becomes 40 hex chars.
            for (byte b : output) {
                String hex = Integer.toHexString(0xFF & b).toUpperCase();
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                sha1Hex += hex;
            }

        }
        catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // If UTF-8 or SHA-1 is unavailable, the input comes back unhashed.
            return str;
        }

        return sha1Hex;
    }

    /**
     * 取得路徑的最後一段,path為null時回傳空字串
     */
    public static String getLastPathSegment(String path) {
        if (path == null) {
            return "";
        }

        Uri uri = Uri.parse(path);

        // The result can still be null for non-null input when the parsed path has no segments.
        return uri.getLastPathSegment();

    }

    /**
     * 格式化字串,若數字長度不足即補0
     * @param length 數字轉字串後之長度
     * @param input 原數字
     */
    public static String formatPadded(int length, int input) {
        // With length 5 and input 42 this gives "00042". Longer numbers are not cut, and a minus
        // sign counts toward the width.
        String pattern = "%0" + length + "d";
        
        return String.format(Locale.getDefault(), pattern, input);

    }

    /**
     * 產生訂單編號
     */
    public static String createTxNo(Context context) {
        String deviceId = DeviceIdentifier.getDeviceIdString(context);

        // The device id needs at least 6 chars, or substring throws
        // StringIndexOutOfBoundsException.
        return "txno="
                        + CommonUtil.getCompactTimestamp()
                        + "_"
                        + deviceId.substring(deviceId.length() - 6);
    }
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appVersion = "";

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static boolean isArray(Object obj) {
        // Object[] also matches every array of references, such as String[] or int[][]. A null obj
        // fails every check and gives false.
        if (obj instanceof byte[])
            return true;
        else if (obj instanceof Object[])
            return true;
        else if (obj instanceof boolean[])
            return true;
        else if (obj instanceof short[])
            return true;
        else if (obj instanceof char[])
            return true;
        else if (obj instanceof int[])
            return true;
        else if (obj instanceof long[])
            return true;
        else if (obj instanceof float[])
            return true;
        else if (obj instanceof double[])
            return true;
        else
            return false;
    }
    
    public static boolean isEven(int num) {
        // This also works for negatives: -3 % 2 is -1, so -3 is reported odd.
        return num % 2 == 0;
    }
    
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }

        // A CONNECTING network also counts, so true does not mean traffic can flow yet.
        return (networkInfo.getState() == NetworkInfo.State.CONNECTED) || (networkInfo.getState() == NetworkInfo.State.CONNECTING);
    }
    
    /**
     * Must match the whole string, so "", ".5", "1+2" and "1.5-3" give false. A null s throws.
     */
    public static boolean isNumeric(String s) {
        // Accepts forms such as "+7" and "-3.14", but not "1e5" or "1,000". The pattern is
        // compiled on each call.
        return Pattern
                        .compile("(-|\\+)?[0-9]+(\\.[0-9]+)?")
                        .matcher(s).matches();
    }

    @TargetApi(9)
    public static String stripExtension(String str) {
        if (str == null)
            return "";

        if (str.isEmpty())
            return "";

        // Splits at the last dot: "a.tar.gz" gives "a.tar", ".profile" gives "", and "dir.v2/file"
        // gives "dir".
        int pos = str.lastIndexOf(".");

        if (pos == -1)
            return str;


        return str.substring(0, pos);
    }
    
    /**
     * The result keeps the leading dot, e.g. ".gz". With no dot at all, "" is returned.
     */
    @TargetApi(9)
    public static String getExtension(String str) {
        if (str == null)
            return "";

        if (str.isEmpty())
            return "";

        // By the same last-dot rule, "name." gives "." and "dir.v2/file" gives ".v2/file".
        int pos = str.lastIndexOf(".");

        if (pos == -1)
            return "";

        return str.substring(pos, str.length());
    }

    public static String escapeSql(String src) {
        // Doubles each single quote, so "O'Neil" becomes "O''Neil". A null src throws.
        return src.replaceAll("'", "''");
    }
    
    /**
     * 以Message方式控制設定時間後執行
     * @param delayMillis 執行時間(毫秒)
     */
    public static void sendDelayedMessage(Handler handler, int what, Bundle data, long delayMillis) {
        if (handler == null) {
            return;
        }
        
        // The delay counts from SystemClock.uptimeMillis at send time. A null handler makes the
        // call a no-op.
        Message message = new Message();
        message.what = what;
        message.setData(data);
        
        handler.sendMessageDelayed(message, delayMillis);
    }
}
