package com.linecorp.linesdk.message;

import com.linecorp.linesdk.message.template.g_2;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an template message.
 */
public class TemplateMessage extends Message {

    @e0_2
    private String altText;
    @e0_2
    private g_2 template;

    /**
     * Constructs an instance.
     *
     * @param altText Alternative text.
     * @param template Template for the template message.
     */
    public TemplateMessage(@e0_2 String altText, @e0_2 g_2 template) {
        super();
        this.altText = altText;
        this.template = template;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.TEMPLATE;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("altText", this.altText);
        jsonObject.put("template", this.template.toJsonObject());
        return jsonObject;
    }
}
