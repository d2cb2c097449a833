package com.linecorp.linesdk.message;

import com.linecorp.linesdk.message.flex.container.FlexMessageContainer;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an flex message.
 */
public class FlexMessage extends Message {

    @e0_2
    private String altText;
    @e0_2
    private FlexMessageContainer contents;

    /**
     * Constructs an instance.
     *
     * @param altText Alternative text.
     * @param contents Flex message container.
     */
    public FlexMessage(@e0_2 String altText, @e0_2 FlexMessageContainer contents) {
        super();
        this.altText = altText;
        this.contents = contents;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.FLEX;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("altText", this.altText);
        jsonObject.put("contents", this.contents.toJsonObject());
        return jsonObject;
    }
}
