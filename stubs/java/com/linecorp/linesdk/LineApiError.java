// Stand-in for com.linecorp.linesdk.LineApiError of the LINE SDK (not served by any registry here):
// the error data a LINE login result carries (message, DEFAULT, Parcelable).
package com.linecorp.linesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub carries only a message, which is all it writes to and reads from a Parcel; the LINE
 * SDK's LineApiError also holds an HTTP response code.
 */
public class LineApiError implements Parcelable {
    public static final LineApiError DEFAULT = new LineApiError("");

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LineApiError that = (LineApiError) o;
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<LineApiError> CREATOR = new Creator<LineApiError>() {
        @Override
        public LineApiError createFromParcel(Parcel in) {
            return new LineApiError(in.readString());
        }

        @Override
        public LineApiError[] newArray(int size) {
            return new LineApiError[size];
        }
    };
}
