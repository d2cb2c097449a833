package com.linecorp.linesdk.message;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an location to be sent to LINE.
 */
public class LocationMessage extends Message {

    @e0_2
    private final String title;
    @e0_2
    private final String address;
    @e0_2
    private final Double latitude;
    @e0_2
    private final Double longitude;

    /**
     * Constructs an instance.
     *
     * @param title Message title
     * @param address Location's address
     * @param latitude Location's latitude
     * @param longitude Location's longitude
     */
    public LocationMessage(@e0_2 String title, @e0_2 String address, @e0_2 Double latitude, @e0_2 Double
            longitude) {
        super();
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.LOCATION;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("title", title);
        jsonObject.put("address", address);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        return jsonObject;
    }
}
