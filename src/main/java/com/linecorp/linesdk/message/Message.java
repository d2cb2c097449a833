/*
 * Base of every message type: each subclass names its Type and adds its own fields to the object
 * this method starts, for example Type.AUDIO yields "type":"audio".
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message implements Jsonable {

    @NonNull
    public abstract Type getType();

    @NonNull
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", getType().name().toLowerCase());
        return jsonObject;
    }
}
