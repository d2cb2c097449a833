/*
 * Gives a status string that callers can compare without checking the reply for null.
 */
package app.login;

import com.galmebex.udntickets.base.intra.BaseRtn;

/**
 * Reads the status of a server reply; a missing reply gives "". The suffix only tags a log line.
 */
public class ResultStatusHelper {

    public static String getStatus(BaseRtn rtn, String logSuffix) {
        return rtn == null ? "" : rtn.getSTATUS();
    }
}
