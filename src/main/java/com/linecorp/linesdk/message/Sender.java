package com.linecorp.linesdk.message;

import f.e0_2;
import f.g0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an sender information of {@link TextMessage}.
 *
 */
public class Sender implements Jsonable {

    @e0_2
    private final String label;
    @e0_2
    private final String iconUrl;
    @g0_2
    private final String linkUrl;

    /**
     * Constructs an instance.
     *
     * @param label Name
     * @param iconUrl Icon URL
     * @param linkUrl Link URL
     */
    public Sender(@e0_2 String label, @e0_2 String iconUrl, @g0_2 String linkUrl) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.linkUrl = linkUrl;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("label", label);
        jsonObject.put("iconUrl", iconUrl);
        if (linkUrl != null) {
            jsonObject.put("linkUrl", linkUrl);
        }
        return jsonObject;
    }
}
