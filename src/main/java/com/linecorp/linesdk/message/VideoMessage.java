/*
 * Video message holding the video URL and a preview image URL, written after Message's type field.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents video file to be sent to LINE.
 */
public class VideoMessage extends Message {

    @NonNull
    private final String contentUrl;
    @NonNull
    private final String previewImageUrl;

    /**
     * Constructs an instance.
     *
     * @param contentUrl URL of the video file
     * @param previewImageUrl URL of the preview image
     */
    public VideoMessage(@NonNull String contentUrl, @NonNull String previewImageUrl) {
        super();
        this.contentUrl = contentUrl;
        this.previewImageUrl = previewImageUrl;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.VIDEO;
    }

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        // The output has the form {"type":"video","originalContentUrl":…,"previewImageUrl":…}.
        jsonObject.put("originalContentUrl", contentUrl);
        jsonObject.put("previewImageUrl", previewImageUrl);
        return jsonObject;
    }
}
