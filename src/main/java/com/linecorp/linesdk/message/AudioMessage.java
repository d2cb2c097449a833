/*
 * Audio message for LINE that holds the audio URL and duration and writes them after the type
 * field that Message adds. The output has the form
 * {"type":"audio","originalContentUrl":…,"duration":…}.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents an audio file to be sent to LINE.
 */
public class AudioMessage extends Message {

    @NonNull
    private final String contentUrl;
    @NonNull
    private final Long duration;

    /**
     * Constructs an instance.
     *
     * @param contentUrl URL of the audio file
     * @param duration Audio file duration
     */
    public AudioMessage(@NonNull String contentUrl, @NonNull Long duration) {
        super();
        this.contentUrl = contentUrl;
        this.duration = duration;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.AUDIO;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("originalContentUrl", contentUrl);
        // The duration is written as the Long it was given, with no unit conversion.
        jsonObject.put("duration", duration);
        return jsonObject;
    }
}
