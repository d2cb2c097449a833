package app.line.login;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.auth.LineAuthenticationConfig;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import com.linecorp.linesdk.internal.EncryptorHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    @NonNull
    public static Intent createLoginIntent(
            @NonNull Context context, @NonNull String channelId, @NonNull LineAuthenticationParams params) {
        // Only the channel ID is set on the builder. createWebLoginIntent differs only by the
        // extra disableLineAppAuthentication() call.
        LineAuthenticationConfig loginOptions = new LineAuthenticationConfig.Builder(channelId).build();
        return createLoginIntentWithOptions(context, loginOptions, params);
    }

    /**
     *  根據提供的登入選項 {@link LineAuthenticationConfig} 和身份驗證參數 {@link LineAuthenticationParams}，建立用於 LINE 登入的 {@link Intent}。
     * @param context 使用的 {@link Context}.
     * @param loginOptions 代表登入選項的物件 {@link LineAuthenticationConfig}.
     * @param params 代表登入身份驗證參數的物件 {@link LineAuthenticationParams}。
     * @return {@code @NonNull Intent}, 用於 LINE 登入。
     */
    @NonNull
    public static Intent createLoginIntentWithOptions(
            @NonNull Context context,
            @NonNull LineAuthenticationConfig loginOptions,
            @NonNull LineAuthenticationParams params) {
        // EncryptorHolder.initializeOnWorkerThread(context) runs only when loginOptions.isEncryptorPreparationDisabled() is false. The activity intent is built
        // in both cases.
        if (!loginOptions.isEncryptorPreparationDisabled()) {
            EncryptorHolder.initializeOnWorkerThread(context);
        }

        return LineAuthenticationActivity.getLoginIntent(context, loginOptions, params);
    }

    /**
     *  根據提供的 Channel ID 和身份驗證參數 {@link LineAuthenticationParams}，建立 {@link Intent} 以登入 LINE。
     *  與 {@link LineLoginIntents#createLoginIntent(Context, String, LineAuthenticationParams)} 不同，
     *  登入選項另經 {@code disableLineAppAuthentication()} 設定。
     * @param context 使用的 {@link Context}。
     * @param channelId 於 LINE 註冊的 Channel ID。
     * @param params 包含登入參數的物件{@link LineAuthenticationParams}。
     * @return {@code @NonNull Intent}, 用於 LINE 登入。
     */
    @NonNull
    public static Intent createWebLoginIntent(
            @NonNull Context context, @NonNull String channelId, @NonNull LineAuthenticationParams params) {
        LineAuthenticationConfig loginOptions =
                new LineAuthenticationConfig.Builder(channelId).disableLineAppAuthentication().build();
        return createLoginIntentWithOptions(context, loginOptions, params);
    }

    /**
     * 從登入流程回傳的 {@link Intent} 中取得 {@link LineLoginResult}。
     * intent 為 null 時，回傳 INTERNAL_ERROR 的結果。
     * @param intent callback 中傳送的 {@link Intent}。
     * @return 代表身份驗證結果的物件 {@link LineLoginResult}。
     */
    @NonNull
    public static LineLoginResult parseLoginResult(@Nullable Intent intent) {
        // A null callback intent becomes an INTERNAL_ERROR result instead of being passed on to
        // LineAuthenticationActivity.getResultFromIntent. Callers therefore always get a non-null result.
        if (intent == null) {
            return new LineLoginResult(
                    LineApiResponseCode.INTERNAL_ERROR, new LineApiError("Callback intent is null"));
        }
        return LineAuthenticationActivity.getResultFromIntent(intent);
    }
}
