// Stand-in for com.linecorp.linesdk.LineIdToken of the LINE SDK (not served by any registry here):
// the ID token data carried in a LINE login result, as a Parcelable value.
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LineIdToken implements Parcelable {
    private final String rawString;

    public LineIdToken(String rawString) {
        this.rawString = rawString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LineIdToken that = (LineIdToken) o;
        return rawString != null ? rawString.equals(that.rawString) : that.rawString == null;
    }

    @Override
    public int hashCode() {
        return rawString != null ? rawString.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LineIdToken{rawString='" + rawString + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawString);
    }

    public static final Creator<LineIdToken> CREATOR = new Creator<LineIdToken>() {
        @Override
        public LineIdToken createFromParcel(Parcel in) {
            return new LineIdToken(in.readString());
        }

        @Override
        public LineIdToken[] newArray(int size) {
            return new LineIdToken[size];
        }
    };
}
