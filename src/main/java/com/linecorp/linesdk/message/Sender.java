/*
 * Sender details nested in a TextMessage: label and iconUrl are always written, linkUrl only when
 * it is not null.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an sender information of {@link TextMessage}.
 *
 */
public class Sender implements Jsonable {

    @NonNull
    private final String label;
    @NonNull
    private final String iconUrl;
    @Nullable
    private final String linkUrl;

    /**
     * Constructs an instance.
     *
     * @param label Name
     * @param iconUrl Icon URL
     * @param linkUrl Link URL
     */
    public Sender(@NonNull String label, @NonNull String iconUrl, @Nullable String linkUrl) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.linkUrl = linkUrl;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("label", label);
        jsonObject.put("iconUrl", iconUrl);
        // A null linkUrl leaves the key out instead of writing JSON null, e.g.
        // {"label":"A","iconUrl":"u"}.
        if (linkUrl != null) {
            jsonObject.put("linkUrl", linkUrl);
        }
        return jsonObject;
    }
}
