package com.linecorp.linesdk.message;

import f.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Message implements Jsonable {

    @e0_2
    public abstract Type getType();

    @e0_2
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", getType().name().toLowerCase());
        return jsonObject;
    }
}
