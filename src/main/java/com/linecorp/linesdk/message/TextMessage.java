package com.linecorp.linesdk.message;

import f.e0_2;
import f.g0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class respresents a text to be sent to LINE.
 *
 */
public class TextMessage extends Message {

    @e0_2
    private final String text;

    @g0_2
    private final Sender sentBy;

    /**
     * Constructs an instance.
     *
     * @param text Text
     */
    public TextMessage(@e0_2 String text) {
        super();
        this.text = text;
        this.sentBy = null;
    }

    /**
     * Constructs an instance.
     *
     * @param text Text
     * @param sentBy Sender information
     */
    public TextMessage(@e0_2 String text, @g0_2 Sender sentBy) {
        this.text = text;
        this.sentBy = sentBy;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.TEXT;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("text", text);
        if (sentBy != null) {
            jsonObject.put("sentBy", sentBy.toJsonObject());
        }
        return jsonObject;
    }
}
