// Stand-in for com.linecorp.linesdk.LineApiResponseCode of the LINE SDK (not served by any registry here):
// only the result codes the app's LINE login copy (app.line.login) uses.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
