// Stand-in for com.linecorp.linesdk.auth.internal.LineAuthenticationActivity of the LINE SDK (not served by any
// registry here): builds the intent that starts the LINE login screen and reads the login result back from the
// intent the screen returns.
package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineAuthenticationConfig;
import com.linecorp.linesdk.auth.LineAuthenticationParams;

import app.line.login.LineLoginResult;

public class LineAuthenticationActivity extends Activity {
    static final String KEY_CHANNEL_ID = "authentication_config_channel_id";
    static final String KEY_LINE_APP_AUTH_DISABLED = "authentication_config_line_app_auth_disabled";
    static final String KEY_RESULT = "authentication_result";

    /**
     * The params argument is ignored here, while the SDK puts it in the intent. With no onCreate,
     * the screen this intent starts never logs in, unlike the SDK's screen.
     */
    public static Intent getLoginIntent(Context context, LineAuthenticationConfig config,
                                        LineAuthenticationParams params) {
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(KEY_CHANNEL_ID, config.getChannelId())
                .putExtra(KEY_LINE_APP_AUTH_DISABLED, config.isLineAppAuthenticationDisabled());
    }

    public static LineLoginResult getResultFromIntent(Intent intent) {
        LineLoginResult result = intent.getParcelableExtra(KEY_RESULT);
        if (result == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError("Authentication result is not found."));
        }
        return result;
    }
}
