package com.linecorp.linesdk.message;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents video file to be sent to LINE.
 */
public class VideoMessage extends Message {

    @e0_2
    private final String contentUrl;
    @e0_2
    private final String previewImageUrl;

    /**
     * Constructs an instance.
     *
     * @param contentUrl URL of the video file
     * @param previewImageUrl URL of the preview image
     */
    public VideoMessage(@e0_2 String contentUrl, @e0_2 String previewImageUrl) {
        super();
        this.contentUrl = contentUrl;
        this.previewImageUrl = previewImageUrl;
    }

    @e0_2
    @Override
    public Type getType() {
        return Type.VIDEO;
    }

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("originalContentUrl", contentUrl);
        jsonObject.put("previewImageUrl", previewImageUrl);
        return jsonObject;
    }
}
