/*
 * Holds the outcome of a LINE login: a response code, the error data, and, for successful logins,
 * the profile, ID token, friendship flag and credential. The three public constructors all
 * delegate to the six-argument one. The success constructor fixes the code to SUCCESS and the
 * error to LineApiError.DEFAULT, and the error constructor leaves every optional payload null.
 * Instances are written to and read from a Parcel field by field, so writeToParcel and the private
 * Parcel constructor must keep the same field order. equals, hashCode and toString all cover the
 * same six fields.
 */
package app.line.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.utils.ParcelUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;

/**
 * 登入處理的結果資料。
 */
public class LineLoginResult implements Parcelable {
    /**
     * 用於登入取消的常值
     */
    public static final LineLoginResult CANCEL_RESULT =
            new LineLoginResult(LineApiResponseCode.CANCEL, LineApiError.DEFAULT);

    /**
     * 回應代碼。
     */
    @NonNull
    private final LineApiResponseCode responseCode;

    /**
     * 已登入的 LINE 使用者設定檔。 僅當responseCode == SUCCESS時才有該值。
     */
    @Nullable
    private final LineProfile lineProfile;

    /**
     * 有關 ID 令牌的資料。
     */
    @Nullable
    private final LineIdToken lineIdToken;

    /**
     * 好友狀態是否已變更。
     */
    @Nullable
    private final Boolean friendshipStatusChanged;

    /**
     * 授權結果的值。 僅在responseCode == SUCCESS時才有該值。
     */
    @Nullable private final LineCredential lineCredential;

    /**
     * 有關錯誤原因的數據。
     */
    @NonNull
    private final LineApiError errorData;

    /**
     * 擷取有關錯誤原因的資料。
     *
     * @return 錯誤資料 {@link LineApiError}。
     */
    @NonNull
    public LineApiError getErrorData() {
        return errorData;
    }

    /**
     * 好友狀態是否已變更。
     * @return {@code true} 表示已變更；無此資料時為 {@code false}。
     */
    @NonNull
    public Boolean getFriendshipStatusChanged() {
        // A null flag is reported as FALSE, so callers cannot tell a missing value from an
        // unchanged status. equals, hashCode and toString still use the raw field and keep that
        // difference.
        return friendshipStatusChanged == null ? Boolean.FALSE : friendshipStatusChanged;
    }

    /**
     * 獲取授權結果的值。
     *
     * @return {@link LineCredential}。
     */
    @Nullable
    public LineCredential getLineCredential() {
        return lineCredential;
    }

    /**
     * 擷取與 ID 令牌相關的資料。
     *
     * @return {@link LineIdToken}。
     */
    @Nullable
    public LineIdToken getLineIdToken() {
        return lineIdToken;
    }

    /**
     * 擷取已登入的 LINE 使用者設定檔。
     *
     * @return 使用者設定檔 {@link LineProfile}。
     */
    @Nullable
    public LineProfile getLineProfile() {
        return lineProfile;
    }

    /**
     * 取得響應代碼。
     *
     * @return 在 {@link LineApiResponseCode}。
     */
    @NonNull
    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * responseCode 為 SUCCESS 時為 {@code true}。
     *
     * return {@code true}，如果成功的話。
     */
    public boolean isSuccess() {
        // Only the response code is checked, not whether a profile or credential is present. The
        // six-argument constructor accepts SUCCESS with null payloads.
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    /**
     * 程式用，判斷對象是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses exact class comparison rather than instanceof, so a subclass instance never equals
        // a plain LineLoginResult.
        if (o == null || getClass() != o.getClass()) return false;

        LineLoginResult that = (LineLoginResult) o;

        if (responseCode != that.responseCode) return false;
        // Null-aware comparison of the optional fields: two nulls match, while null against
        // non-null does not. The three checks below follow the same pattern.
        if (lineProfile != null
                ? !lineProfile.equals(that.lineProfile)
                : that.lineProfile != null) return false;
        if (lineIdToken != null
                ? !lineIdToken.equals(that.lineIdToken)
                : that.lineIdToken != null) return false;
        if (friendshipStatusChanged != null
                ? !friendshipStatusChanged.equals(that.friendshipStatusChanged)
                : that.friendshipStatusChanged != null) return false;
        if (lineCredential != null
                ? !lineCredential.equals(that.lineCredential)
                : that.lineCredential != null) return false;
        // errorData, like responseCode, is dereferenced without a null check, relying on the
        // @NonNull contract. A null here throws NullPointerException.
        return errorData.equals(that.errorData);
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals, multiplying by 31 at each step so that equal
        // objects hash equally. A null field adds 0. For an error result with all four optional
        // fields null, the value is h(code)·31⁵ + h(error), computed in int arithmetic with
        // overflow.
        int result = responseCode.hashCode();
        result = 31 * result + (lineProfile != null ? lineProfile.hashCode() : 0);
        result = 31 * result + (lineIdToken != null ? lineIdToken.hashCode() : 0);
        result = 31 * result + (friendshipStatusChanged != null ? friendshipStatusChanged.hashCode() : 0);
        result = 31 * result + (lineCredential != null ? lineCredential.hashCode() : 0);
        result = 31 * result + errorData.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LineLoginResult{"
                + "responseCode="
                + responseCode
                + ", lineProfile="
                + lineProfile
                + ", lineIdToken="
                + lineIdToken
                + ", friendshipStatusChanged="
                + friendshipStatusChanged
                + ", lineCredential="
                + lineCredential
                + ", errorData="
                + errorData
                + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (code, profile, token, flag, credential, error) must match the read
        // order in the Parcel constructor. Reordering either side mismatches the fields.
        ParcelUtils.writeEnum(dest, responseCode);
        dest.writeParcelable(lineProfile, flags);
        dest.writeParcelable(lineIdToken, flags);
        // writeValue is used because the Boolean may be null. It stores a type tag, so null reads
        // back as null and is not coerced to false.
        dest.writeValue(friendshipStatusChanged);
        dest.writeParcelable(lineCredential, flags);
        dest.writeParcelable(errorData, flags);
    }

    /**
     * 建立新實例。
     *
     * @param lineProfile 使用者的檔案
     * @param lineIdToken id 令牌
     * @param friendshipStatusChanged 好友狀態是否已變更
     * @param lineCredential 授權資料
     */
    public LineLoginResult(
            @NonNull LineProfile lineProfile,
            @Nullable LineIdToken lineIdToken,
            @Nullable Boolean friendshipStatusChanged,
            @NonNull LineCredential lineCredential) {

        // Success results always carry LineApiError.DEFAULT as error data, the same value CANCEL_RESULT uses.
        this(
                LineApiResponseCode.SUCCESS,
                lineProfile,
                lineIdToken,
                friendshipStatusChanged,
                lineCredential,
                LineApiError.DEFAULT);
    }

    /**
     * 建立新實例。
     *
     * @param responseCode 錯誤代碼
     * @param errorData 詳細的錯誤代碼
     */
    public LineLoginResult(
            @NonNull LineApiResponseCode responseCode, @NonNull LineApiError errorData) {
        // Error results carry only the code and the error data. Profile, token, flag and
        // credential are all null.
        this(responseCode, null, null, null, null, errorData);
    }

    @VisibleForTesting
    public LineLoginResult(
            @NonNull LineApiResponseCode responseCode,
            @Nullable LineProfile lineProfile,
            @Nullable LineIdToken lineIdToken,
            @Nullable Boolean friendshipStatusChanged,
            @Nullable LineCredential lineCredential,
            @NonNull LineApiError errorData) {
        // Stores arguments as given with no validation. The @NonNull annotations on code and
        // errorData are the only guard.
        this.responseCode = responseCode;
        this.lineProfile = lineProfile;
        this.lineIdToken = lineIdToken;
        this.friendshipStatusChanged = friendshipStatusChanged;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    private LineLoginResult(@NonNull Parcel parcel) {
        // Reads fields in exactly the order writeToParcel wrote them. Each readParcelable uses the
        // class loader of its expected type.
        responseCode = ParcelUtils.readEnum(parcel, LineApiResponseCode.class);
        lineProfile = parcel.readParcelable(LineProfile.class.getClassLoader());
        lineIdToken = parcel.readParcelable(LineIdToken.class.getClassLoader());
        // readValue returns Object, so the result is cast back to Boolean. A null that was written
        // comes back as null.
        friendshipStatusChanged = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        lineCredential = parcel.readParcelable(LineCredential.class.getClassLoader());
        errorData = parcel.readParcelable(LineApiError.class.getClassLoader());
    }

    /**
     * {@link Parcelable}用於完成 {@link LineLoginResult}。
     */
    public static final Creator<LineLoginResult> CREATOR = new Creator<LineLoginResult>() {
                @Override
                public LineLoginResult createFromParcel(Parcel in) {
                    // Used by the Parcelable machinery to rebuild an instance through the private
                    // Parcel constructor.
                    return new LineLoginResult(in);
                }

                @Override
                public LineLoginResult[] newArray(int size) {
                    return new LineLoginResult[size];
                }
            };
}
