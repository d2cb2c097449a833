// Stand-in for com.linecorp.linesdk.LineProfile of the LINE SDK (not served by any registry here):
// the signed-in user's profile carried in a LINE login result, as a Parcelable value.
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LineProfile implements Parcelable {
    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LineProfile that = (LineProfile) o;
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LineProfile{userId='" + userId + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
    }

    public static final Creator<LineProfile> CREATOR = new Creator<LineProfile>() {
        @Override
        public LineProfile createFromParcel(Parcel in) {
            return new LineProfile(in.readString());
        }

        @Override
        public LineProfile[] newArray(int size) {
            return new LineProfile[size];
        }
    };
}
