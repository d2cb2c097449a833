/*
 * Template message that pairs alt text with a LayoutTemplate. It serializes to Message's type
 * field, then altText, with the template's own JSON nested under template.
 */
package com.linecorp.linesdk.message;

import com.linecorp.linesdk.message.template.LayoutTemplate;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an template message.
 */
public class TemplateMessage extends Message {

    @NonNull
    private String altText;
    @NonNull
    private LayoutTemplate template;

    /**
     * Constructs an instance.
     *
     * @param altText Alternative text.
     * @param template Template for the template message.
     */
    public TemplateMessage(@NonNull String altText, @NonNull LayoutTemplate template) {
        super();
        this.altText = altText;
        this.template = template;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.TEMPLATE;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("altText", this.altText);
        // The template serializes itself, and any JSONException it throws passes out of this
        // method unchanged.
        jsonObject.put("template", this.template.toJsonObject());
        return jsonObject;
    }
}
