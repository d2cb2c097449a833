package com.linecorp.linesdk.message;

import f.e0_2;
import f.g0_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageRequest {

    @g0_2
    private String recipient;
    @g0_2
    private List<String> recipients;
    @e0_2
    private final List<Message> messages;

    /**
     * Constructs an instance.
     *
     * @param recipient The ID of the target user.
     * @param messages Message object list.
     */
    public PushMessageRequest(@e0_2 String recipient, @e0_2 List<Message> messages) {
        this.recipient = recipient;
        this.messages = messages;
    }

    /**
     * Constructs an instance.
     *
     * @param recipients The ID of the target user list.
     * @param messages Message object list.
     */
    public PushMessageRequest(@e0_2 List<String> recipients, @e0_2 List<Message> messages) {
        this.recipients = recipients;
        this.messages = messages;
    }

    @e0_2
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (recipient != null) {
            jsonObject.put("to", recipient);
        }

        if (recipients != null) {
            JSONArray recipientsArray = new JSONArray();
            for (String r : recipients) {
                recipientsArray.put(r);
            }
            jsonObject.put("to", recipientsArray);
        }

        JSONArray messageArray = new JSONArray();
        for (Message m : messages) {
            messageArray.put(m.toJsonObject());
        }
        jsonObject.put("messages", messageArray);
        return jsonObject;
    }
}
