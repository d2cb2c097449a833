// Stand-in for com.linecorp.linesdk.LineCredential of the LINE SDK (not served by any registry here):
// the authorization result (access token) carried in a LINE login result, as a Parcelable value.
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The LINE SDK's LineCredential holds a LineAccessToken object and the granted scopes, with
 * getters; this stub keeps one token string and has no getter.
 */
public class LineCredential implements Parcelable {
    private final String accessToken;

    public LineCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LineCredential that = (LineCredential) o;
        return accessToken != null ? accessToken.equals(that.accessToken) : that.accessToken == null;
    }

    @Override
    public int hashCode() {
        return accessToken != null ? accessToken.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LineCredential{accessToken='" + accessToken + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
    }

    public static final Creator<LineCredential> CREATOR = new Creator<LineCredential>() {
        @Override
        public LineCredential createFromParcel(Parcel in) {
            return new LineCredential(in.readString());
        }

        @Override
        public LineCredential[] newArray(int size) {
            return new LineCredential[size];
        }
    };
}
