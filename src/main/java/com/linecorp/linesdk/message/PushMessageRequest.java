/*
 * Push request body holding either one recipient or a list of recipients, plus the messages. It
 * serializes to a "to" field and a "messages" array built from each message's own JSON in list
 * order.
 */
package com.linecorp.linesdk.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageRequest {

    /**
     * Each constructor sets only one of recipient and recipients, so "to" is written as a string
     * or as an array, never both.
     */
    @Nullable
    private String recipient;
    @Nullable
    private List<String> recipients;
    @NonNull
    private final List<Message> messages;

    /**
     * Constructs an instance.
     *
     * @param recipient The ID of the target user.
     * @param messages Message object list.
     */
    public PushMessageRequest(@NonNull String recipient, @NonNull List<Message> messages) {
        this.recipient = recipient;
        this.messages = messages;
    }

    /**
     * Constructs an instance.
     *
     * @param recipients The ID of the target user list.
     * @param messages Message object list.
     */
    public PushMessageRequest(@NonNull List<String> recipients, @NonNull List<Message> messages) {
        this.recipients = recipients;
        this.messages = messages;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (recipient != null) {
            jsonObject.put("to", recipient);
        }

        if (recipients != null) {
            JSONArray recipientsArray = new JSONArray();
            // An empty recipients list still writes "to" as an empty array.
            for (String r : recipients) {
                recipientsArray.put(r);
            }
            jsonObject.put("to", recipientsArray);
        }

        JSONArray messageArray = new JSONArray();
        // A JSONException from any single message stops the whole request from being built.
        for (Message m : messages) {
            messageArray.put(m.toJsonObject());
        }
        jsonObject.put("messages", messageArray);
        return jsonObject;
    }
}
