/*
 * Plain text message that may carry a Sender, whose JSON is nested under sentBy.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class respresents a text to be sent to LINE.
 *
 */
public class TextMessage extends Message {

    @NonNull
    private final String text;

    @Nullable
    private final Sender sentBy;

    /**
     * Constructs an instance.
     *
     * @param text Text
     */
    public TextMessage(@NonNull String text) {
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
    public TextMessage(@NonNull String text, @Nullable Sender sentBy) {
        // With no explicit super() Java still calls Message's no-argument constructor, so both
        // constructors start the same way.
        this.text = text;
        this.sentBy = sentBy;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.TEXT;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("text", text);
        // The one-argument constructor sets sentBy to null, so that message serializes as type and
        // text only.
        if (sentBy != null) {
            jsonObject.put("sentBy", sentBy.toJsonObject());
        }
        return jsonObject;
    }
}
