/*
 * Flex message that pairs alt text with a FlexMessageContainer. It serializes to Message's type
 * field, then altText, with the container's own JSON nested under contents.
 */
package com.linecorp.linesdk.message;

import com.linecorp.linesdk.message.flex.container.FlexMessageContainer;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an flex message.
 */
public class FlexMessage extends Message {

    @NonNull
    private String altText;
    @NonNull
    private FlexMessageContainer contents;

    /**
     * Constructs an instance.
     *
     * @param altText Alternative text.
     * @param contents Flex message container.
     */
    public FlexMessage(@NonNull String altText, @NonNull FlexMessageContainer contents) {
        super();
        this.altText = altText;
        this.contents = contents;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.FLEX;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("altText", this.altText);
        // The container serializes itself, and any JSONException it throws passes out of this
        // method unchanged.
        jsonObject.put("contents", this.contents.toJsonObject());
        return jsonObject;
    }
}
