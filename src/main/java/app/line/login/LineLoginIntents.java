package app.line.login;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import f.e0_2;
import f.g0_2;

import u4.e_2;

import app.line.login.a_2;

/**
 * LINE 登入 Intent 工具類別。用於建立開始 LINE 登入流程的 Intent，
 * 並從登入流程回傳的 Intent 中解析出 {@link LineLoginResult}。
 */
public class LineLoginIntents {

    /**
     * Only static factory and parse methods live here, so instances are never created.
     */
    private LineLoginIntents() {
    }

    /**
     * 根據提供的 Channel ID 及登入參數，建立用於 LINE 登入的 {@link Intent}。
     *
     * @param context  正在使用的 {@link Context} 。
     * @param channelId 於 LINE 註冊的 Channel ID。
     * @param params 代表使用登入參數的物件 {@link LineAuthenticationParams}。
     * @return {@code @NonNull Intent}, 用於 LINE 登入。
     */
    @e0_2
    public static Intent createLoginIntent(
            @e0_2 Context context, @e0_2 String channelId, @e0_2 LineAuthenticationParams params) {
        // Only the channel ID is set on the builder. createWebLoginIntent differs only by the
        // extra j() call.
        a_2 loginOptions = new a_2.b_2(channelId).h();
        return createLoginIntentWithOptions(context, loginOptions, params);
    }

    /**
     *  根據提供的登入選項 {@link a_2} 和身份驗證參數 {@link LineAuthenticationParams}，建立用於 LINE 登入的 {@link Intent}。
     * @param context 使用的 {@link Context}.
     * @param loginOptions 代表登入選項的物件 {@link a_2}.
     * @param params 代表登入身份驗證參數的物件 {@link LineAuthenticationParams}。
     * @return {@code @NonNull Intent}, 用於 LINE 登入。
     */
    @e0_2
    public static Intent createLoginIntentWithOptions(
            @e0_2 Context context,
            @e0_2 a_2 loginOptions,
            @e0_2 LineAuthenticationParams params) {
        // z4.c_2.c(context) runs only when loginOptions.e() is false. The activity intent is built
        // in both cases.
        if (!loginOptions.e()) {
            z4.c_2.c(context);
        }

        return LineAuthenticationActivity.a(context, loginOptions, params);
    }

    /**
     *  根據提供的 Channel ID 和身份驗證參數 {@link LineAuthenticationParams}，建立 {@link Intent} 以登入 LINE。
     *  與 {@link LineLoginIntents#createLoginIntent(Context, String, LineAuthenticationParams)} 不同，
     *  登入選項另經 {@code j()} 設定。
     * @param context 使用的 {@link Context}。
     * @param channelId 於 LINE 註冊的 Channel ID。
     * @param params 包含登入參數的物件{@link LineAuthenticationParams}。
     * @return {@code @NonNull Intent}, 用於 LINE 登入。
     */
    @e0_2
    public static Intent createWebLoginIntent(
            @e0_2 Context context, @e0_2 String channelId, @e0_2 LineAuthenticationParams params) {
        a_2 loginOptions =
                new a_2.b_2(channelId).j().h();
        return createLoginIntentWithOptions(context, loginOptions, params);
    }

    /**
     * 從登入流程回傳的 {@link Intent} 中取得 {@link LineLoginResult}。
     * intent 為 null 時，回傳 INTERNAL_ERROR 的結果。
     * @param intent callback 中傳送的 {@link Intent}。
     * @return 代表身份驗證結果的物件 {@link LineLoginResult}。
     */
    @e0_2
    public static LineLoginResult parseLoginResult(@g0_2 Intent intent) {
        // A null callback intent becomes an INTERNAL_ERROR result instead of being passed on to
        // LineAuthenticationActivity.b. Callers therefore always get a non-null result.
        if (intent == null) {
            return new LineLoginResult(
                    LineApiResponseCode.INTERNAL_ERROR, new e_2("Callback intent is null"));
        }
        return LineAuthenticationActivity.b(intent);
    }
}
