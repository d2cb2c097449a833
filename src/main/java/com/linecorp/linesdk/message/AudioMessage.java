package com.linecorp.linesdk.message;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an audio file to be sent to LINE.
 */
public class AudioMessage extends Message {

    @e0_2
    private final String contentUrl;
    @e0_2
    private final Long duration;

    /**
     * Constructs an instance.
     *
     * @param contentUrl URL of the audio file
     * @param duration Audio file duration
     */
    public AudioMessage(@e0_2 String contentUrl, @e0_2 Long duration) {
        super();
        this.contentUrl = contentUrl;
        this.duration = duration;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.AUDIO;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("originalContentUrl", contentUrl);
        jsonObject.put("duration", duration);
        return jsonObject;
    }
}
