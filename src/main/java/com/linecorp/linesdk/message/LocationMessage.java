/*
 * Location message whose four values are fixed at construction and written after the type key as
 * title, address, latitude and longitude.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an location to be sent to LINE.
 */
public class LocationMessage extends Message {

    @NonNull
    private final String title;
    @NonNull
    private final String address;
    @NonNull
    private final Double latitude;
    @NonNull
    private final Double longitude;

    /**
     * Constructs an instance.
     *
     * @param title Message title
     * @param address Location's address
     * @param latitude Location's latitude
     * @param longitude Location's longitude
     */
    public LocationMessage(@NonNull String title, @NonNull String address, @NonNull Double latitude, @NonNull Double
            longitude) {
        super();
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.LOCATION;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("title", title);
        jsonObject.put("address", address);
        // The Double values are put as they are; JSONObject rejects NaN or infinite numbers with a
        // JSONException, so such coordinates make serialization fail.
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        return jsonObject;
    }
}
